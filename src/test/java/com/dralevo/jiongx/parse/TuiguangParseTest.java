/*
 * Checks that TuiguangParse.parseApk keeps a promotion only when it has a non-empty title, a
 * nonzero id, and img, url and descr keys.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.TuiguangInfoPojo;

import org.junit.Test;

import java.util.List;

public class TuiguangParseTest {
    /**
     * Turns single quotes into double quotes so fixtures read as JSON; fixture text must hold no
     * apostrophe.
     */
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void promotionsNeedEveryField() {
        List<TuiguangInfoPojo> promos = TuiguangParse.parseApk(json("{'data':["
                + "{'title':'game','id':1,'img':'http://h/g.png','url':'http://h/g','descr':'play'},"
                + "{'title':'','id':2,'img':'i','url':'u','descr':'d'},"
                + "{'title':'t','id':0,'img':'i','url':'u','descr':'d'},"
                + "{'title':'t','id':3,'url':'u','descr':'d'},"
                + "{'title':'t','id':4,'img':'i','descr':'d'},"
                + "{'title':'t','id':5,'img':'i','url':'u'}]}"));
        // Each of the other five entries misses exactly one of these requirements, so only 'game'
        // remains.
        assertEquals(1, promos.size());
        assertEquals("game", promos.get(0).getTitle());
        assertEquals("http://h/g.png", promos.get(0).getImg());
        assertEquals("http://h/g", promos.get(0).getUrl());
        assertEquals("play", promos.get(0).getDescr());

        // An HTML body gives an empty list.
        assertTrue(TuiguangParse.parseApk("<html></html>").isEmpty());
    }
}
