/*
 * Builds one list-row View for a ShfPojo and wires its click handlers. getItemView inflates the
 * row, fills in the title, the circular user avatar, the user name and a styled state label, then
 * hands the bottom container to BtUI. The item's ShfPojo is attached to the avatar and the label
 * as view tags, so each listener reads the object it belongs to and can update it in place.
 * getItemView must run before getCzView or getmBtViewContainer is called, because only getItemView
 * sets the fields those getters return.
 */
package com.dralevo.jiongx.utils.itemView;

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
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.ShfPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;

import java.util.Date;

public class GetShfItemView {

    /**
     * Host activity, used for inflation, Glide, colors and uid lookup; the avatar click also casts
     * it to MainBaseActivity.
     */
    private Activity mContext;

    /**
     * Passed as the "from" value when switching to the user page, and passed on to BtUI.
     */
    private String mCurrentFragment;

    /**
     * Label view from the last getItemView call; null until that call.
     */
    private TextView mGzView;

    private View mBtViewContainer;

    /**
     * Optional outside view, only forwarded to BtUI.
     */
    private View mOutZanView;

    /**
     * Optional outside label that copies the text and style of this row's label on each click; may
     * be null.
     */
    private TextView mOutGzView;

    public TextView getCzView() {
        return mGzView;
    }

    public View getmBtViewContainer() {
        return mBtViewContainer;
    }

    public GetShfItemView(Activity context, String currentFragment, TextView textView, View outZanView) {
        this.mOutGzView = textView;
        this.mContext = context;
        this.mCurrentFragment = currentFragment;
        this.mOutZanView = outZanView;
    }

