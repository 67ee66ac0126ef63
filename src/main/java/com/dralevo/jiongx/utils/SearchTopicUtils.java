/*
 * Fills a parent view with up to ten hot-search topics, two to a row, and makes each topic
 * clickable. Each topic gets a rank icon for its position and, at random, a hot tag, a new tag or
 * no tag. Clicking a topic hides the keyboard and saves the keyword to search history. It then
 * asks the hosting MainBaseActivity to switch to the search-result fragment, passing JSON that
 * holds the source fragment, the time and the keyword.
 */
package com.dralevo.jiongx.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.db.DBManager_search_his;

import java.util.Date;
import java.util.List;
import java.util.Random;

public class SearchTopicUtils {
    private EditText mEditText;
    private Activity mContext;
    private String mCurrentFragment;

    //热搜图标id(图标仅限10个)
    private int[] res = {R.mipmap.hot_1, R.mipmap.hot_2, R.mipmap.hot_3, R.mipmap.hot_4, R.mipmap.hot_5,
            R.mipmap.hot_6, R.mipmap.hot_7, R.mipmap.hot_8, R.mipmap.hot_9, R.mipmap.hot_10};


    /**
     * mCurrentFragment becomes the "from" value of every search started here. mEditText may be
     * null; in that case the keyboard is neither hidden nor shown.
     */
    public SearchTopicUtils(Activity mContext,String mCurrentFragment, EditText mEditText) {
        this.mContext = mContext;
        this.mCurrentFragment = mCurrentFragment;
        this.mEditText = mEditText;
    }

    //初始化热搜话题
    public void intit(List<String> topicList, ViewGroup parent) {

        try {

            LayoutInflater inflater = LayoutInflater.from(mContext);

            View view = null;
            TextView topicTv;
            ImageView topicNumIv;
            ImageView topicTagIv;
            int tag;
            for (int i = 0; i < topicList.size(); i++) {

                // Stops after index 9, so at most ten topics appear and res[i] stays within its
                // ten icons.
                if (i > 9) {
                    break;
                }

                // nextInt(10) gives 0 to 9. A value of 2 or 6 shows the hot tag, 1 or 7 shows the
                // new tag, and the other six values hide the tag, so each tag comes up about one
                // time in five.
                tag = new Random().nextInt(10);

                // An even position inflates a new row and fills its left half. The odd position
                // after it fills the right half of that same row, through the view variable kept
                // from the previous pass. With five topics the rows are (0,1), (2,3) and (4), and
                // the last row's right half is left as inflated.
                if (i % 2 == 0) {

                    view = inflater.inflate(R.layout.item_search,
                            parent, false);
                    parent.addView(view);

                    topicTv = (TextView) view.findViewById(R.id.search_item_left_tv);

                    topicNumIv = (ImageView) view.findViewById(R.id.search_item_left_num_iv);

                    topicTagIv = (ImageView) view.findViewById(R.id.search_item_left_tag_iv);

                    topicNumIv.setImageResource(res[i]);

                    if (tag == 2 || tag == 6) {//热门
                        topicTagIv.setImageResource(R.mipmap.ic_search_topic_hot_newstyle);
                        topicTagIv.setVisibility(View.VISIBLE);
                    } else if (tag == 1 || tag == 7) {//最新
                        topicTagIv.setImageResource(R.mipmap.ic_search_topic_new_newstyle);
                        topicTagIv.setVisibility(View.VISIBLE);
                    } else {
                        topicTagIv.setVisibility(View.GONE);
                    }

                } else {

                    topicTv = (TextView) view.findViewById(R.id.search_item_right_tv);

                    topicNumIv = (ImageView) view.findViewById(R.id.search_item_right_num_iv);

                    topicTagIv = (ImageView) view.findViewById(R.id.search_item_right_tag_iv);

                    topicNumIv.setImageResource(res[i]);

                    if (tag == 2 || tag == 6) {//热门
                        topicTagIv
                                .setImageResource(R.mipmap.ic_search_topic_hot_newstyle);
                        topicTagIv.setVisibility(View.VISIBLE);
                    } else if (tag == 1 || tag == 7) {//最新
                        topicTagIv
                                .setImageResource(R.mipmap.ic_search_topic_new_newstyle);
                        topicTagIv.setVisibility(View.VISIBLE);
                    } else {
                        topicTagIv.setVisibility(View.GONE);
                    }
                }

                topicTv.setText(topicList.get(i));
                // The keyword is stored on the view so the click code reads the text of whichever
                // view was tapped.
                topicTv.setTag(R.string.tag_string_1, topicList.get(i));
                topicTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //隐藏软键盘
                        if (mEditText != null) {
                            ScreenUtils.hideKeyboard(mContext,
                                    mEditText);
                        }
                        String keyword = (String) v.getTag(R.string.tag_string_1);
                        // History gets the trimmed keyword, while the JSON below carries the
                        // keyword exactly as tapped.
                        new DBManager_search_his(mContext).add(keyword.trim());
                        // The click handler expects the activity to be a MainBaseActivity. With
                        // any other activity the cast fails at click time, outside the try block
                        // above.
                        MainBaseActivity mBaseActivity = (MainBaseActivity) mContext;
                        JSONObject mData = new JSONObject();
                        mData.put("from", mCurrentFragment);
                        // Milliseconds since the epoch, stored as a string.
                        mData.put("time", new Date().getTime() + "");
                        mData.put("keyword", keyword);
                        mBaseActivity.switchFragment(
                                MainBaseActivity.SEARCH_RESULT_FRAGMENT,
                                mData.toJSONString(), true,
                                R.anim.slide_right_in,
                                R.anim.slide_left_out,
                                null);
                    }
                });
            }

            parent.invalidate();
            parent.requestFocus();

            //显示软键盘
            if (mEditText != null) {
                ScreenUtils.showKeyboard(mContext, mEditText);
            }
        } catch (Exception ex) {
        }
    }

}
