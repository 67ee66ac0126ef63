/*
 * Binds the entries of a personal menu, each with an icon and a title, and makes a tapped row open
 * the MainBaseActivity fragment picked by that entry's tag. Each bind also chooses which divider
 * and highlight views the row shows, based on the entry's tag and its highLine value.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.MyListPojo;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;

import java.util.Date;
import java.util.List;

public class MyListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * The caller's list is kept as given and read on every bind.
     */
    private List<MyListPojo> mModels;
    private String mCurrentFragment;

    public MyListAdapter(List<MyListPojo> mDatas, Activity mContext, String mCurrentFragment) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mModels = mDatas;
        this.mCurrentFragment = mCurrentFragment;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_my_list, parent, false);
        return new CommonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        final MyListPojo listPojo = mModels.get(position);
        final View mRootView = holder.mRootView;
        ((ImageView) (mRootView.findViewById(R.id.item_my_iv))).setImageResource(listPojo.getResureceId());
        ((TextView) (mRootView.findViewById(R.id.item_my_title))).setText(listPojo.getTitle());
        // The click handler reads the entry from this tag, which every bind resets, so a recycled
        // row opens the fragment for the entry it now shows.
        mRootView.setTag(R.string.tag_string_1, listPojo);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are matched ignoring case, so "SC" and "sc" both open the favourites
                // fragment; a tag matching none of the six leaves the click with no effect.
                String tag = ((MyListPojo) v.getTag(R.string.tag_string_1)).getTag();
                if ("sc".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbActivity = (MainBaseActivity) mContext;
                    JSONObject params = new JSONObject();
                    // Every target fragment gets the same arguments: the current fragment name as
                    // "from" and the current time in milliseconds.
                    params.put("from", mCurrentFragment);
                    params.put("time", new Date().getTime() + "");
                    mbActivity.switchFragment(MainBaseActivity.SC_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if ("zan".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbActivity = (MainBaseActivity) mContext;
                    JSONObject params = new JSONObject();
                    params.put("from", mCurrentFragment);
                    params.put("time", new Date().getTime() + "");
                    mbActivity.switchFragment(MainBaseActivity.MY_ZAN_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if ("comment".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbActivity = (MainBaseActivity) mContext;
                    JSONObject params = new JSONObject();
                    params.put("from", mCurrentFragment);
                    params.put("time", new Date().getTime() + "");
                    mbActivity.switchFragment(MainBaseActivity.MY_COMMENT_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if ("zp".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbActivity = (MainBaseActivity) mContext;
                    JSONObject params = new JSONObject();
                    params.put("from", mCurrentFragment);
                    params.put("time", new Date().getTime() + "");
                    mbActivity.switchFragment(MainBaseActivity.ZUOPIN_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if ("msg".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbActivity = (MainBaseActivity) mContext;
                    JSONObject params = new JSONObject();
                    params.put("from", mCurrentFragment);
                    params.put("time", new Date().getTime() + "");
                    mbActivity.switchFragment(MainBaseActivity.MSG_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if ("setting".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbActivity = (MainBaseActivity) mContext;
                    JSONObject params = new JSONObject();
                    params.put("from", mCurrentFragment);
                    params.put("time", new Date().getTime() + "");
                    mbActivity.switchFragment(MainBaseActivity.SETTING_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            }
        });
        // The "setting" entry shows the second divider and hides the first; every other entry
        // hides the second.
        if ("setting".equalsIgnoreCase(listPojo.getTag())) {
            mRootView.findViewById(R.id.item_my_div2).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.item_my_div).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.item_my_div2).setVisibility(View.GONE);
        }
        // Together with the block above, this yields: "msg" shows neither divider, "setting" shows
        // only item_my_div2, and any other tag shows only item_my_div. The else-if skips "setting"
        // so its hidden first divider stays hidden.
        if ("msg".equalsIgnoreCase(listPojo.getTag())) {
            mRootView.findViewById(R.id.item_my_div).setVisibility(View.GONE);
        } else if (!"setting".equalsIgnoreCase(listPojo.getTag())) {
            mRootView.findViewById(R.id.item_my_div).setVisibility(View.VISIBLE);
        }
        View myListHighLightView = mRootView.findViewById(R.id.item_my_hightlight_v);
        // The highlight view shows only for a non-null highLine above zero; null, zero or negative
        // values hide it, so a recycled row never keeps an earlier entry's highlight.
        if (listPojo.getHighLine() == null) {
            myListHighLightView.setVisibility(View.GONE);
        } else {
            if (listPojo.getHighLine() > 0) {
                myListHighLightView.setVisibility(View.VISIBLE);
            } else {
                myListHighLightView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
