/*
 * Checks the SysParse readers for users, albums, album images, comments, search keywords and
 * uploads. Each test parses the same data fragment three times: with no code key, with code -1 and
 * with code 1. Only the code 1 call returns anything. Inside that call, entries need their
 * identifying fields, and the other fields default.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.SysItemPojo;
import com.dralevo.jiongx.pojo.SysMaterPojo;
import com.dralevo.jiongx.pojo.UploadPojo;
import com.dralevo.jiongx.pojo.UserPojo;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class SysParseTest {
    /**
     * Turns single quotes into double quotes so fixtures read as JSON; fixture text must hold no
     * apostrophe.
     */
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void usersNeedTheCodeAndTheirIdentity() throws Exception {
        // data is a bare fragment without braces, so each call can wrap it with or without a code
        // key.
        String data = "'data':["
                + "{'userid':1,'userimg':'http://h/1.jpg','account':'a1','username':'ann','app':'jiongx',"
                + "'fensicnt':3,'toushi':'0','msgcnt':2,'platform':'mobile'},"
                + "{'userid':0,'userimg':'i','account':'a','username':'n','app':'x'},"
                + "{'userid':2,'userimg':'','account':'a','username':'n','app':'x'},"
                + "{'userid':3,'userimg':'i','username':'n','app':'x'},"
                + "{'userid':4,'userimg':'i','account':'a','username':'','app':'x'},"
                + "{'userid':5,'userimg':'i','account':'a','username':'n'},"
                + "{'userid':6,'userimg':'http://h/6.jpg','account':'a6','username':'bob','app':'jiongx'}]";
        // Without a code key, or with code -1, the reader returns an empty list even though data
        // is well formed.
        assertTrue(SysParse.parseUserPojoJsonStr(json("{" + data + "}")).isEmpty());
        assertTrue(SysParse.parseUserPojoJsonStr(json("{'code':-1," + data + "}")).isEmpty());
        List<UserPojo> users = SysParse.parseUserPojoJsonStr(json("{'code':1," + data + "}"));
        // Of seven users only 1 and 6 pass, because userid 0, an empty userimg, a missing account,
        // an empty username or a missing app each drops an entry.
        assertEquals(2, users.size());
        UserPojo ann = users.get(0);
        assertEquals("http://h/1.jpg", ann.getImg());
        assertEquals(Integer.valueOf(3), ann.getFensiCnt());
        assertEquals(Integer.valueOf(2), ann.getMsgCnt());
        assertEquals("mobile", ann.getPlatform());
        // toushi '0' reads back as an empty string.
        assertEquals("", ann.getToushi());
        UserPojo bob = users.get(1);
        assertEquals("bob", bob.getUserName());
        // Bob gives only identity fields, so gzcnt defaults to 0, hasgz to -1 and descr to empty.
        assertEquals(Integer.valueOf(0), bob.getGzCnt());
        assertEquals(Integer.valueOf(-1), bob.getHasGz());
        assertEquals("", bob.getDescr());
    }

    @Test
    public void albumsNeedTheCodeAnIdAndBothClasses() {
        String data = "'data':["
                + "{'id':1,'baseclass':'sys','subclass':'sys','title':'album','img':'http://h/a.jpg','userid':2,'createdate':'today'},"
                + "{'id':0,'baseclass':'sys','subclass':'sys'},{'id':2,'baseclass':'sys'},"
                + "{'id':3,'baseclass':'sys','subclass':'sys'}]";
        // As with users, the album reader answers nothing unless code is 1.
        assertTrue(SysParse.parseSysMastersJsonStr(json("{" + data + "}")).isEmpty());
        assertTrue(SysParse.parseSysMastersJsonStr(json("{'code':-1," + data + "}")).isEmpty());
        List<SysMaterPojo> albums = SysParse.parseSysMastersJsonStr(json("{'code':1," + data + "}"));
        // An album needs a nonzero id and both classes, so id 0 and id 2, which has no subclass,
        // are dropped.
        assertEquals(2, albums.size());
        assertEquals("album", albums.get(0).getTitle());
        assertEquals("http://h/a.jpg", albums.get(0).getImg());
        assertEquals(Integer.valueOf(2), albums.get(0).getUserId());
        assertEquals(Integer.valueOf(3), albums.get(1).getId());
        // Id 3 carries only id and classes, so title and username default to empty.
        assertEquals("", albums.get(1).getTitle());
        assertEquals("", albums.get(1).getUserName());
    }

    @Test
    public void albumImagesAreFlattenedAcrossAlbums() {
        // Here data is an array of arrays, one inner array for each album.
        String data = "'data':["
                + "[{'id':11,'baseclass':'sys','subclass':'sys','url':'http://h/1.jpg','itemtype':'jpg','pid':1,'descr':'d1'},"
                + "{},{'id':0,'baseclass':'sys','subclass':'sys'}],"
                + "[{'id':21,'baseclass':'sys','subclass':'sys','url':'http://h/2.gif','itemtype':'gif','pid':2,'hassc':1}]]";
        assertTrue(SysParse.parseSysItemsJsonStr(json("{" + data + "}")).isEmpty());
        assertTrue(SysParse.parseSysItemsJsonStr(json("{'code':-1," + data + "}")).isEmpty());
        List<SysItemPojo> images = SysParse.parseSysItemsJsonStr(json("{'code':1," + data + "}"));
        // The empty object and id 0 are dropped, and the survivors of both albums come back as one
        // flat list in album order.
        assertEquals(2, images.size());
        SysItemPojo first = images.get(0);
        // masterid is read from each image's pid key.
        assertEquals(Integer.valueOf(1), first.getMasterId());
        assertEquals("jpg", first.getItemType());
        assertEquals("d1", first.getDescr());
        // A missing hassc defaults to -1, the same as hasgz.
        assertEquals(Integer.valueOf(-1), first.getHasSc());
        assertEquals(Integer.valueOf(-1), first.getHasGz());
        SysItemPojo second = images.get(1);
        assertEquals(Integer.valueOf(2), second.getMasterId());
        assertEquals("http://h/2.gif", second.getUrl());
        // A hassc that is given is kept as is.
        assertEquals(Integer.valueOf(1), second.getHasSc());
    }

    @Test
    public void commentsNeedTheCodeAnIdAndABaseclassKey() {
        // Comment entries need a nonzero id and a baseclass key, whose value may be empty.
        String data = "'data':["
                + "{'id':5,'baseclass':'','descr':'nice','itemid':1,'userid':2,'zancnt':3,'imgs':'a.jpg,10,20','toushi':'0'},"
                + "{'id':6},{'id':0,'baseclass':'jiong'},"
                + "{'id':7,'baseclass':'comment'}]";
        assertTrue(SysParse.parseCommentJsonStr(json("{" + data + "}")).isEmpty());
        assertTrue(SysParse.parseCommentJsonStr(json("{'code':-1," + data + "}")).isEmpty());
        List<CommentPojo> comments = SysParse.parseCommentJsonStr(json("{'code':1," + data + "}"));
        // Id 6 lacks baseclass and id 0 has a zero id, so both are dropped; id 5's empty baseclass
        // still passes.
        assertEquals(2, comments.size());
        CommentPojo nice = comments.get(0);
        assertEquals("nice", nice.getDescr());
        assertEquals(Integer.valueOf(1), nice.getItemId());
        assertEquals("a.jpg,10,20", nice.getImgs());
        // toushi '0' reads back as an empty string here as well.
        assertEquals("", nice.getToushi());
        CommentPojo bare = comments.get(1);
        assertEquals(Integer.valueOf(7), bare.getId());
        assertEquals("", bare.getDescr());
        assertEquals("", bare.getImgs());
        // Id 7 gives only id and baseclass, so descr and imgs default to empty, zancnt and itemid
        // to 0 and hasgz to -1.
        assertEquals(0, bare.getZanCnt());
        assertEquals(Integer.valueOf(0), bare.getItemId());
        assertEquals(Integer.valueOf(-1), bare.getHasGz());
    }

    @Test
    public void searchKeywordsNeedTheCode() {
        String data = "'data':[{'title':'cat'},{'title':'dog'}]";
        assertTrue(SysParse.parSearchTjJsonStr(json("{" + data + "}")).isEmpty());
        assertTrue(SysParse.parSearchTjJsonStr(json("{'code':-1," + data + "}")).isEmpty());
        // With code 1, the keyword reader returns each entry's title in data order.
        assertEquals(Arrays.asList("cat", "dog"), SysParse.parSearchTjJsonStr(json("{'code':1," + data + "}")));
    }

    @Test
    public void uploadsKeepTheirOrderAndTellGifsApart() {
        String data = "'data':[{'jpg':'u/1.jpg','gif':'','width':10,'height':20},"
                + "{'jpg':'u/2.jpg','gif':'u/2.gif','width':30,'height':40},{'jpg':'u/3.jpg'}]";
        assertTrue(SysParse.parUploadJsonStr(json("{" + data + "}")).isEmpty());
        assertTrue(SysParse.parUploadJsonStr(json("{'code':-1," + data + "}")).isEmpty());
        List<UploadPojo> uploads = SysParse.parUploadJsonStr(json("{'code':1," + data + "}"));
        // All three uploads are kept in order, even the one with only a jpg key.
        assertEquals(3, uploads.size());
        assertEquals("u/1.jpg", uploads.get(0).getJpg());
        // subclass is derived: 'gif' when the gif value is non-empty, otherwise 'jpg', and a
        // missing gif reads as empty, as upload 3 shows.
        assertEquals("jpg", uploads.get(0).getSubclass());
        assertEquals(Integer.valueOf(20), uploads.get(0).getHeight());
        assertEquals("u/2.gif", uploads.get(1).getGif());
        assertEquals("gif", uploads.get(1).getSubclass());
        assertEquals("", uploads.get(2).getGif());
        assertEquals("jpg", uploads.get(2).getSubclass());
    }
}
