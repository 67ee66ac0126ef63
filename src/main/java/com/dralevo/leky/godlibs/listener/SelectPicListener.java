/*
 * Callback delivering a single path string through selectPic to the implementer.
 */
package com.dralevo.leky.godlibs.listener;

public interface SelectPicListener {
    void selectPic(String path);
}
