/*
 * Resizes a comment panel to follow the soft keyboard. On every layout pass it treats the gap
 * between MainBaseActivity.WINDOWS_HEIGHT and the visible window bottom as the keyboard height.
 * While that gap is positive, the emoji container takes that height and the tool bar shows.
 * Otherwise the container collapses and the tool bar hides, unless the container is tagged "show".
 * The image container is visible only when the image view carries a non-empty path tag, and
 * isTanchu records which branch ran last.
 */
package com.dralevo.leky.godlibs.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;

public class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Overwritten on every layout pass, so a value set through setTanchu lasts only until the next
     * pass.
     */
    private boolean isTanchu = false;

    private View mDecorView;
    private View mContentView;
    private Activity mActivity;

    public MyOnGlobalLayoutListener(View decor, View content, Activity act) {
        mDecorView = decor;
        mContentView = content;
        mActivity = act;
    }

    public boolean isTanchu() {
        return isTanchu;
    }

    public void setTanchu(boolean tanchu) {
        isTanchu = tanchu;
    }

    @Override
    public void onGlobalLayout() {
        try {
            //在这个方法里调整高度
            Rect rect = new Rect();

            //获取View可视区域的bottom
            mDecorView.getWindowVisibleDisplayFrame(rect);
            DisplayMetrics dmm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dmm);

            int mBottom1 = dmm.heightPixels;
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mBottom = dm.heightPixels;

            //键盘高度
            int minKeyBoardHeight = MainBaseActivity.WINDOWS_HEIGHT - rect.bottom;

            RelativeLayout rl = mContentView.findViewById(R.id.dg_comment_emoji_container);

            if (minKeyBoardHeight > 0) {

                // 出现键盘编辑
                isTanchu = true;
                View imgci = mContentView.findViewById(R.id.dg_comment_img_containner);
                View gifi = mContentView.findViewById(R.id.dg_comment_img_iv);
                View tb = mContentView.findViewById(R.id.dg_comment_tool_bar);

                String gpath = (String) gifi.getTag(R.string.tag_string_2);
                if (gpath != null && !"".equalsIgnoreCase(gpath)) {
                    imgci.setVisibility(View.VISIBLE);
                } else {
                    imgci.setVisibility(View.GONE);
                }

                if (tb.getVisibility() == View.GONE) {
                    tb.setVisibility(View.VISIBLE);
                }

                // The cast requires the container's parent to be a LinearLayout. Otherwise the
                // exception is handled by the catch below.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
                params.height = minKeyBoardHeight;
                rl.setLayoutParams(params);
            } else {

                isTanchu = false;
                // 不出现键盘编辑
                String rlshow = (String) rl.getTag(R.string.tag_string_1);
                // A "show" tag, compared case-insensitively, leaves the container height, tool bar
                // and image container untouched when the keyboard closes.
                if ("show".equalsIgnoreCase(rlshow)) {
                    return;
                }

                View gifi = mContentView.findViewById(R.id.dg_comment_img_iv);
                String gpath = (String) gifi.getTag(R.string.tag_string_2);

                View imgci = mContentView.findViewById(R.id.dg_comment_img_containner);
                View tb = mContentView.findViewById(R.id.dg_comment_tool_bar);
                if (tb.getVisibility() == View.VISIBLE) {
                    tb.setVisibility(View.GONE);
                }
                if (gpath != null && !"".equalsIgnoreCase(gpath)) {
                    imgci.setVisibility(View.VISIBLE);
                } else {
                    imgci.setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
                params.height = 0;
                rl.setLayoutParams(params);
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            System.out.println(e);
        }

    }

}
