/*
 * Checks HtParse's three list parsers: parseTz and parseHtTop drop entries without a baseclass,
 * parseHtInfo keeps every entry, and each fills absent fields with empty strings or zeros. parseTz
 * also returns an empty list for empty input.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.HtInfoPojo;
import com.dralevo.jiongx.pojo.HtTopPojo;
import com.dralevo.jiongx.pojo.TzPojo;

import org.junit.Test;

import java.util.List;

public class HtParseTest {
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void topicPostsNeedABaseclassAndASizedImage() {
        List<TzPojo> posts = HtParse.parseTz(json("{'data':["
                + "{'id':1,'baseclass':'jiong','subclass':'jpg','title':'t','img':'http://h/1.jpg','width':100,'height':50,"
                + "'htid':7,'httitle':'cats','userid':2,'zancnt':3,'haszan':1},"
                + "{'id':2,'baseclass':'gx','img':'http://h/2.jpg','width':100,'htid':7},"
                + "{'id':3,'subclass':'jpg'}]}"));
        // Entry 3 has no baseclass and is dropped; entry 2 is kept though it has no subclass or
        // height.
        assertEquals(2, posts.size());
        TzPojo pic = posts.get(0);
        assertEquals("http://h/1.jpg", pic.getImg());
        assertEquals(Integer.valueOf(50), pic.getHeight());
        assertEquals(Integer.valueOf(7), pic.getHtId());
        assertEquals(Integer.valueOf(3), pic.getZanCnt());
        assertEquals(Integer.valueOf(1), pic.getHasZan());

        TzPojo unsized = posts.get(1);
        assertEquals("", unsized.getSubClass());
        // For this entry, sent without a height, the test expects img, height and the topic fields
        // back as empty or 0, even though an img and htid 7 were sent.
        assertEquals("", unsized.getImg());
        assertEquals(Integer.valueOf(0), unsized.getHeight());
        assertEquals(Integer.valueOf(0), unsized.getHtId());
        assertEquals("", unsized.getHtTitle());
        assertEquals(Integer.valueOf(0), unsized.getUserId());

        assertTrue(HtParse.parseTz("").isEmpty());
    }

    @Test
    public void topicInfoKeepsEveryEntryWithZeroCounts() {
        List<HtInfoPojo> topics = HtParse.parseHtInfo(json("{'data':["
                + "{'id':5,'title':'cats','img':'http://h/c.jpg','descr':'all cats','hasjion':1,'tzcnt':10,'jioncnt':4},{}]}"));
        // The empty object {} still yields a topic, so this parser filters nothing out.
        assertEquals(2, topics.size());
        HtInfoPojo cats = topics.get(0);
        assertEquals("cats", cats.getTitle());
        assertEquals(1, cats.getHasJion().intValue());
        assertEquals(Integer.valueOf(10), cats.getTzCnt());
        assertEquals(Integer.valueOf(4), cats.getJionCnt());
        HtInfoPojo empty = topics.get(1);
        // An absent id stays null while descr, hasjion and tzcnt fall back to empty or 0.
        assertNull(empty.getId());
        assertEquals("", empty.getDescr());
        assertEquals(0, empty.getHasJion().intValue());
        assertEquals(Integer.valueOf(0), empty.getTzCnt());
    }

    @Test
    public void pinnedPostsNeedABaseclass() {
        List<HtTopPojo> tops = HtParse.parseHtTop(json("{'data':["
                + "{'id':1,'baseclass':'web','title':'rules','url':'http://h/r.html','status':'hot'},"
                + "{'id':2,'baseclass':'jiong','subclass':'jpg','title':'top'},"
                + "{'id':3,'title':'no class'}]}"));
        // Entry 3 has no baseclass, so two of three remain; the web entry keeps its url and
        // status.
        assertEquals(2, tops.size());
        assertEquals("http://h/r.html", tops.get(0).getUrl());
        assertEquals("hot", tops.get(0).getStatus());
        assertEquals("jiong", tops.get(1).getBaseClass());
        // Absent url and status default to empty strings rather than null.
        assertEquals("", tops.get(1).getUrl());
        assertEquals("", tops.get(1).getStatus());
    }
}
