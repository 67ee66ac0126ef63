/*
 * Checks that JinjuParse.parsePL keeps each data entry that has a baseclass key, even an empty
 * one, and fills defaults for every field the entry lacks.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.JinjuPojo;

import org.junit.Test;

import java.util.List;

public class JinjuParseTest {
    /**
     * Turns single quotes into double quotes so fixtures read as JSON; fixture text must hold no
     * apostrophe.
     */
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void quotesNeedABaseclassKeyOnly() {
        List<JinjuPojo> quotes = JinjuParse.parsePL(json("{'data':["
                + "{'id':1,'baseclass':'jinju','img':'http://h/q.jpg','content':'be kind','author':'Lu Xun','refer':'Call',"
                + "'tags':'love,l1;life,l2','userid':3,'hasgz':2},"
                + "{'id':2,'baseclass':''},"
                + "{'id':3,'content':'no class'}]}"));
        // Entry 3 has no baseclass key and is dropped, while entry 2's empty baseclass still
        // passes, giving two quotes.
        assertEquals(2, quotes.size());
        JinjuPojo quote = quotes.get(0);
        assertEquals("be kind", quote.getContent());
        assertEquals("Lu Xun", quote.getAuthor());
        assertEquals("Call", quote.getRefer());
        assertEquals("love,l1;life,l2", quote.getTags());
        assertEquals(Integer.valueOf(2), quote.getHasGz());

        // Entry 2 carries only id and baseclass, so its strings default to empty and hasgz to -1.
        JinjuPojo bare = quotes.get(1);
        assertEquals(Integer.valueOf(2), bare.getId());
        assertEquals("", bare.getTags());
        assertEquals("", bare.getAuthor());
        assertEquals("", bare.getImg());
        assertEquals(Integer.valueOf(-1), bare.getHasGz());
        assertEquals("", bare.getToushi());

        // A null body gives an empty list, not a NullPointerException.
        assertTrue(JinjuParse.parsePL(null).isEmpty());
    }
}
