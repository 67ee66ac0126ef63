/*
 * Wires four mutually exclusive reaction buttons in an item's detail row so that each click checks
 * or unchecks one button, resets the other three, and keeps a separate bottom "zan" control and
 * its data object in step. intiBt takes the row container, stores it as a tag on each of the four
 * child views, and attaches one click listener per child. Each listener first requires a non-empty
 * uid from DataUtils, otherwise it calls ActionUtils.gotoLogin and changes nothing. It then reads
 * the clicked button's checked state before toggling it, and updates the outer view's count, icon
 * and colour through the ObjBasePojo tagged on that view. Only a transition into or out of the
 * "has zan" state changes the count or calls addZan or deleteZan, so moving from one reaction to
 * another keeps the count unchanged.
 */
package com.dralevo.jiongx.utils.itemView;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.mylikeview.MyLikeView;

/**
 * Holds no per-row state of its own; everything per row travels on view tags, so one instance can
 * wire several containers as long as they share the same outer zan view.
 */
public class BtUI {
    /**
     * Used for the uid lookup, the login redirect, colour resolution and as the context passed to
     * addZan and deleteZan.
     */
    private Activity mContext;
    /**
     * Passed unchanged to gotoLogin, addZan and deleteZan.
     */
    private String mCurrentFragment;
    /**
     * Optional outer control whose image view must carry an ObjBasePojo under tag_bt_m; when null,
     * clicks only recolour and toggle the row's own buttons.
     */
    private View mOutZanView;

    public BtUI(Activity context, String currentFragment,View outZanView) {
        mContext = context;
        mCurrentFragment = currentFragment;
        mOutZanView = outZanView;
    }

