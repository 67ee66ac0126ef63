/*
 * Spawns short-lived emoji images that float up from a given view, as the like button's burst.
 * Each addEmoji call adds one non-interactive ImageView with a randomly chosen drawable, centres
 * it on the given view, then runs one animator set that drifts it sideways, lifts it, grows it and
 * fades it out. When the set ends it removes its own image, so the layout only holds images still
 * in flight. Pixel sizes are fixed once in init from the screen density, and each of the three
 * constructors calls init.
 */
package com.dralevo.jiongx.widget.mylove;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralevo.jiongx.R;

import java.util.Random;

/**
 * 点赞时飘表情：每次 addEmoji 在点赞按钮处加一个表情图，向上飘散、放大、变淡，播完即移除。
 * 按住点赞时 DianzanOnTouchListener 连续调用，就成了一串。
 */
public class AcodeEmojiView extends RelativeLayout {

    /**
     * The pool of drawables; the pick uses nextInt(EMOJIS.length), so adding an entry needs no
     * other change.
     */
    private static final int[] EMOJIS = {
            R.mipmap.icon_emoji_like,
            R.mipmap.icon_emoji_laugh,
            R.mipmap.icon_emoji_energy,
            R.mipmap.icon_emoji_connotation
    };
    /**
     * Milliseconds; one duration is shared by all five animators, so movement, scale and fade
     * finish together.
     */
    private static final long ANIM_DURATION = 900L;

    private final Random mRandom = new Random();
    /**
     * Size of each emoji in pixels, set in init.
     */
    private int mEmojiSize;
    private float mRise;
    private float mDrift;

    public AcodeEmojiView(Context context) {
        super(context);
        init();
    }

    public AcodeEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AcodeEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Converts dp to pixels once; on a density of 3 this gives a 108 px emoji, a 480 px maximum
     * rise and a 180 px maximum sideways drift.
     */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mEmojiSize = (int) (36 * density);
        mRise = 160 * density;
        mDrift = 60 * density;
    }

    /**
     * 加一个表情。x、y 是点赞按钮左上角在本 View 里的位置，表情从按钮中间出发。
     */
    public void addEmoji(View view, float x, float y) {
        final ImageView emoji = new ImageView(getContext());
        emoji.setImageResource(EMOJIS[mRandom.nextInt(EMOJIS.length)]);
        // A non-clickable, non-focusable image does not take touches or focus meant for the views
        // underneath while it flies.
        emoji.setClickable(false);
        emoji.setFocusable(false);
        // The params carry no layout rules, so the image sits at the top-left corner and the
        // translations below act as absolute coordinates.
        addView(emoji, new LayoutParams(mEmojiSize, mEmojiSize));

        // Centres the emoji on the view; a 120 px wide button at x = 40 with a 108 px emoji gives
        // startX = 40 + 6 = 46.
        float startX = x + (view.getWidth() - mEmojiSize) / 2f;
        float startY = y + (view.getHeight() - mEmojiSize) / 2f;
        emoji.setTranslationX(startX);
        emoji.setTranslationY(startY);

        // nextFloat() * 2 - 1 lies in [-1, 1), so the end point is up to mDrift left or right of
        // the start.
        float endX = startX + (mRandom.nextFloat() * 2f - 1f) * mDrift;
        // The rise is 70% to 100% of mRise; with mRise = 480 px the image ends 336 to 480 px above
        // its start.
        float endY = startY - mRise * (0.7f + 0.3f * mRandom.nextFloat());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(emoji, View.TRANSLATION_X, startX, endX),
                ObjectAnimator.ofFloat(emoji, View.TRANSLATION_Y, startY, endY),
                ObjectAnimator.ofFloat(emoji, View.SCALE_X, 0.5f, 1.2f),
                ObjectAnimator.ofFloat(emoji, View.SCALE_Y, 0.5f, 1.2f),
                ObjectAnimator.ofFloat(emoji, View.ALPHA, 1f, 0f));
        set.setDuration(ANIM_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        // onAnimationEnd also runs when the set is cancelled, so a cancelled image is removed as
        // well.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(emoji);
            }
        });
        set.start();
    }
}
