/*
 * Checks that XgsParse.parseJd keeps articles that have both baseclass and subclass and gives
 * defaults to any fields an article lacks.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.XgsArticlePojo;

import org.junit.Test;

import java.util.List;

public class XgsParseTest {
    /**
     * Turns single quotes into double quotes so fixtures read as JSON; fixture text must hold no
     * apostrophe.
     */
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void articlesNeedBothClassesAndGetDefaults() {
        List<XgsArticlePojo> articles = XgsParse.parseJd(json("{'data':["
                + "{'id':1,'baseclass':'xgs','subclass':'tl','title':'story','viewcnt':30,'readme':'r','content':'c',"
                + "'username':'wu','userimg':'http://h/w.jpg','hasgz':2,'haszan':1},"
                + "{'id':2,'baseclass':'xgs','subclass':'zl'},"
                + "{'id':3,'baseclass':'xgs'},{'id':4,'subclass':'tl'}]}"));
        // Ids 3 and 4 each lack one class and are dropped, while subclass 'zl' passes just as 'tl'
        // does.
        assertEquals(2, articles.size());
        XgsArticlePojo story = articles.get(0);
        assertEquals("story", story.getTitle());
        assertEquals(Integer.valueOf(30), story.getViewCnt());
        assertEquals("wu", story.getUserName());
        assertEquals(Integer.valueOf(2), story.getHasGz());
        assertEquals(Integer.valueOf(1), story.getHasZan());

        XgsArticlePojo bare = articles.get(1);
        assertEquals("zl", bare.getSubClass());
        // Id 2 gives only id and classes, so viewcnt defaults to 0, hasgz to -1 and the strings to
        // empty.
        assertEquals(Integer.valueOf(0), bare.getViewCnt());
        assertEquals(Integer.valueOf(-1), bare.getHasGz());
        assertEquals("", bare.getTitle());
        assertEquals("", bare.getUserImg());

        // A non-JSON body gives an empty list.
        assertTrue(XgsParse.parseJd("not json").isEmpty());
    }
}