    /**
     * Returns a new row that is not yet attached to parent; parent only supplies layout params, so
     * the caller must add the view itself.
     */
    public View getItemView(LinearLayout parent, ShfPojo shfPojo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Avatar load options: circle-shape placeholder, center crop, then a circular transform,
        // with both source and resized images kept in Glide's disk cache.
        RequestOptions requestOptions_i = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // attachToRoot is false, so the inflated row is returned on its own rather than parent.
        final View view = inflater.inflate(R.layout.item_shf_list, parent, false);

        ((TextView) view.findViewById(R.id.shf_item_head_title_tv)).setText(shfPojo.getTitle());

        RelativeLayout myAction = view.findViewById(R.id.shf_item_my_action_container);

        View warning = view.findViewById(R.id.shf_item_head_warning_v);
        RelativeLayout bottomContainer = view.findViewById(R.id.item_shf_bottom_container);
        View detailPadding = view.findViewById(R.id.item_shf_detail_padding);

        View scrollView = view.findViewById(R.id.item_shf_ht_bt_container);

        // This row style hides the scroll, own-action, bottom and warning parts and shows only the
        // detail padding.
        scrollView.setVisibility(View.GONE);
        detailPadding.setVisibility(View.VISIBLE);
        myAction.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        warning.setVisibility(View.GONE);

        LinearLayout ccontainer = view.findViewById(R.id.item_shf_comment_container);
        // Clears any children the layout gives the comment container so it starts empty.
        ccontainer.removeAllViews();
        ccontainer.requestLayout();

        ImageView userHead = (ImageView) view.findViewById(R.id.shf_item_head_user_iv);

        Glide.with(mContext).asDrawable()
                .load(DataUtils.getGlideUrl(shfPojo.getUserImg(), mContext))
                .apply(requestOptions_i)
                .into(userHead);

        // The listener reads the pojo from the tag rather than from the enclosing variable.
        userHead.setTag(R.string.tag_string_2, shfPojo);
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The host must be a MainBaseActivity, or the cast throws ClassCastException.
                ShfPojo shfPojo = (ShfPojo) v.getTag(R.string.tag_string_2);
                MainBaseActivity mainBaseActivity = (MainBaseActivity) mContext;

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", mCurrentFragment);
                // Current time in epoch milliseconds, sent as a string.
                jsonObject.put("time", "" + (new Date().getTime()));
                jsonObject.put("userId", shfPojo.getUserid());
                jsonObject.put("userImg", shfPojo.getUserImg());

                mainBaseActivity.switchFragment(MainBaseActivity.USER_FRAGMENT,
                        jsonObject.toJSONString(),
                        true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        null);
            }
        });
        TextView userName = (TextView) view.findViewById(R.id.shf_item_head_user_name_tv);

        userName.setText(shfPojo.getUserName());

        TextView gzView = view.findViewById(R.id.item_shf_head_gz_tv);
        gzView.setVisibility(View.VISIBLE);
        // hasGz 1 or 2 gets the grey style (labels 已关注 and 互关注); any other value, including 0 and
        // -1, gets the yellow 关注 style.
        int isGzz = shfPojo.getHasGz();
        if (isGzz == 1) {
            gzView.setText("已关注");
            gzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            gzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
        } else if (isGzz == 2) {
            gzView.setText("互关注");
            gzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            gzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
        } else {
            gzView.setText("关注");
            gzView.setBackgroundResource(R.drawable.shape_buttom_gz);
            gzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
        }

        // With no stored uid the label stays visible; with a uid it is hidden only when it matches
        // the item's user id, so users see no label on their own items.
        String uid = DataUtils.getUid(mContext);

        if (uid == null || "".equalsIgnoreCase(uid.trim())) {
            gzView.setVisibility(View.VISIBLE);
        } else {
            // parseInt throws NumberFormatException if the stored uid is not a plain integer.
            if (Integer.parseInt(uid) == shfPojo.getUserid()) {
                gzView.setVisibility(View.GONE);
            } else {
                gzView.setVisibility(View.VISIBLE);
            }
        }

        gzView.setTag(R.string.tag_string_1, shfPojo);

        gzView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(mContext);
                // Clicks do nothing when no uid is stored; unlike the check above, the uid is not
                // trimmed here.
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    return;
                }

                ShfPojo shfPojo = (ShfPojo) v.getTag(R.string.tag_string_1);

                // Each click flips the state and saves it on the tagged pojo, so the next click
                // sees the new value: -1 becomes 1 and 0 becomes 2 (both call addGz), 1 becomes -1
                // and 2 becomes 0 (both call deleteGz). Any other value leaves the view and pojo
                // unchanged.
                int isGzz = shfPojo.getHasGz();
                TextView textView = (TextView) v;
                if (isGzz == -1) {
                    textView.setText("已关注");
                    textView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
                    // Mirrors the new label onto the outside view, if one was given.
                    if (mOutGzView != null) {
                        mOutGzView.setText("已关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
                    }

                    shfPojo.setHasGz(1);


                    ActionUtils.addGz(shfPojo.getUserid(), mContext);
                } else if (isGzz == 0) {
                    textView.setText("互关注");
                    textView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
                    if (mOutGzView != null) {
                        mOutGzView.setText("互关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
                    }

                    shfPojo.setHasGz(2);

                    ActionUtils.addGz(shfPojo.getUserid(), mContext);
                } else if (isGzz == 1) {
                    textView.setText("关注");
                    textView.setBackgroundResource(R.drawable.shape_buttom_gz);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                    if (mOutGzView != null) {
                        mOutGzView.setText("关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                    }

                    shfPojo.setHasGz(-1);

                    ActionUtils.deleteGz(shfPojo.getUserid(), mContext);
                } else if (isGzz == 2) {
                    textView.setText("关注");
                    textView.setBackgroundResource(R.drawable.shape_buttom_gz);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));

                    if (mOutGzView != null) {
                        mOutGzView.setText("关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                    }

                    shfPojo.setHasGz(0);

                    ActionUtils.deleteGz(shfPojo.getUserid(), mContext);
                }

            }
        });


        // Saved so getCzView can return this row's label after the call.
        mGzView = gzView;
        //适用点赞加载单独布局-------------------------------------------------------------------------
        View btContainerView = view.findViewById(R.id.item_bt_detail_container);

        btContainerView.setVisibility(View.VISIBLE);

        // BtUI fills the bottom container; the outside view given at construction goes with it.
        BtUI btUI = new BtUI(mContext, mCurrentFragment, mOutZanView);
        btUI.intiBt(btContainerView);

        mBtViewContainer = btContainerView;

        return view;
    }

}
