/*
 * Binds a list of users into rows that show an avatar, a name, follower and following counts, and
 * a follow button whose label and style come from each user's hasGz value. Tapping the avatar asks
 * the hosting MainBaseActivity to open the user fragment, passing a JSON string with the user id,
 * image and the calling fragment's name. Tapping the button, when a uid is stored, flips hasGz on
 * the UserPojo itself, calls ActionUtils to add or remove the follow, and restyles the button in
 * place without rebinding. Recycled rows have their Glide load cleared.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.UserPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;

import java.util.List;

public class GzItemAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private List<UserPojo> mUserPojos;
    private LayoutInflater mInflater;
    /**
     * The click handlers cast this to MainBaseActivity, so the adapter must be built with that
     * activity type.
     */
    private Activity mContext;
    private RequestOptions mGlideOptionsCircle;
    /**
     * Sent as "from" in the user fragment argument.
     */
    private String mCurrentFragment;

    public GzItemAdapter(Activity activity, List<UserPojo> userPojos, String currentFragment) {
        mContext = activity;
        mInflater = LayoutInflater.from(mContext);
        mUserPojos = userPojos;
        mCurrentFragment = currentFragment;

        // Built once and shared by every row: the circle shape shows until the image loads, and
        // the image is center-cropped, cut to a circle and cached on disk.
        mGlideOptionsCircle = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_gz,parent,false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        final UserPojo mUserPojo = mUserPojos.get(position);
        View mRootView = holder.mRootView;

        ImageView mItemImageView = (ImageView) mRootView.findViewById(R.id.gz_item_iv);
        TextView mItemNameTextView = (TextView) mRootView.findViewById(R.id.gz_item_name_tv);
        TextView mItemNameDescTextView = (TextView) mRootView.findViewById(R.id.gz_item_name_descr);
        mItemNameTextView.setText(mUserPojo.getUserName());
        mItemNameDescTextView.setText("粉丝:" + mUserPojo.getFensiCnt() + "  关注:" + mUserPojo.getGzCnt());



        // The listener reads the user back from the tag at click time instead of holding the bound
        // value.
        mItemImageView.setTag(R.string.tag_string_1,mUserPojo);
        mItemImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPojo pojo = (UserPojo) v.getTag(R.string.tag_string_1);
                MainBaseActivity activity = (MainBaseActivity) mContext;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", pojo.getUserId());
                jsonObject.put("userImg", pojo.getImg());
                jsonObject.put("from", mCurrentFragment);
                activity.switchFragment(MainBaseActivity.USER_FRAGMENT,
                        jsonObject.toJSONString(),
                        true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        Glide.with(mContext).load(mUserPojo.getImg()).apply(mGlideOptionsCircle).into(mItemImageView);

        TextView mItemNameGzTextView = (TextView) mRootView.findViewById(R.id.gz_item_gz_tv);
        Integer hasGz = mUserPojo.getHasGz();
        // Values -1 and 0 both show "关注"; 1 shows "已关注" and 2 shows "互关注". Any other value sets
        // nothing, so the button keeps whatever a recycled row last showed.
        if (hasGz == 0 || hasGz == -1){
            mItemNameGzTextView.setText("关注");
            mItemNameGzTextView.setBackgroundResource(R.drawable.shape_buttom_gz);
            mItemNameGzTextView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGz));
        }else if(hasGz == 1) {
            mItemNameGzTextView.setText("已关注");
            mItemNameGzTextView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            mItemNameGzTextView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey));
        }else if(hasGz == 2) {
            mItemNameGzTextView.setText("互关注");
            mItemNameGzTextView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            mItemNameGzTextView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey));
        }

        mItemNameGzTextView.setTag(R.string.tag_string_2,mUserPojo);
        mItemNameGzTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored uid, the tap does nothing and neither the label nor the model
                // changes.
                String uid = DataUtils.getUid(mContext);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    return;
                }else {
                    TextView tv = (TextView) v;
                    UserPojo pojo = (UserPojo) v.getTag(R.string.tag_string_2);
                    int hasGz = pojo.getHasGz();
                    // The states toggle in pairs, -1↔1 and 0↔2. For example, a user at 0 who is
                    // tapped becomes 2 and shows "互关注". Tapping again returns to 0 and shows "关注",
                    // so the other side's follow is kept through the round trip.
                    if (hasGz == -1) {
                        tv.setText("已关注");
                        tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        ActionUtils.addGz(pojo.getUserId(),mContext);
                        // The change is written to the shared UserPojo, so a later rebind of this
                        // row shows the new state.
                        pojo.setHasGz(1);
                        tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
                    } else if (hasGz == 0) {
                        tv.setText("互关注");
                        tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        ActionUtils.addGz(pojo.getUserId(),mContext);
                        pojo.setHasGz(2);
                        tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
                    } else if (hasGz == 1) {
                        tv.setText("关注");
                        tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                        ActionUtils.deleteGz(pojo.getUserId(),mContext);
                        pojo.setHasGz(-1);
                        tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
                    } else if (hasGz == 2) {
                        tv.setText("关注");
                        tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                        pojo.setHasGz(0);
                        ActionUtils.deleteGz(pojo.getUserId(),mContext);
                        tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserPojos.size();
    }

    /**
     * Clearing the request keeps a late-finishing avatar load from landing in an ImageView that
     * now belongs to another user.
     */
    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView mItemImageView = (ImageView) holder.mRootView.findViewById(R.id.gz_item_iv);
        if(mItemImageView != null)
            Glide.with(mContext).clear(mItemImageView);

    }
}
