/*
 * Builds the list row for one ShfPojo: it inflates item_shf_list, fills in the title, a circular
 * avatar and the user name, and wires two click handlers. The avatar click opens the user fragment
 * through MainBaseActivity. The follow label click flips the pojo's hasGz value, restyles the
 * label (and an optional outside label) and calls ActionUtils to add or delete the follow. The
 * pojo is stored as a view tag, so each handler later reads and changes that same object. After
 * getItemView returns, getCzView and getmBtViewContainer expose the follow label and the button
 * container of the last row built.
 */
package com.dralevo.leky.godlibs.utils.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.ShfPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;

import java.util.Date;

public class GetShfItemView {
    /**
     * Host activity. The avatar handler casts it to MainBaseActivity, so an Activity of any other
     * type makes that click throw ClassCastException.
     */
    private Activity mContext;
    private String mCurrentFragment;
    /**
     * Follow label of the most recently built row; null until getItemView has run once.
     */
    private TextView mGzView;
    private View mBtViewContainer;
    /**
     * Optional follow label outside this row; when it is non-null, every click on the row's label
     * copies the new text, background and color to it too.
     */
    private TextView mOutGzView;
    /**
     * Not read here directly; it is handed to each BtUI built for a row.
     */
    private View mOutZanView;

    public TextView getCzView() {
        return mGzView;
    }

    public View getmBtViewContainer() {
        return mBtViewContainer;
    }

    public GetShfItemView(Activity context, String currentFragment, TextView gzView, View outZanView) {
        mOutGzView = gzView;
        mContext = context;
        mCurrentFragment = currentFragment;
        mOutZanView = outZanView;
    }

