package com.dralevo.jiongx.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.widget.TextEditTextView;

import java.util.List;

/**
 * Watches layout changes to track the soft keyboard height and resize the comment emoji panel to
 * match.
 */
public class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View mDecorView;
    private View mContentView;
    private Activity mActivity;
    private int keyboardHeight = 0;
    private List<String> mCommentImgs;
    /**
     * A height gap under this many pixels is not recorded as a keyboard height, so small insets
     * such as the nav bar are ignored.
     */
    public static final int MIN_KEYBOARD_HEIGHT_PX = 200;

    public MyOnGlobalLayoutListener(View decorV, View contentV, Activity mAct, List<String> imgs) {
        this.mDecorView = decorV;
        this.mContentView = contentV;
        this.mActivity = mAct;
        mCommentImgs = imgs;
    }

    /**
     * Returns the largest keyboard height seen above the threshold, or 0 if none has been seen
     * yet; it never decreases.
     */
    public int getKeyboardHeight() {
        return this.keyboardHeight;
    }

    @Override
    public void onGlobalLayout() {
        try {
            // 应用可以显示的区域。此处包括应用占用的区域，以及ActionBar和状态栏，但不含设备底部的虚拟按键。
            Rect r = new Rect();
            mDecorView.getWindowVisibleDisplayFrame(r);

            // 获取屏幕的高度
            int screenHeight = MainBaseActivity.WINDOWS_HEIGHT;
            // 计算键盘高度
            int h = screenHeight - r.bottom;

            // h不断重复刷新，而keyboardHeight只有在初始调用和变化时才刷新
            if (keyboardHeight != h) {
                // 若不同，就变化
                if (h > keyboardHeight) {
                    if (h > MIN_KEYBOARD_HEIGHT_PX) {
                        keyboardHeight = h;
                    }
                }
            }

            RelativeLayout mCommentEmojiContainer = (RelativeLayout) mContentView.findViewById(R.id.dg_comment_emoji_container);
            // While the keyboard is up, the emoji container takes on the keyboard's height, so
            // switching between them does not shift the layout.
            if (h != 0) {
                mContentView.findViewById(R.id.dg_comment_tool_bar).setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCommentEmojiContainer.getLayoutParams();
                if (params.height != h) { // 只在变化时重排，否则每次布局都会再触发布局
                    params.height = h;
                    mCommentEmojiContainer.setLayoutParams(params);
                }
            } else {
                String isShow = (String) mCommentEmojiContainer.getTag(R.string.tag_string_1);
                // "show" means the emoji panel replaced the keyboard on purpose, so its state is
                // kept.
                if ("show".equalsIgnoreCase(isShow)) {
                    return;
                } else {
                    TextEditTextView mCurrentEt = (TextEditTextView) mContentView.findViewById(R.id.dg_comment_ev_comment);
                    View mToolBar = mContentView.findViewById(R.id.dg_comment_tool_bar);
                    String textC = DataUtils.getEditText(mCurrentEt);
                    // The toolbar is hidden only when there are no images and no text, so an
                    // unfinished comment stays visible.
                    if (mCommentImgs.size() <= 0 && (textC == null || "".equalsIgnoreCase(textC))) {
                        mToolBar.setVisibility(View.GONE);
                    } else {
                        mToolBar.setVisibility(View.VISIBLE);
                    }

                    mContentView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCommentEmojiContainer.getLayoutParams();
                    if (params.height != 0) {
                        params.height = 0;
                        mCommentEmojiContainer.setLayoutParams(params);
                    }
                    mCommentEmojiContainer.setTag(R.string.tag_string_1, "hide");

                    View mAddEmoji = mContentView.findViewById(R.id.dg_comment_add_emoji_v);
                    View mAddImg = mContentView.findViewById(R.id.dg_comment_add_gif_v);
                    View mAddCi = mContentView.findViewById(R.id.dg_comment_add_ci_v);
                    // Resets each toggle's state tag and icon so that the next tap opens its panel
                    // again.
                    mAddEmoji.setTag(R.string.tag_string_4, "hide");
                    mAddImg.setTag(R.string.tag_string_3, "hide");
                    mAddCi.setTag(R.string.tag_string_2, "hide");

                    ImageView mAddCiIv = mAddCi.findViewById(R.id.dg_comment_add_ci_iv);
                    mAddCiIv.setImageResource(R.mipmap.im_ic_send_word);
                    ImageView mAddEmojiIv = mAddEmoji.findViewById(R.id.dg_comment_add_emoji_iv);
                    mAddEmojiIv.setImageResource(R.mipmap.im_ic_send_emotion);
                    ImageView mAddImgIv = mAddImg.findViewById(R.id.dg_comment_add_gif_iv);
                    mAddImgIv.setImageResource(R.mipmap.im_ic_send_gif);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

}
