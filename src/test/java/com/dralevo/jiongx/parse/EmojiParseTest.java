/*
 * Checks that EmojiParse.parsePL keeps only entries with both a type and a userid, defaults
 * missing text to an empty string and sizes to 0, and gives an empty list for empty input.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.EmojioPojo;

import org.junit.Test;

import java.util.List;

public class EmojiParseTest {
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void stickersNeedATypeAndAUserid() {
        List<EmojioPojo> emojis = EmojiParse.parsePL(json("{'data':["
                + "{'id':1,'type':'img','url':'http://h/e.gif','userid':-1,'width':40,'height':30},"
                + "{'id':2,'type':'ci','title':'lol','userid':5},"
                + "{'id':3,'url':'http://h/x.gif','userid':1},"
                + "{'id':4,'type':'img','url':'http://h/y.gif'}]}"));
        // Entry 3 has no type and entry 4 no userid; entry 1 stays although its userid is -1, so
        // only presence is checked.
        assertEquals(2, emojis.size());
        assertEquals("http://h/e.gif", emojis.get(0).getUrl());
        assertEquals(Integer.valueOf(30), emojis.get(0).getHeight());
        assertEquals("", emojis.get(0).getTitle());
        EmojioPojo phrase = emojis.get(1);
        assertEquals("lol", phrase.getTitle());
        assertEquals("", phrase.getUrl());
        assertEquals(Integer.valueOf(0), phrase.getWidth());

        assertTrue(EmojiParse.parsePL("").isEmpty());
    }
}
