/*
 * Runs a press-and-hold effect on a view. A press starts a loop after 1200 ms. Each tick adds an
 * AcodeEmojiView emoji over the view and plays a sound, then schedules the next tick 100 ms later.
 * Release or cancel ends the loop. All shared state lives in view tags keyed by R.string ids: the
 * pojo, the parent view, the emoji view and a count whose positive value keeps the loop running.
 */
package com.dralevo.leky.godlibs.listener;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.MusicUtils;
import com.dralevo.leky.godlibs.widget.mylove.AcodeEmojiView;

public class DianzanOnTouchListener implements View.OnTouchListener {

    private Activity mContext;
    private Handler mHandler = new Handler();
    private int delay = 100;
    private View mv;

    public DianzanOnTouchListener(View tv, Activity ctx) {
        mv = tv;
        mContext = ctx;
        // The count tag starts at 0. Any positive value means a press is in progress and lets
        // addEmoji continue.
        tv.setTag(R.string.tag_dianzan_count, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ObjBasePojo objPojo = (ObjBasePojo) v.getTag(R.string.tag_dianzan_pojo);
            Integer count = (Integer) v.getTag(R.string.tag_dianzan_count);
            int zan = objPojo.getHasZan();
            // Only a press starting from count 0 with getHasZan() equal to 0 schedules the loop.
            // The delayed first call still rechecks the count, so a release within 1200 ms turns
            // it into a no-op.
            if (count == 0 && zan == 0) {
                mv.setTag(R.string.tag_dianzan_count, 1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addEmoji(delay);
                    }
                }, 1200);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            ObjBasePojo objPojo = (ObjBasePojo) v.getTag(R.string.tag_dianzan_pojo);
            // A release adds one emoji while the count is still 1. The follow-up tick it schedules
            // then finds the count reset to 0 and stops.
            if (objPojo.getHasZan() == 0) {
                addEmoji(100);
            }
            mv.setTag(R.string.tag_dianzan_count, 0);

        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mv.setTag(R.string.tag_dianzan_count, 0);
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // receives it.
        return false;
    }

    private void addEmoji(int delayBase) {
        String uid = DataUtils.getUid(mContext);
        if (!(uid == null || "".equalsIgnoreCase(uid))) {
            // 只有登录用户才可以使用，登录以后才播放音乐
            int au = (int) mv.getTag(R.string.tag_dianzan_count);
            if (au > 0) {
                AcodeEmojiView fabu = (AcodeEmojiView) mv.getTag(R.string.tag_dianzan_AcodeEmojiView);
                View nr = (View) mv.getTag(R.string.tag_dianzan_parentView);


                // 在这里获取了 nr距离外部view 的坐标
                int[] srcInt = new int[2];
                nr.getLocationInWindow(srcInt);

                // 在这里取得了 mv 的坐标
                int[] destInt = new int[2];
                mv.getLocationInWindow(destInt);

                // This is mv's window offset from nr, shifted by nr's own position: with mv at
                // window x 300, nr at 100 and nr.getX() 20, x is 220.
                float x = destInt[0] + nr.getX() - srcInt[0];
                float y = destInt[1] + nr.getY() - srcInt[1];
                fabu.addEmoji(mv, x, y);
                MusicUtils.playMusic(mContext);
                if (delayBase > 0) {
                    // Rescheduling goes through MyRunnable, which rechecks the count, so the loop
                    // ends on the first tick after the count drops to 0.
                    mHandler.postDelayed(new DianzanOnTouchListener.MyRunnable(), delayBase);
                }
            }

        }

    }


    class MyRunnable implements Runnable {
        public MyRunnable() {
        }

        @Override
        public void run() {
            int ccc = (int) mv.getTag(R.string.tag_dianzan_count);
            if (ccc > 0) {
                addEmoji(delay);
            }
        }
    }

}
