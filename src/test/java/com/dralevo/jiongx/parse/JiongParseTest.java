/*
 * Checks two readers. JiongParse.parsePL builds feed items together with their nested subs and
 * shfs replies. JiongParse.parseChg builds quiz entries. Both drop entries that lack required
 * fields and give defaults to the rest.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.ChgPojo;
import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.JiongPojo;

import org.junit.Test;

import java.util.List;

public class JiongParseTest {
    /**
     * Turns single quotes into double quotes so fixtures read as JSON; fixture text must hold no
     * apostrophe.
     */
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void feedItemsNeedClassesAndCarryDefaultsSubsAndReplies() {
        List<JiongPojo> items = JiongParse.parsePL(json("{'code':1,'data':["
                + "{'id':1,'baseclass':'jiong','subclass':'jpg','title':'cat','img':'http://h/1.jpg','width':300,'height':200,"
                + "'userid':7,'username':'ann','htid':5,'httitle':'','toushi':'0','chenghao':'boss','votes':'a,1;b,2;','hasvote':1,"
                + "'subs':[{'baseclass':'jiong','subclass':'gif','gif':'http://h/2.gif','width':10,'height':20},{'subclass':'jpg'}],"
                + "'shfs':[{'id':9,'baseclass':'comment','descr':'ha','userid':8,'imgs':'a.jpg,1,2'},{'id':0,'baseclass':'comment'},{'id':10}]},"
                + "{'id':2,'baseclass':'jiong','subclass':''},"
                + "{'id':'x','baseclass':'gx','subclass':'lxh'},"
                + "{'id':3,'baseclass':'gx','subclass':'lxh','content':'a&abl;b','htid':4,'httitle':'t1,t2'}]}"));
        // Id 2 has an empty subclass, and the entry with the non-numeric id 'x' is also dropped,
        // so only ids 1 and 3 remain.
        assertEquals(2, items.size());

        JiongPojo pic = items.get(0);
        assertEquals(Integer.valueOf(300), pic.getWidth());
        assertEquals(Integer.valueOf(7), pic.getUserid());
        // htid 5 with an empty httitle reads back as 0, and toushi '0' reads back as an empty
        // string.
        assertEquals(Integer.valueOf(0), pic.getHtId());
        assertEquals("", pic.getToushi());
        assertEquals("boss", pic.getChenghao());
        assertEquals("a,1;b,2;", pic.getVotes());
        assertEquals(1, pic.getHasVote().intValue());
        List<JiongPojo> subs = pic.getSubs();
        assertEquals(2, subs.size());
        // subs begins with the parent item itself, followed by the gif entry; the second subs
        // entry has no baseclass and is dropped, so the size is 2.
        assertSame(pic, subs.get(0));
        assertEquals("http://h/2.gif", subs.get(1).getGif());
        assertEquals(Integer.valueOf(20), subs.get(1).getHeight());
        List<CommentPojo> shs = pic.getShs();
        // Of the shfs, only id 9 survives: id 0 is dropped for its zero id and id 10 for its
        // missing baseclass.
        assertEquals(1, shs.size());
        assertEquals(Integer.valueOf(9), shs.get(0).getId());
        assertEquals("a.jpg,1,2", shs.get(0).getImgs());
        // A reply gets the same hasgz default of -1 as an item.
        assertEquals(Integer.valueOf(-1), shs.get(0).getHasGz());

        JiongPojo joke = items.get(1);
        assertEquals("a&abl;b", joke.getContent());
        assertEquals(Integer.valueOf(4), joke.getHtId());
        assertEquals("t1,t2", joke.getHtTitle());
        // Id 3 sets none of the numeric or image fields, so they default to 0 or an empty string
        // and hasgz to -1, while its content passes through unchanged.
        assertEquals(Integer.valueOf(-1), joke.getHasGz());
        assertEquals(Integer.valueOf(0), joke.getZanCnt());
        assertEquals(Integer.valueOf(0), joke.getHeight());
        assertEquals("", joke.getImg());
        assertEquals("", joke.getVotes());
        assertEquals(0, joke.getHasVote().intValue());
        assertEquals(Integer.valueOf(0), joke.getCardId());
        // An item without subs or shfs keeps null here, not empty lists, so callers must check for
        // null.
        assertNull(joke.getSubs());
        assertNull(joke.getShs());

        // A non-JSON body such as an HTML error page gives an empty list.
        assertTrue(JiongParse.parsePL("<html>502</html>").isEmpty());
    }

    @Test
    public void quizEntriesNeedClassTitleAnswerAndChoices() {
        List<ChgPojo> quiz = JiongParse.parseChg(json("{'data':["
                + "{'id':1,'baseclass':'iq','title':'2+2?','ans':'2','choices':'3;4;5'},"
                + "{'id':2,'baseclass':'cdm','title':'riddle','ans':'AB','choices':'A;B;C','grade':3},"
                + "{'id':3,'baseclass':'iq','title':'no answer','ans':'','choices':'a;b'},"
                + "{'id':4,'title':'no class','ans':'1','choices':'a'}]}"));
        // Id 3 has an empty ans and id 4 has no baseclass, so both are dropped; the baseclasses iq
        // and cdm are both accepted.
        assertEquals(2, quiz.size());
        assertEquals("3;4;5", quiz.get(0).getChoices());
        assertEquals("2", quiz.get(0).getAns());
        // A missing grade defaults to 1, unlike the 0 default of other numeric fields.
        assertEquals(1, quiz.get(0).getGrade().intValue());
        assertEquals("cdm", quiz.get(1).getBaseClass());
        assertEquals(3, quiz.get(1).getGrade().intValue());
    }
}
