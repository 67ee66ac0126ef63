/*
 * Checks MyParse.parseMyComment and parseMyZan, which turn data entries into a user's comments and
 * likes. An entry is kept only with both baseclass and subclass, and the fields it omits get
 * defaults.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.MyCommentPojo;
import com.dralevo.jiongx.pojo.MyZanPojo;

import org.junit.Test;

import java.util.List;

public class MyParseTest {
    /**
     * Turns single quotes into double quotes so fixtures read as JSON; fixture text must hold no
     * apostrophe.
     */
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void myCommentsKeepCommentAndItemIdsApart() {
        List<MyCommentPojo> comments = MyParse.parseMyComment(json("{'data':["
                + "{'auid':50,'id':1,'baseclass':'jiong','subclass':'jpg','title':'orig','descr':'my words',"
                + "'img':'http://h/c.jpg','width':10,'height':20,'zancnt':1,'commentcnt':2,'userid':3,'username':'me','chenghao':'0'},"
                + "{'auid':51,'id':2,'baseclass':'gx','subclass':'lxh','zancnt':0,'commentcnt':0},"
                + "{'auid':52,'id':3,'baseclass':'gx'}]}"));
        // auid 52 has no subclass and is dropped.
        assertEquals(2, comments.size());
        MyCommentPojo mine = comments.get(0);
        // auid and id come from separate keys, so 50 and 1 stay distinct on the same object.
        assertEquals(Integer.valueOf(50), mine.getAuid());
        assertEquals(Integer.valueOf(1), mine.getId());
        assertEquals("my words", mine.getDescr());
        assertEquals(Integer.valueOf(20), mine.getHeight());
        // chenghao '0' reads back as empty, just as toushi '0' does in the other readers.
        assertEquals("", mine.getChenghao());
        MyCommentPojo bare = comments.get(1);
        assertEquals("gx", bare.getBaseClass());
        // Entry 51 has only ids, classes and counts, so its strings default to empty and width and
        // userid to 0.
        assertEquals("", bare.getDescr());
        assertEquals("", bare.getImg());
        assertEquals(Integer.valueOf(0), bare.getWidth());
        assertEquals(Integer.valueOf(0), bare.getUserId());

        // A truncated body gives an empty list rather than throwing.
        assertTrue(MyParse.parseMyComment(json("{'data':")).isEmpty());
    }

    @Test
    public void myLikesNeedBothClasses() {
        List<MyZanPojo> likes = MyParse.parseMyZan(json("{'data':["
                + "{'auid':7,'id':7,'baseclass':'xgs','subclass':'tl','title':'art','userid':3,'username':'wu','chenghao':'vip'},"
                + "{'auid':8,'id':8,'subclass':'tl'},"
                + "{'auid':9,'id':9,'baseclass':'jinju','subclass':'jinju'}]}"));
        // auid 8 has no baseclass and is dropped; the jinju classes are accepted like the others.
        assertEquals(2, likes.size());
        MyZanPojo art = likes.get(0);
        assertEquals(Integer.valueOf(7), art.getAuid());
        assertEquals("art", art.getTitle());
        assertEquals("vip", art.getChenghao());
        MyZanPojo quote = likes.get(1);
        assertEquals(Integer.valueOf(9), quote.getId());
        // The jinju entry gives only ids and classes, so title, username and createdate default to
        // empty and userid to 0.
        assertEquals("", quote.getTitle());
        assertEquals("", quote.getUserName());
        assertEquals("", quote.getCreateDate());
        assertEquals(Integer.valueOf(0), quote.getUserId());
    }
}
