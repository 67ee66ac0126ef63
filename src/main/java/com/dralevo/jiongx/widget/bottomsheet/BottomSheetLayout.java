/*
 * Manages one sheet at a time over the wrapped content. A shared dim View is created on the first
 * show and stays a child; later it is only hidden or shown again. mSheetView and mDismissing hold
 * the state: a sheet counts as showing while it is attached and not closing. Every slide goes
 * through startAnimator, which cancels the previous one first. Listeners hear only of removals
 * made by removeSheet, not of direct removeView calls.
 */
package com.dralevo.jiongx.widget.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 底部弹出面板：包住一个页面的内容，showWithSheetView 把面板从底部滑到内容上面，下面垫一层遮罩。
 * 点遮罩、按返回键（本布局或面板里的 View 有焦点时）或 dismissSheet() 把面板滑下去，移除后通知 OnSheetDismissedListener。
 */
public class BottomSheetLayout extends FrameLayout {

    /**
     * 有面板弹出时为 true：FixBugViewpager 据此不拦截滑动。打开面板的一方置 true，面板关闭的监听和
     * MainBaseActivity.onResume 置回 false。
     */
    public static boolean IS_SHOW = false;

    /**
     * Black at alpha 0x80. The dim view's own alpha then fades it in from 0 to 1.
     */
    private static final int DIM_COLOR = 0x80000000;
    /**
     * Both the slide up and the slide down use this duration.
     */
    private static final long ANIM_DURATION = 250L;

    private View mSheetView;
    private View mDimView;
    private boolean mShouldDimContentView = true;
    /**
     * True from the start of dismissSheet until the sheet is removed. It blocks a second close and
     * makes isSheetShowing false.
     */
    private boolean mDismissing = false;
    /**
     * The current slide, kept so the next slide or a removal can cancel it.
     */
    private Animator mAnimator;
    /**
     * Copy-on-write, so a listener may add listeners during onDismissed without breaking the loop.
     */
    private final List<OnSheetDismissedListener> mOnSheetDismissedListeners = new CopyOnWriteArrayList<>();

    public BottomSheetLayout(Context context) {
        super(context);
        init();
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 打开面板前调用方会 requestFocus()，这样返回键先到这里
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * 显示面板。已有面板时先把旧的立即移除（并通知监听），再滑出新的。
     */
    public void showWithSheetView(View sheetView) {
        if (mSheetView != null) {
            // removeSheet notifies the listeners, so replacing a sheet counts as dismissing the
            // old one.
            removeSheet();
        }
        if (mDimView == null) {
            mDimView = new View(getContext());
            mDimView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSheet();
                }
            });
            addView(mDimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The colour is chosen again on each show from mShouldDimContentView.
        mDimView.setBackgroundColor(mShouldDimContentView ? DIM_COLOR : Color.TRANSPARENT);
        mDimView.setAlpha(0f);
        mDimView.setVisibility(VISIBLE);
        // Puts the dim view above the content; the sheet, added after it, sits above the dim.
        mDimView.bringToFront();

        // Keeps the caller's size. Params of another type are converted through the
        // ViewGroup.LayoutParams constructor, which carries only width and height.
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        LayoutParams lp;
        if (params == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else if (params instanceof LayoutParams) {
            lp = (LayoutParams) params;
        } else {
            lp = new LayoutParams(params);
        }
        // Gravity is always overwritten, so the sheet sits at the bottom, centred.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 面板空白处的点击不落到遮罩上
        sheetView.setClickable(true);
        mSheetView = sheetView;
        // Reset in case an earlier close was cut short.
        mDismissing = false;
        addView(sheetView, lp);

        // 从本布局底边外滑上来
        sheetView.setTranslationY(getHeight());
        startAnimator(sheetView, 0f, 1f, null);
    }

    /**
     * 滑下并移除面板，完成后通知监听。没有面板或正在关闭时什么也不做。
     */
    public void dismissSheet() {
        if (mSheetView == null || mDismissing) {
            return;
        }
        mDismissing = true;
        // Slides down by the full layout height and fades the dim out to 0.
        startAnimator(mSheetView, getHeight(), 0f, new AnimatorListenerAdapter() {
            // Set when a new show, a removal or another slide cancels this one. Animator still
            // calls onAnimationEnd after a cancel, so this flag stops a cancelled close from
            // removing a sheet.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    // Cleared before removeSheet so its cancelAnimator does not cancel the set
                    // that just finished.
                    mAnimator = null;
                    removeSheet();
                }
            }
        });
    }

    /**
     * 面板在显示（已开始关闭的不算）。
     */
    public boolean isSheetShowing() {
        return mSheetView != null && !mDismissing;
    }

    /**
     * 当前面板，没有时为 null（面板关闭后即为 null）。
     */
    public View getSheetView() {
        return mSheetView;
    }

    /**
     * 面板下面的遮罩是否变暗；不变暗时遮罩仍在，点它照样关闭面板。
     */
    public void setShouldDimContentView(boolean shouldDimContentView) {
        mShouldDimContentView = shouldDimContentView;
        // With no sheet showing, the new value is applied at the next show.
        if (mDimView != null && mSheetView != null) {
            mDimView.setBackgroundColor(shouldDimContentView ? DIM_COLOR : Color.TRANSPARENT);
        }
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener onSheetDismissedListener) {
        mOnSheetDismissedListeners.add(onSheetDismissedListener);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Consumes both down and up while a sheet is attached, even during a close. Only the up
        // starts dismissSheet, which ignores repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSheetView != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismissSheet();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 焦点在面板里某个不处理返回键的 View 上时（如评论发出后焦点移到面板本身），返回键也由本布局关闭面板。
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // When this layout has focus, super has already run onKeyPreIme, so !isFocused avoids a
        // second call. Otherwise, after the focused child declines, this layout handles BACK.
        return super.dispatchKeyEventPreIme(event) || (!isFocused() && onKeyPreIme(event.getKeyCode(), event));
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // 调用方直接 removeView(getSheetView()) 时：状态跟着清掉，不算一次关闭
        if (child == mSheetView) {
            mSheetView = null;
            mDismissing = false;
            cancelAnimator();
            if (mDimView != null) {
                mDimView.setVisibility(GONE);
            }
        }
    }

    /**
     * 立即移除面板并通知监听。
     */
    private void removeSheet() {
        View sheetView = mSheetView;
        // Cleared before removeView, so onViewRemoved skips its block and listeners see
        // getSheetView() return null.
        mSheetView = null;
        mDismissing = false;
        cancelAnimator();
        if (mDimView != null) {
            mDimView.setVisibility(GONE);
        }
        if (sheetView != null) {
            removeView(sheetView);
            for (OnSheetDismissedListener listener : mOnSheetDismissedListeners) {
                listener.onDismissed(this);
            }
        }
    }

    private void startAnimator(View sheetView, float sheetTranslationY, float dimAlpha, Animator.AnimatorListener listener) {
        // Only one slide runs at a time. Each ObjectAnimator has a single end value, so a close
        // started during the open slide continues from the current position.
        cancelAnimator();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(sheetView, View.TRANSLATION_Y, sheetTranslationY),
                ObjectAnimator.ofFloat(mDimView, View.ALPHA, dimAlpha));
        set.setDuration(ANIM_DURATION);
        if (listener != null) {
            set.addListener(listener);
        }
        mAnimator = set;
        set.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            Animator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }
}
