/*
 * Callback receiving a CommentPojo through reply; implementers decide the handling.
 */
package com.dralevo.leky.godlibs.listener;

import com.dralevo.leky.godlibs.pojo.CommentPojo;

public interface ReplyListener {
    void reply(CommentPojo fc);

}
