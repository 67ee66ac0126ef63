/*
 * Checks that MsgParse.parseMsg turns every data entry into a message, giving missing text an
 * empty string and a missing readflag the value 0.
 */
package com.dralevo.jiongx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevo.jiongx.pojo.MsgPojo;

import org.junit.Test;

import java.util.List;

public class MsgParseTest {
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void messagesWithoutAReadFlagAreUnread() {
        List<MsgPojo> msgs = MsgParse.parseMsg(json("{'data':["
                + "{'id':1,'msg':'hello','createdate':'2024-01-01','readflag':1},{'id':2}]}"));
        // Entry 2 carries only an id and is still kept, so no other field is required.
        assertEquals(2, msgs.size());
        assertEquals("hello", msgs.get(0).getMsg());
        assertEquals(1, msgs.get(0).getReadFlag().intValue());
        assertEquals(Integer.valueOf(2), msgs.get(1).getId());
        assertEquals("", msgs.get(1).getMsg());
        assertEquals(0, msgs.get(1).getReadFlag().intValue());

        // A body without data gives an empty list.
        assertTrue(MsgParse.parseMsg(json("{'code':-1}")).isEmpty());
    }
}
