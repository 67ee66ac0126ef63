/*
 * Checks that ShfParse.parseShf keeps posts that have both classes and numeric counts and attaches
 * their replies from shfs. Fields that are absent on a post or a reply get defaults.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.ShfPojo;

import org.junit.Test;

import java.util.List;

public class ShfParseTest {
    /**
     * Turns single quotes into double quotes so fixtures read as JSON; fixture text must hold no
     * apostrophe.
     */
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void postsCarryTheirRepliesAndNeedNumericCounts() {
        List<ShfPojo> posts = ShfParse.parseShf(json("{'data':["
                + "{'id':1,'baseclass':'shf','subclass':'shf','title':'post','zancnt':'12','commentcnt':3,'userid':4,"
                + "'htid':2,'httitle':'',"
                + "'shfs':[{'id':11,'descr':'best','userid':6,'zancnt':5,'imgs':'p.jpg,1,1'},{'id':12,'userid':0},{'id':13}]},"
                + "{'id':2,'baseclass':'shf','subclass':'shf','zancnt':'many'},"
                + "{'id':3,'baseclass':'shf','subclass':'shf'},"
                + "{'id':4,'baseclass':'shf'}]}"));
        // Id 2's zancnt 'many' is not numeric and id 4 has no subclass, so both are dropped, while
        // the quoted string '12' still reads as 12.
        assertEquals(2, posts.size());
        ShfPojo post = posts.get(0);
        assertEquals(Integer.valueOf(12), post.getZanCnt());
        assertEquals(Integer.valueOf(3), post.getCommentCnt());
        assertEquals(Integer.valueOf(0), post.getHtId());
        // Replies 12 and 13 have userid 0 or none and are dropped, leaving only reply 11.
        assertEquals(1, post.getShfs().size());
        CommentPojo reply = post.getShfs().get(0);
        assertEquals(Integer.valueOf(11), reply.getId());
        assertEquals(5, reply.getZanCnt());
        // Replies here carry no baseclass, so it defaults to empty and isshf to 0.
        assertEquals("", reply.getBaseClass());
        assertEquals(Integer.valueOf(0), reply.getIsShf());

        ShfPojo bare = posts.get(1);
        assertEquals(Integer.valueOf(3), bare.getId());
        assertEquals(Integer.valueOf(0), bare.getZanCnt());
        assertEquals(Integer.valueOf(-1), bare.getHasGz());
        // A post without shfs gets an empty reply list rather than null.
        assertTrue(bare.getShfs().isEmpty());

        // A top-level array instead of an object gives an empty list.
        assertTrue(ShfParse.parseShf("[]").isEmpty());
    }
}
