package com.dralevo.jiongx.listener;

import com.dralevo.jiongx.pojo.CommentPojo;

/**
 * Callback that hands a chosen comment to the implementer to reply to.
 */
public interface ReplyListener {

    void reply(CommentPojo commentPojo);
}
