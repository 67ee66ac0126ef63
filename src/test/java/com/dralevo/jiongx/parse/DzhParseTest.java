/*
 * Checks DzhParse.parsePL: entries need a non-empty baseclass and subclass, kept entries get
 * defaults for absent fields, and JSON without a data array gives an empty list.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.DzhPojo;

import org.junit.Test;

import java.util.List;

public class DzhParseTest {
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void riddlesNeedBothClassesAndGetDefaults() {
        List<DzhPojo> items = DzhParse.parsePL(json("{'data':["
                + "{'id':1,'baseclass':'cdm','subclass':'zm','title':'what shines?','content':'a&abl;b','ans':'moon',"
                + "'userid':5,'hasgz':1,'htid':3,'httitle':'topic','toushi':'12','chenghao':'0','biaoqian':'0'},"
                + "{'id':2,'subclass':'zm'},{'id':3,'baseclass':'rkl','subclass':''},"
                + "{'id':4,'baseclass':'jzw','subclass':'jd','htid':9}]}"));
        // Entry 2 lacks baseclass and entry 3 has an empty subclass, so the second kept item is id
        // 4.
        assertEquals(2, items.size());
        DzhPojo riddle = items.get(0);
        assertEquals("moon", riddle.getAns());
        // Content comes back exactly as sent; the entity-like text is not decoded.
        assertEquals("a&abl;b", riddle.getContent());
        assertEquals(Integer.valueOf(1), riddle.getHasGz());
        assertEquals(Integer.valueOf(3), riddle.getHtId());
        assertEquals("12", riddle.getToushi());
        // A value of '0' for chenghao and biaoqian comes back as an empty string, while toushi
        // '12' is kept.
        assertEquals("", riddle.getChenghao());
        assertEquals("", riddle.getBiaoqian());

        DzhPojo bare = items.get(1);
        assertEquals(Integer.valueOf(4), bare.getId());
        assertEquals(Integer.valueOf(0), bare.getHtId());
        // hasgz defaults to -1 when absent, unlike the ids and counts, which default to 0.
        assertEquals(Integer.valueOf(-1), bare.getHasGz());
        assertEquals(Integer.valueOf(0), bare.getCommentCnt());
        assertEquals(Integer.valueOf(0), bare.getUserid());
        assertEquals("", bare.getAns());
        assertEquals("", bare.getUserName());

        assertTrue(DzhParse.parsePL("{}").isEmpty());
    }
}
