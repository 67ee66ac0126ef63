/*
 * Checks that JdParse.parseItems turns a response whose data array holds arrays of picture entries
 * into a list of groups, one group for each inner array. Inside a group, entries that lack a class
 * are dropped, and the kept entries get defaults for the fields they omit. A data element that is
 * not an array yields no group.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.PicItemPojo;

import org.junit.Test;

import java.util.List;

public class JdParseTest {
    /**
     * Turns single quotes into double quotes so the JSON fixtures can sit in Java strings without
     * escapes; no fixture value may contain an apostrophe.
     */
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void picturesComeInTheirGroupsAndAPictureNeedsItsClasses() {
        List<List<PicItemPojo>> groups = JdParse.parseItems(json("{'code':1,'data':["
                + "[{'id':32,'masterid':22,'baseclass':'xgs','subclass':'tl','img':'http://h/32.png','content':'one',"
                + "'zancnt':2,'haszan':1,'userid':3,'username':'wang','userimg':'http://h/u3.png'},"
                + "{'id':33,'masterid':22,'baseclass':'xgs','subclass':'tl'},"
                + "{'id':34,'masterid':22,'subclass':'tl'}],"
                + "'not a group',"
                + "[{'id':12,'masterid':12,'baseclass':'jiong','img':'http://h/12.png'}]]}"));
        // The string 'not a group' in data gives no group, so three data elements give two groups.
        assertEquals(2, groups.size());
        List<PicItemPojo> article = groups.get(0);
        // Id 34 has a subclass but no baseclass and is dropped, leaving ids 32 and 33.
        assertEquals(2, article.size());
        PicItemPojo first = article.get(0);
        assertEquals(Integer.valueOf(22), first.getMasterId());
        assertEquals("http://h/32.png", first.getImg());
        assertEquals("one", first.getContent());
        assertEquals(Integer.valueOf(2), first.getZanCnt());
        assertEquals(Integer.valueOf(1), first.getHasZan());
        assertEquals(Integer.valueOf(3), first.getUserId());
        assertEquals("wang", first.getUserName());
        PicItemPojo bare = article.get(1);
        // Id 33 carries only its ids and classes, so its strings default to empty, userid to 0 and
        // hasgz to -1.
        assertEquals("", bare.getImg());
        assertEquals("", bare.getContent());
        assertEquals(Integer.valueOf(0), bare.getUserId());
        assertEquals(Integer.valueOf(-1), bare.getHasGz());
        // a picture without a subclass is left out of its group
        assertTrue(groups.get(1).isEmpty());

        // An empty body gives an empty list rather than an exception.
        assertTrue(JdParse.parseItems("").isEmpty());
    }
}
