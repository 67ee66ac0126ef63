package com.dralevo.jiongx.listener;

/**
 * Callback that passes back either a selected string or a selected image name.
 */
public interface EmojiCallBackListener {

    void selecteCi(String ciStr);

    void selecteImg(String imgName);
}
