/*
 * Binds a list of user rows, each with an avatar, a name, follower and following counts, and a
 * follow button whose text and style come from the user's hasGz state. Tapping the avatar opens
 * the user screen through MainBaseActivity.switchFragment with a JSON payload. Tapping the button
 * when a uid is stored moves hasGz to its next state, restyles the button and calls
 * ActionUtils.addGz or deleteGz. The pojo is stored as a view tag so the listeners act on the user
 * currently bound, and onViewRecycled cancels the avatar load.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;

import java.util.List;

public class GzItemAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Held by reference to the caller's list, not a copy.
     */
    private List<UserPojo> mUserPojos;
    private Activity mContext;
    private LayoutInflater mInflater;
    private String mCurrentFragment;
    private RequestOptions mGlideOptionsCircle;

    public GzItemAdapter(Activity mContext, List<UserPojo> pojos,String mCurrentFragment) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mUserPojos = pojos;
        this.mCurrentFragment=mCurrentFragment;
        // The avatar is center-cropped, then made circular, with a circle placeholder and full
        // disk caching.
        this.mGlideOptionsCircle= new RequestOptions().placeholder(R.drawable.shape_circle_bg)
                .centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
    }
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.item_gz,viewGroup,false);
        return new CommonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder viewHolder, int i) {

        UserPojo pojo = mUserPojos.get(i);

        View mRootView = viewHolder.mRootView;
        ImageView iconIv = (ImageView)mRootView.findViewById(R.id.gz_item_iv);
        TextView gzNameTV = (TextView)mRootView.findViewById(R.id.gz_item_name_tv);
        TextView descrTv = (TextView)mRootView.findViewById(R.id.gz_item_name_descr);
        gzNameTV.setText(pojo.getUserName());
        // A user with 12 followers following 3 shows "粉丝:12  关注:3".
        String fensi="粉丝:"+pojo.getFensiCnt()+"  "+"关注:"+pojo.getGzCnt();
        descrTv.setText(fensi);

        iconIv.setTag(R.string.tag_string_1,pojo);
        iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPojo pojo = (UserPojo)view.getTag(R.string.tag_string_1);
                MainBaseActivity activity = (MainBaseActivity) mContext;
                JSONObject jsonObject = new JSONObject();
                // The payload carries the user id, the avatar and the "from" fragment id.
                jsonObject.put("userId",pojo.getUserId());
                jsonObject.put("userImg",pojo.getImg());
                jsonObject.put("from",mCurrentFragment);
                activity.switchFragment(MainBaseActivity.USER_FRAGMENT,jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });

        Glide.with(mContext).load(DataUtils.getGlideUrl(pojo.getImg(),mContext))
                .apply(mGlideOptionsCircle).into(iconIv);

        //状态
        TextView gzButton = (TextView)mRootView.findViewById(R.id.gz_item_gz_tv);

        // -1 and 0 both show "关注", 1 shows "已关注" and 2 shows "互关注". Any other value leaves the
        // button as the previous item bound to this view set it.
        Integer hasGz = pojo.getHasGz();
        //未关注
        if(hasGz == 0 || hasGz == -1) {
            gzButton.setText("关注");
            gzButton.setBackgroundResource(R.drawable.shape_buttom_gz);
            gzButton.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontYellow));
        } else if(hasGz == 1) {
            //关注
            gzButton.setText("已关注");
            gzButton.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            gzButton.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey_cacaca));
        } else if(hasGz == 2) {
            //互关
            gzButton.setText("互关注");
            gzButton.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            gzButton.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey_cacaca));
        }

        final Activity context = this.mContext;
        gzButton.setTag(R.string.tag_string_2,pojo);
        gzButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored uid the tap does nothing.
                String uid = DataUtils.getUid(context);
                if (uid != null && !"".equalsIgnoreCase(uid)) {
                    TextView gzButton = (TextView)v;
                    UserPojo pojo = (UserPojo) v.getTag(R.string.tag_string_2);
                    int shouldGz = pojo.getHasGz();
                    // The transitions are -1 to 1 and 0 to 2 when following, and 1 to -1 and 2 to
                    // 0 when unfollowing. So -1 and 0 differ only in the state that following
                    // leads to, and any other value changes nothing.
                    if(shouldGz == -1) {
                        gzButton.setText("已关注");
                        gzButton.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        // The request is sent and the local state and button update at once,
                        // without waiting for a result.
                        ActionUtils.addGz(pojo.getUserId(), mContext);
                        pojo.setHasGz(1);
                        gzButton.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey_cacaca));
                    } else if(shouldGz == 0) {
                        gzButton.setText("互关注");
                        gzButton.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        ActionUtils.addGz(pojo.getUserId(), mContext);
                        pojo.setHasGz(2);
                        gzButton.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontGrey_cacaca));
                    } else if(shouldGz == 1) {
                        gzButton.setText("关注");
                        gzButton.setBackgroundResource(R.drawable.shape_buttom_gz);
                        ActionUtils.deleteGz(pojo.getUserId(),mContext);
                        pojo.setHasGz(-1);
                        gzButton.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontYellow));
                    } else if(shouldGz == 2) {
                        gzButton.setText("关注");
                        gzButton.setBackgroundResource(R.drawable.shape_buttom_gz);
                        pojo.setHasGz(0);
                        ActionUtils.deleteGz(pojo.getUserId(),mContext);
                        gzButton.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontYellow));
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mUserPojos.size();
    }


    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View root = holder.mRootView;
        ImageView iconIv = root.findViewById(R.id.gz_item_iv);
        // Cancels any pending avatar load so it cannot land in a row that is reused for another
        // user.
        if(iconIv!=null) {
            Glide.with(this.mContext).clear(iconIv);
        }
    }
}
