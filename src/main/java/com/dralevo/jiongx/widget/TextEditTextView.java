/*
 * Catches BACK in onKeyPreIme, which runs before the input method sees the key, but only while a
 * listener is set. Without a listener the key goes to EditText's normal pre-IME handling.
 */
package com.dralevo.jiongx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 评论输入框：有焦点时按返回键（键盘弹着也一样，先于输入法）交给 OnKeyBoardHideListener 处理。
 * 设置了监听时返回键被这里吃掉，收键盘、收表情面板、关面板或返回都由监听决定。
 */
public class TextEditTextView extends EditText {

    private OnKeyBoardHideListener mOnKeyBoardHideListener;

    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null restores the default back-key handling.
     */
    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        mOnKeyBoardHideListener = onKeyBoardHideListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mOnKeyBoardHideListener != null) {
            // 按下和抬起都吃掉，抬起时通知一次
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mOnKeyBoardHideListener.onKeyHide(keyCode, event, this);
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyBoardHideListener {
        /**
         * keyCode is always KEYCODE_BACK, event is the ACTION_UP event, and v is this field.
         */
        void onKeyHide(int keyCode, KeyEvent event, View v);
    }
}
