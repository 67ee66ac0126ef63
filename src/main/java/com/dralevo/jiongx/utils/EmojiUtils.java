package com.dralevo.jiongx.utils;

import android.app.Activity;
import android.text.SpannableStringBuilder;

import com.dralevo.jiongx.pojo.CommentPojo;

/**
 * Text of a comment or post for display.
 */
public class EmojiUtils {

    /**
     * In this version a comment's text carries no emoji codes: stickers picked from the emoji and
     * gif panels are sent as image attachments ("imgs"/"jst", shown by the image grid) and phrases
     * from the ci panel are plain text. So the text is returned as it is (null as empty).
     */
    public SpannableStringBuilder getemotioncontent(CommentPojo commentPojo, Activity activity,
                                                    String text, String currentFragment) {
        // A new builder on each call, so a caller can add spans to it without touching the text of
        // another comment.
        return new SpannableStringBuilder(text == null ? "" : text);
    }
}
