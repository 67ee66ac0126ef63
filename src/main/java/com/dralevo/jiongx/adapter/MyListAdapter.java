/*
 * Shows a fixed menu of MyListPojo rows, each with an icon, a title, divider lines and a highlight
 * mark, and opens a screen when a row is tapped. The adapter keeps a reference to the caller's
 * list and reads it on every bind. Each tap reads the row's tag string and asks the hosting
 * MainBaseActivity to switch to the matching fragment. The JSON payload sent with each switch
 * holds the fragment name given to the constructor and the current time. The Activity passed in
 * must be a MainBaseActivity, or the cast fails on the first matching tap.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.pojo.MyListPojo;
import com.dralevo.jiongx.utils.CommonViewHolder;

import java.util.Date;
import java.util.List;

public class MyListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private LayoutInflater mInflater;
    private List<MyListPojo> mModels;
    private Activity mContext;
    /**
     * Sent as "from" in every navigation payload, so the opened fragment knows which screen
     * launched it.
     */
    private String mCurrentFragment;

    /**
     * The list is stored by reference, not copied, so changes the caller makes show up after the
     * next notify call.
     */
    public MyListAdapter(List<MyListPojo> list, Activity c, String from) {
        mInflater = LayoutInflater.from(c);
        mContext = c;
        mModels = list;
        mCurrentFragment = from;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_my_list, parent, false);
        CommonViewHolder cvh = new CommonViewHolder(view);
        return cvh;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Position comes from RecyclerView, so it lies in 0 to getItemCount() - 1 for the list as
        // it was when the rows were laid out.
        final MyListPojo mlp = mModels.get(position);

        View mRootView = holder.mRootView;
        ((ImageView) mRootView.findViewById(R.id.item_my_iv)).setImageResource(mlp.getResureceId());
        ((TextView) mRootView.findViewById(R.id.item_my_title)).setText(mlp.getTitle());
        // The listener reads the row model from the view tag at click time, so a reused holder
        // always acts on the item it was last bound to.
        mRootView.setTag(R.string.tag_string_1, mlp);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyListPojo mlp = (MyListPojo) v.getTag(R.string.tag_string_1);
                String tag = mlp.getTag();
                // Tags are compared ignoring case, and a null tag matches no branch. A tag with no
                // matching branch makes the tap do nothing.
                if ("sc".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbac = (MainBaseActivity) mContext;
                    JSONObject jobj = new JSONObject();
                    jobj.put("from", mCurrentFragment);
                    // Milliseconds since the epoch as a string, for example "1700000000000".
                    jobj.put("time", "" + (new Date()).getTime());
                    mbac.switchFragment(MainBaseActivity.SC_FRAGMENT, jobj.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if ("zan".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbac = (MainBaseActivity) mContext;
                    JSONObject jobj = new JSONObject();
                    jobj.put("from", mCurrentFragment);
                    jobj.put("time", "" + (new Date()).getTime());
                    mbac.switchFragment(MainBaseActivity.MY_ZAN_FRAGMENT, jobj.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if ("comment".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbac = (MainBaseActivity) mContext;
                    JSONObject jobj = new JSONObject();
                    jobj.put("from", mCurrentFragment);
                    jobj.put("time", "" + (new Date()).getTime());
                    mbac.switchFragment(MainBaseActivity.MY_COMMENT_FRAGMENT, jobj.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if ("zp".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbac = (MainBaseActivity) mContext;
                    JSONObject jobj = new JSONObject();
                    jobj.put("from", mCurrentFragment);
                    jobj.put("time", "" + (new Date()).getTime());
                    mbac.switchFragment(MainBaseActivity.ZUOPIN_FRAGMENT, jobj.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if ("msg".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbac = (MainBaseActivity) mContext;
                    JSONObject jobj = new JSONObject();
                    jobj.put("from", mCurrentFragment);
                    jobj.put("time", "" + (new Date()).getTime());
                    mbac.switchFragment(MainBaseActivity.MSG_FRAGMENT, jobj.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if ("setting".equalsIgnoreCase(tag)) {
                    MainBaseActivity mbac = (MainBaseActivity) mContext;
                    JSONObject jobj = new JSONObject();
                    jobj.put("from", mCurrentFragment);
                    jobj.put("time", "" + (new Date()).getTime());
                    mbac.switchFragment(MainBaseActivity.SETTING_FRAGMENT, jobj.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            }
        });
        // The dividers follow the tag. "setting" shows item_my_div2 and hides item_my_div. "msg"
        // hides both. Every other tag shows item_my_div and hides item_my_div2. Both views are set
        // on each bind because holders are reused and would otherwise keep the last item's state.
        if ("setting".equalsIgnoreCase(mlp.getTag())) {
            mRootView.findViewById(R.id.item_my_div2).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.item_my_div).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.item_my_div2).setVisibility(View.GONE);

        }
        if ("msg".equalsIgnoreCase(mlp.getTag())) {
            mRootView.findViewById(R.id.item_my_div).setVisibility(View.GONE);
        } else if (!"setting".equalsIgnoreCase(mlp.getTag())) {
            mRootView.findViewById(R.id.item_my_div).setVisibility(View.VISIBLE);
        }
        View tv = mRootView.findViewById(R.id.item_my_hightlight_v);
        // The mark shows only for a non-null value above zero. Null, 0 and negative values all
        // hide it, so a value of 3 shows it and 0 hides it.
        if (null == mlp.getHighLine()) {
            tv.setVisibility(View.GONE);
        } else {
            if (mlp.getHighLine().intValue() > 0) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
