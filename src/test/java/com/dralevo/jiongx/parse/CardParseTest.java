/*
 * Checks that CardParse.parseCard drops entries without a type, fills missing fields with
 * defaults, and returns an empty list for null input.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.CardPojo;

import org.junit.Test;

import java.util.List;

public class CardParseTest {
    private static String json(String s) {
        // Swapping single for double quotes lets JSON be written in Java strings without escapes;
        // no test value contains an apostrophe.
        return s.replace('\'', '"');
    }

    @Test
    public void cardsNeedATypeAndDefaultToUnused() {
        List<CardPojo> cards = CardParse.parseCard(json("{'data':["
                + "{'id':7,'type':'toushi','title':'frame','hasused':1,'width':80,'height':60},"
                + "{'type':'biaoqian'},"
                + "{'id':9,'title':'no type'}]}"));
        // The third entry has no type, so two of three survive; the badge shows an absent id stays
        // null while hasused and width default to 0.
        assertEquals(2, cards.size());
        CardPojo frame = cards.get(0);
        assertEquals(Integer.valueOf(7), frame.getId());
        assertEquals("toushi", frame.getType());
        assertEquals(1, frame.getHasUsed().intValue());
        assertEquals(Integer.valueOf(60), frame.getHeight());
        CardPojo badge = cards.get(1);
        assertNull(badge.getId());
        assertEquals("biaoqian", badge.getType());
        assertEquals(0, badge.getHasUsed().intValue());
        assertEquals(Integer.valueOf(0), badge.getWidth());

        assertTrue(CardParse.parseCard(null).isEmpty());
    }
}
