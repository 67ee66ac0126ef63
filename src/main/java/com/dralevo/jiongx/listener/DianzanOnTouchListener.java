/*
 * Turns touches on a view into emoji animations with sound. A tap that lifts adds one emoji, and
 * holding for 1.2 s starts a repeat every 100 ms until the finger lifts or the gesture is
 * cancelled. The view's tags carry the shared state: an item whose hasZan flag gates the
 * animation, a press counter that switches repeats on and off, and the emoji view and parent used
 * for positioning. Nothing is drawn unless a uid is stored.
 */
package com.dralevo.jiongx.listener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.MusicUtils;
import com.dralevo.jiongx.widget.mylove.AcodeEmojiView;

public class DianzanOnTouchListener implements View.OnTouchListener {


    private Activity mContext;
    private View mv;

    public DianzanOnTouchListener(View view, Activity act) {
        this.mv = view;
        this.mContext = act;
        // The counter starts at 0. Down sets it to 1 and up or cancel reset it, so any value above
        // 0 means a press is in progress.
        view.setTag(R.string.tag_dianzan_count, new Integer(0));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press only arms the delayed repeat when no press is active and the item's hasZan is 0.
        // The item must be set under tag_dianzan_pojo before any touch, since it is cast and read
        // directly.
        if (event.getAction() == event.ACTION_DOWN) {
            ObjBasePojo objBasePojo = (ObjBasePojo) v.getTag(R.string.tag_dianzan_pojo);
            Integer count = (Integer) v.getTag(R.string.tag_dianzan_count);
            int flag = objBasePojo.getHasZan();
            if (count == 0 && flag == 0) {
                mv.setTag(R.string.tag_dianzan_count, new Integer(1));
                // 长按一段时间后开始连续添加表情
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addEmoji(delay);
                    }
                }, 1200L);
            }
        }

        // On lift the single emoji is added before the counter is reset. addEmoji sees count 1 and
        // draws once; the MyRunnable it posts then finds count 0 and stops, as does a
        // still-pending 1200 ms runnable.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ObjBasePojo objBasePojo = (ObjBasePojo) v.getTag(R.string.tag_dianzan_pojo);
            if (objBasePojo.getHasZan() == 0) {
                addEmoji(delay);
            }
            mv.setTag(R.string.tag_dianzan_count, new Integer(0));
        }

        //左右拖动之类的会把手指从组件移动到窗口，抬起时不触发up
        if (event.getAction() == event.ACTION_CANCEL) {
            mv.setTag(R.string.tag_dianzan_count, new Integer(0));
        }
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
        // receives it.
        return false;
    }

    /**
     * Bound to the looper of the thread that constructs the listener, so every posted runnable
     * runs on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    /**
     * Interval in milliseconds between emojis while the press is held.
     */
    private int delay = 100;

    /**
     * A positive repeatDelay reschedules the next emoji through MyRunnable; 0 or less adds a single emoji.
     * Nothing is added without a logged-in uid.
     */
    private void addEmoji(int repeatDelay) {
        String uid = DataUtils.getUid(mContext);
        if (uid == null || "".equalsIgnoreCase(uid))
            return;

        // Count 0 means the press has ended, which is what stops the repeat chain.
        Integer count = (Integer) mv.getTag(R.string.tag_dianzan_count);
        if (count > 0) {
            AcodeEmojiView acodeEmojiView = (AcodeEmojiView) mv.getTag(R.string.tag_dianzan_AcodeEmojiView);
            View parentView = (View) mv.getTag(R.string.tag_dianzan_parentView);

            int[] tarGetViewParentPosition = new int[2];
            parentView.getLocationInWindow(tarGetViewParentPosition);

            int[] clickItemPosition = new int[2];
            mv.getLocationInWindow(clickItemPosition);

            // Maps mv's window position into the coordinates of parentView's own parent. For
            // example, parentView at x 10 in its parent and at window x 50, with mv at window x
            // 80, gives 10 + 80 - 50 = 40.
            float x = parentView.getX() + clickItemPosition[0] - tarGetViewParentPosition[0];
            float y = parentView.getY() + clickItemPosition[1] - tarGetViewParentPosition[1];
            acodeEmojiView.addEmoji(mv, x, y);
            MusicUtils.playMusic(mContext);

            // MyRunnable rechecks the counter before the next emoji, so the chain stops within one
            // interval after release.
            if (repeatDelay > 0)
                mHandler.postDelayed(new MyRunnable(), repeatDelay);
        }
    }

    class MyRunnable implements Runnable {

        @Override
        public void run() {
            Integer count = (Integer) mv.getTag(R.string.tag_dianzan_count);
            if (count > 0) {
                addEmoji(delay);
            }
        }
    }
}
