package com.dralevo.jiongx.listener;

/**
 * Callback that receives the path of a selected picture.
 */
public interface SelectPicListener {

    void selectPic(String path);
}