    /**
     * Each call inflates a fresh row without attaching it to parentView (attachToRoot is false),
     * so the caller must add the returned view itself; parentView only supplies layout parameters.
     */
    public View getItemView(LinearLayout parentView, final ShfPojo shfPojo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Circular crop with the shape_circle_bg placeholder, with both source and transformed
        // images kept in Glide's disk cache.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        final View crView = inflater.inflate(R.layout.item_shf_list, parentView, false);
        TextView titleTv = crView.findViewById(R.id.shf_item_head_title_tv);
        titleTv.setText(shfPojo.getTitle());
        RelativeLayout bottomView = crView.findViewById(R.id.item_shf_bottom_container);
        RelativeLayout myActionContainer = crView.findViewById(R.id.shf_item_my_action_container);
        View warningV = crView.findViewById(R.id.shf_item_head_warning_v);
        View carView = crView.findViewById(R.id.item_shf_detail_padding);
        View btContainer = crView.findViewById(R.id.item_shf_ht_bt_container);
        // Hides the sections this row type does not show and keeps the detail padding; the comment
        // list is emptied so the row starts without comments.
        btContainer.setVisibility(View.GONE);
        carView.setVisibility(View.VISIBLE);
        myActionContainer.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        warningV.setVisibility(View.GONE);
        LinearLayout commentContainer = crView.findViewById(R.id.item_shf_comment_container);
        commentContainer.removeAllViews();
        commentContainer.requestLayout();
        ImageView iv = crView.findViewById(R.id.shf_item_head_user_iv);
        Glide.with(mContext)
                .asDrawable()
                .load(shfPojo.getUserImg())
                .apply(requestOptions)
                .into(iv);
        // The handler reads the pojo back from the tag instead of using the captured parameter;
        // both refer to the same object.
        iv.setTag(R.string.tag_string_2, shfPojo);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShfPojo shfPojo = (ShfPojo) v.getTag(R.string.tag_string_2);
                MainBaseActivity baseActivity = (MainBaseActivity) mContext;
                JSONObject data = new JSONObject();
                data.put("from", mCurrentFragment);
                // Current time in epoch milliseconds, stored as a string.
                data.put("time", new Date().getTime() + "");
                data.put("userId", shfPojo.getUserid());
                data.put("userImg", shfPojo.getUserImg());
                // Opens USER_FRAGMENT with the JSON text as its payload and the slide-right-in and
                // slide-left-out animations.
                baseActivity.switchFragment(MainBaseActivity.USER_FRAGMENT, data.toJSONString(),
                        true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        TextView userNameView = crView.findViewById(R.id.shf_item_head_user_name_tv);
        userNameView.setText(shfPojo.getUserName());
        TextView gzTextView = crView.findViewById(R.id.item_shf_head_gz_tv);
        gzTextView.setVisibility(View.VISIBLE);
        // Values 1 and 2 both get the grey followed background with different labels; any other
        // value, including 0 and -1, shows the plain 关注 label in the follow color.
        int hasGz = shfPojo.getHasGz();
        if (hasGz == 1) {
            gzTextView.setText("已关注");
            gzTextView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            gzTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
        } else if (hasGz == 2) {
            gzTextView.setText("互关注");
            gzTextView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            gzTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
        } else {
            gzTextView.setText("关注");
            gzTextView.setBackgroundResource(R.drawable.shape_buttom_gz);
            gzTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
        }
        String uid = DataUtils.getUid(mContext);
        // With no stored uid the label stays visible; otherwise it is hidden only on the user's
        // own posts. The uid must be numeric, since Integer.parseInt throws NumberFormatException
        // on other text.
        if (uid == null || "".equalsIgnoreCase(uid.trim())) {
            gzTextView.setVisibility(View.VISIBLE);
        } else {
            Integer uidInt = Integer.valueOf(Integer.parseInt(uid));
            // Example: uid "42" with getUserid() 42 hides the label, while getUserid() 7 shows it.
            if (uidInt.intValue() == shfPojo.getUserid().intValue()) {
                gzTextView.setVisibility(View.GONE);
            } else {
                gzTextView.setVisibility(View.VISIBLE);
            }
        }
        gzTextView.setTag(R.string.tag_string_1, shfPojo);
        gzTextView.setOnClickListener(new View.OnClickListener() { //关注
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                // Clicks do nothing when no uid is stored, so the label never changes without a
                // logged-in user.
                if (uid != null && !"".equalsIgnoreCase(uid)) {
                    ShfPojo item = (ShfPojo) v.getTag(R.string.tag_string_1);
                    int hasGz = item.getHasGz();
                    TextView gz = (TextView) v;
                    // Each state toggles to its pair: -1 becomes 1 and 0 becomes 2 (follow), 1
                    // becomes -1 and 2 becomes 0 (unfollow). Example: hasGz 0 shows 关注; a click
                    // shows 互关注, stores 2 and calls addGz, and a second click returns to 0 and
                    // calls deleteGz. Values outside these four leave everything unchanged.
                    if (hasGz == -1) {
                        gz.setText("已关注");
                        gz.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        gz.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
                        if (mOutGzView != null) {
                            mOutGzView.setText("已关注");
                            mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                            mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
                        }
                        // Writing the new state into the shared pojo makes the next click read it,
                        // so repeated clicks alternate instead of repeating the same action.
                        item.setHasGz(1);
                        ActionUtils.addGz(item.getUserid(), mContext);
                    } else if (hasGz == 0) {
                        gz.setText("互关注");
                        gz.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        gz.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
                        if (mOutGzView != null) {
                            mOutGzView.setText("互关注");
                            mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                            mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
                        }
                        item.setHasGz(2);
                        ActionUtils.addGz(item.getUserid(), mContext);
                    } else if (hasGz == 1) {
                        gz.setText("关注");
                        gz.setBackgroundResource(R.drawable.shape_buttom_gz);
                        gz.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
                        if (mOutGzView != null) {
                            mOutGzView.setText("关注");
                            mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                            mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
                        }
                        item.setHasGz(-1);
                        ActionUtils.deleteGz(item.getUserid(), mContext);
                    } else if (hasGz == 2) {
                        gz.setText("关注");
                        gz.setBackgroundResource(R.drawable.shape_buttom_gz);
                        gz.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
                        if (mOutGzView != null) {
                            mOutGzView.setText("关注");
                            mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                            mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
                        }
                        item.setHasGz(0);
                        ActionUtils.deleteGz(item.getUserid(), mContext);
                    }
                }
            }
        });
        // Overwritten on each call, so both getters describe the row from the latest getItemView.
        this.mGzView = gzTextView;
        View btContainer1 = crView.findViewById(R.id.item_bt_detail_container);
        btContainer1.setVisibility(View.VISIBLE);
        // A new BtUI per row sets up the button bar inside item_bt_detail_container, with
        // mOutZanView passed through.
        BtUI btUI = new BtUI(mContext, mCurrentFragment, mOutZanView);
        btUI.intiBt(btContainer1);
        this.mBtViewContainer = btContainer1;
        return crView;
    }
}