    /**
     * Must be called once per container after it is inflated, because the listeners find the
     * sibling buttons through the tag set here rather than through a field.
     */
    public void intiBt(View item_bt_detail_container) {
        View v1 = item_bt_detail_container.findViewById(R.id.item_bt_detail_v1);
        // The clicked view only knows its own children, so the container is stored as a tag to let
        // the listener reach the other three buttons later.
        v1.setTag(R.string.tag_bt_1, item_bt_detail_container);
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                // A null or empty uid means not logged in; returning here leaves every checked
                // state, count and server call untouched.
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mContext,mCurrentFragment);
                    return;
                }
                // Container recovered from the tag set in intiBt; the sibling resets at the end of
                // this listener depend on it.
                View view = (View) v.getTag(R.string.tag_bt_1);
                // The icon and label are looked up inside the clicked child, so each child layout
                // must hold its own v1_iv and v1_tv views.
                MyLikeView myLikeView = (MyLikeView) v.findViewById(R.id.item_bt_detail_v1_iv);
                TextView textView = (TextView) v.findViewById(R.id.item_bt_detail_v1_tv);
                // Read before the toggle below, so true means the user is unchecking this reaction
                // and false means selecting it.
                if (myLikeView.isChecked()) {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                    if (mOutZanView != null) {
                        ImageView item_detail_fragment_bottom_action_zan_iv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_iv);
                        TextView item_detail_fragment_bottom_action_zan_tv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_tv);
                        // The data object shared by every listener; its hasZan flag and count are
                        // the single source the outer counter is redrawn from.
                        ObjBasePojo basePojo = (ObjBasePojo) item_detail_fragment_bottom_action_zan_iv.getTag(R.string.tag_bt_m);
                        basePojo.setHasZan(0);
                        // Clamped at zero so a stale or already-zero count cannot go negative,
                        // e.g. 1 becomes 0, and 0 also stays 0.
                        int cnt = basePojo.getZanCnt() - 1;
                        if (cnt < 0) {
                            cnt = 0;
                        }
                        basePojo.setZanCnt(cnt);
                        // A zero count is shown as empty text rather than "0"; 5 becomes 4 and
                        // shows "4", 1 becomes 0 and shows nothing.
                        if (cnt > 0) {
                            item_detail_fragment_bottom_action_zan_tv.setText("" + cnt);
                        } else {
                            item_detail_fragment_bottom_action_zan_tv.setText("");
                        }
                        // deleteZan is called on every uncheck that reaches this point, after the
                        // local count and flag are already updated.
                        ActionUtils.deleteZan(basePojo.getId(),mContext,mCurrentFragment);
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                    }
                } else {
                    // Selecting a reaction recolours its label to the highlight colour; the outer
                    // view is updated only when it exists.
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                    if (mOutZanView != null) {

                        ImageView item_detail_fragment_bottom_action_zan_iv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_iv);
                        TextView item_detail_fragment_bottom_action_zan_tv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_tv);
                        ObjBasePojo basePojo = (ObjBasePojo) item_detail_fragment_bottom_action_zan_iv.getTag(R.string.tag_bt_m);
                        // Only the first selection adds a zan: if another reaction was already
                        // checked, hasZan is 1, so the count stays the same and addZan is not
                        // called again. For example, with v2 checked and a count of 3, clicking v1
                        // leaves 3 and only swaps the icon.
                        if (basePojo.getHasZan() == 0 ) {
                            basePojo.setHasZan(1);
                            int cnt = basePojo.getZanCnt() + 1;
                            basePojo.setZanCnt(cnt);
                            item_detail_fragment_bottom_action_zan_tv.setText("" + cnt);
                            ActionUtils.addZan(basePojo.getId(),basePojo.getBaseClass(),mContext,mCurrentFragment);
                        }
                        // The icon reflects which reaction is chosen and is set even when the
                        // count is not changed, so switching reactions still updates the picture.
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.icon_emoji_connotation);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));

                    }
                }
                // Toggled after the branch above so the branch saw the state before the click;
                // clicking a checked button twice in a row alternates between select and unselect.
                myLikeView.toggle();

                // The other three buttons are always cleared, whichever branch ran, which keeps at
                // most one reaction checked in the row.
                MyLikeView myLikeView2 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v2_iv);
                TextView textView2 = (TextView) view.findViewById(R.id.item_bt_detail_v2_tv);
                textView2.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView2.setCheckedWithoutAnimator(false);

                MyLikeView myLikeView3 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v3_iv);
                TextView textView3 = (TextView) view.findViewById(R.id.item_bt_detail_v3_tv);
                textView3.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView3.setCheckedWithoutAnimator(false);

                MyLikeView myLikeView4 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v4_iv);
                TextView textView4 = (TextView) view.findViewById(R.id.item_bt_detail_v4_tv);
                textView4.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView4.setCheckedWithoutAnimator(false);
            }
        });

        // The v2 listener follows the same steps as v1, with its own tag key, its own icon, and
        // v1, v3 and v4 as the siblings it clears.
        View v2 = item_bt_detail_container.findViewById(R.id.item_bt_detail_v2);
        // A separate tag key per child keeps each listener reading only the container it was
        // given.
        v2.setTag(R.string.tag_bt_2, item_bt_detail_container);
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mContext,mCurrentFragment);
                    return;
                }
                // Lookup key must match the one used in setTag just above, or the cast would get
                // null and the sibling resets would fail.
                View view = (View) v.getTag(R.string.tag_bt_2);
                MyLikeView myLikeView = (MyLikeView) v.findViewById(R.id.item_bt_detail_v2_iv);
                TextView textView = (TextView) v.findViewById(R.id.item_bt_detail_v2_tv);
                if (myLikeView.isChecked()) {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                    if (mOutZanView != null) {

                        ImageView item_detail_fragment_bottom_action_zan_iv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_iv);
                        TextView item_detail_fragment_bottom_action_zan_tv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_tv);
                        ObjBasePojo basePojo = (ObjBasePojo) item_detail_fragment_bottom_action_zan_iv.getTag(R.string.tag_bt_m);
                        basePojo.setHasZan(0);
                        int cnt = basePojo.getZanCnt() - 1;
                        if (cnt < 0) {
                            cnt = 0;
                        }
                        basePojo.setZanCnt(cnt);
                        if (cnt > 0) {
                            item_detail_fragment_bottom_action_zan_tv.setText("" + cnt);
                        } else {
                            item_detail_fragment_bottom_action_zan_tv.setText("");
                        }
                        ActionUtils.deleteZan(basePojo.getId(),mContext,mCurrentFragment);
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                    }
                } else {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                    if (mOutZanView != null) {

                        ImageView item_detail_fragment_bottom_action_zan_iv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_iv);
                        TextView item_detail_fragment_bottom_action_zan_tv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_tv);
                        ObjBasePojo basePojo = (ObjBasePojo) item_detail_fragment_bottom_action_zan_iv.getTag(R.string.tag_bt_m);
                        // Same guard as for v1: switching from another selected reaction to v2
                        // keeps the count and does not call addZan.
                        if (basePojo.getHasZan() == 0) {
                            basePojo.setHasZan(1);
                            int cnt = basePojo.getZanCnt() + 1;
                            basePojo.setZanCnt(cnt);
                            item_detail_fragment_bottom_action_zan_tv.setText("" + cnt);
                            ActionUtils.addZan(basePojo.getId(),basePojo.getBaseClass(),mContext,mCurrentFragment);
                        }
                        // The only difference from the v1 select branch is the icon placed on the
                        // outer view.
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.icon_emoji_laugh);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));

                    }
                }
                // Toggled only after the outer state is written, matching the order used by the
                // other listeners.
                myLikeView.toggle();

                // Resets v1, v3 and v4, so the three reset blocks here name different buttons than
                // in the first listener.
                MyLikeView myLikeView2 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v1_iv);
                TextView textView2 = (TextView) view.findViewById(R.id.item_bt_detail_v1_tv);
                textView2.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView2.setCheckedWithoutAnimator(false);

                MyLikeView myLikeView3 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v3_iv);
                TextView textView3 = (TextView) view.findViewById(R.id.item_bt_detail_v3_tv);
                textView3.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView3.setCheckedWithoutAnimator(false);

                MyLikeView myLikeView4 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v4_iv);
                TextView textView4 = (TextView) view.findViewById(R.id.item_bt_detail_v4_tv);
                textView4.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView4.setCheckedWithoutAnimator(false);
            }
        });

        // The v3 listener repeats the same sequence, clearing v1, v2 and v4 at the end.
        View v3 = item_bt_detail_container.findViewById(R.id.item_bt_detail_v3);
        v3.setTag(R.string.tag_bt_3, item_bt_detail_container);
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mContext,mCurrentFragment);
                    return;
                }
                View view = (View) v.getTag(R.string.tag_bt_3);
                MyLikeView myLikeView = (MyLikeView) v.findViewById(R.id.item_bt_detail_v3_iv);
                TextView textView = (TextView) v.findViewById(R.id.item_bt_detail_v3_tv);
                // Checked state before the click decides between removing the zan and selecting
                // this reaction.
                if (myLikeView.isChecked()) {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                    if (mOutZanView != null) {

                        ImageView item_detail_fragment_bottom_action_zan_iv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_iv);
                        TextView item_detail_fragment_bottom_action_zan_tv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_tv);
                        ObjBasePojo basePojo = (ObjBasePojo) item_detail_fragment_bottom_action_zan_iv.getTag(R.string.tag_bt_m);
                        basePojo.setHasZan(0);
                        int cnt = basePojo.getZanCnt() - 1;
                        if (cnt < 0) {
                            cnt = 0;
                        }
                        basePojo.setZanCnt(cnt);
                        if (cnt > 0) {
                            item_detail_fragment_bottom_action_zan_tv.setText("" + cnt);
                        } else {
                            item_detail_fragment_bottom_action_zan_tv.setText("");
                        }
                        ActionUtils.deleteZan(basePojo.getId(),mContext,mCurrentFragment);
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                    }
                } else {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                    if (mOutZanView != null) {

                        ImageView item_detail_fragment_bottom_action_zan_iv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_iv);
                        TextView item_detail_fragment_bottom_action_zan_tv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_tv);
                        ObjBasePojo basePojo = (ObjBasePojo) item_detail_fragment_bottom_action_zan_iv.getTag(R.string.tag_bt_m);
                        // A count of 0 with hasZan 0 becomes 1 and shows "1"; with hasZan already
                        // 1 nothing in the count changes.
                        if (basePojo.getHasZan() == 0) {
                            basePojo.setHasZan(1);
                            int cnt = basePojo.getZanCnt() + 1;
                            basePojo.setZanCnt(cnt);
                            item_detail_fragment_bottom_action_zan_tv.setText("" + cnt);
                            ActionUtils.addZan(basePojo.getId(),basePojo.getBaseClass(),mContext,mCurrentFragment);
                        }
                        // Sets the v3 icon on the outer view whether or not the count changed in
                        // the guard above.
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.icon_emoji_like);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));

                    }
                }
                // Toggle follows the outer update so the outer view and this button agree after
                // the click.
                myLikeView.toggle();

                // Clears v1 and v2 before v4; the order does not matter because each reset only
                // touches its own button.
                MyLikeView myLikeView2 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v1_iv);
                TextView textView2 = (TextView) view.findViewById(R.id.item_bt_detail_v1_tv);
                textView2.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView2.setCheckedWithoutAnimator(false);

                MyLikeView myLikeView3 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v2_iv);
                TextView textView3 = (TextView) view.findViewById(R.id.item_bt_detail_v2_tv);
                textView3.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView3.setCheckedWithoutAnimator(false);

                MyLikeView myLikeView4 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v4_iv);
                TextView textView4 = (TextView) view.findViewById(R.id.item_bt_detail_v4_tv);
                textView4.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView4.setCheckedWithoutAnimator(false);
            }
        });

        // The v4 listener uses the same flow with tag_bt_4 and clears v1, v2 and v3.
        View v4 = item_bt_detail_container.findViewById(R.id.item_bt_detail_v4);
        v4.setTag(R.string.tag_bt_4, item_bt_detail_container);
        v4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mContext,mCurrentFragment);
                    return;
                }
                // Container comes back from tag_bt_4, set just above, so the v4 child must not be
                // given another value under that key.
                View view = (View) v.getTag(R.string.tag_bt_4);
                MyLikeView myLikeView = (MyLikeView) v.findViewById(R.id.item_bt_detail_v4_iv);
                TextView textView = (TextView) v.findViewById(R.id.item_bt_detail_v4_tv);
                if (myLikeView.isChecked()) {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                    if (mOutZanView != null) {

                        ImageView item_detail_fragment_bottom_action_zan_iv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_iv);
                        TextView item_detail_fragment_bottom_action_zan_tv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_tv);
                        ObjBasePojo basePojo = (ObjBasePojo) item_detail_fragment_bottom_action_zan_iv.getTag(R.string.tag_bt_m);
                        basePojo.setHasZan(0);
                        // Any uncheck drops the count by one, clamped at zero, and always clears
                        // hasZan, even if the count was already 0.
                        int cnt = basePojo.getZanCnt() - 1;
                        if (cnt < 0) {
                            cnt = 0;
                        }
                        basePojo.setZanCnt(cnt);
                        if (cnt > 0) {
                            item_detail_fragment_bottom_action_zan_tv.setText("" + cnt);
                        } else {
                            item_detail_fragment_bottom_action_zan_tv.setText("");
                        }
                        ActionUtils.deleteZan(basePojo.getId(),mContext,mCurrentFragment);
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                    }
                } else {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                    if (mOutZanView != null) {

                        ImageView item_detail_fragment_bottom_action_zan_iv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_iv);
                        TextView item_detail_fragment_bottom_action_zan_tv = mOutZanView.findViewById(R.id.item_detail_fragment_bottom_action_zan_tv);
                        ObjBasePojo basePojo = (ObjBasePojo) item_detail_fragment_bottom_action_zan_iv.getTag(R.string.tag_bt_m);
                        // hasZan == 0 is the only path that raises the count, so repeated
                        // selections never add more than one zan per object.
                        if (basePojo.getHasZan() == 0) {
                            basePojo.setHasZan(1);
                            int cnt = basePojo.getZanCnt() + 1;
                            basePojo.setZanCnt(cnt);
                            item_detail_fragment_bottom_action_zan_tv.setText("" + cnt);
                            ActionUtils.addZan(basePojo.getId(),basePojo.getBaseClass(),mContext,mCurrentFragment);
                        }
                        // Sets the v4 icon on the outer view whenever v4 is selected, even when
                        // the count was left unchanged.
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.icon_emoji_energy);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));

                    }
                }
                // After this call v4's checked state is the opposite of the value read at the
                // start of the listener.
                myLikeView.toggle();

                MyLikeView myLikeView2 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v1_iv);
                TextView textView2 = (TextView) view.findViewById(R.id.item_bt_detail_v1_tv);
                textView2.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView2.setCheckedWithoutAnimator(false);

                MyLikeView myLikeView3 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v3_iv);
                TextView textView3 = (TextView) view.findViewById(R.id.item_bt_detail_v3_tv);
                textView3.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView3.setCheckedWithoutAnimator(false);

                // The local names here do not follow the button numbers; this block clears v2,
                // completing the reset of the three other buttons.
                MyLikeView myLikeView4 = (MyLikeView) view.findViewById(R.id.item_bt_detail_v2_iv);
                TextView textView4 = (TextView) view.findViewById(R.id.item_bt_detail_v2_tv);
                textView4.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontBlack));
                myLikeView4.setCheckedWithoutAnimator(false);
            }
        });
    }

}
