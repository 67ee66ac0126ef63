/*
 * Builds and refreshes the row for one vote option of a JiongPojo. getVoteView inflates the row,
 * shows the option key, and stores the key, model and container as view tags. freshView later
 * reads those tags back and parses the model's vote string of "key,count" pairs separated by
 * semicolons. It then turns the row into a bar whose width is this option's share of all votes,
 * highlighted when it holds the highest count, so freshView needs a view made by getVoteView.
 */
package com.dralevo.jiongx.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.utils.ScreenUtils;

public class MyVoteViewHandler {

    public View getVoteView(Activity acticity, ViewGroup itemContainer, String itemTag, JiongPojo itemBasePojo) {
        View view = LayoutInflater.from(acticity).inflate(R.layout.item_jiong_vote, itemContainer, false);
        TextView item_jiong_vote_rs_tv = (TextView) view.findViewById(R.id.item_jiong_vote_rs_tv);
        // freshView reads the key and model tags back to find this option in the vote string.
        view.setTag(R.string.tag_vote_key, itemTag);
        view.setTag(R.string.tag_vote_model, itemBasePojo);
        view.setTag(R.string.tag_vote_container, itemContainer);
        item_jiong_vote_rs_tv.setText(itemTag);
        return view;
    }

    public void freshView(Activity acticity, View view) {
        JiongPojo itemTag = (JiongPojo) view.getTag(R.string.tag_vote_model);
        // Each entry must be "key,count" with an integer count; an entry without a comma, or with
        // a non-numeric count, throws from the array index or from parseInt.
        String[] votes = itemTag.getVotes().split(";");
        String key = (String) view.getTag(R.string.tag_vote_key);
        int maxPercent = 0;
        for (String vote : votes) {
            String[] oneVote = vote.split(",");
            if (Integer.parseInt(oneVote[1]) > maxPercent) {
                maxPercent = Integer.parseInt(oneVote[1]);
            }
        }
        // maxIndex is the first entry with the highest count, so on a tie only the earliest option
        // is highlighted. currentIndex stays -1 when the key is not found, which leaves
        // currentPercent at 0 and the row unhighlighted.
        int maxIndex = -1;
        int currentIndex = -1;
        int currentPercent = 0;
        int totalPercent = 0;
        for (int i = 0; i < votes.length; i++) {
            String[] oneVote = votes[i].split(",");
            // Keys match case-insensitively, and if the key appears twice, the last match wins.
            if (oneVote[0].equalsIgnoreCase(key)) {
                currentPercent = Integer.parseInt(oneVote[1]);
                currentIndex = i;
            }
            totalPercent += Integer.parseInt(oneVote[1]);
            if (Integer.parseInt(oneVote[1]) == maxPercent) {
                if (maxIndex < 0) {
                    maxIndex = i;
                }
            }
        }
        RelativeLayout.LayoutParams layoutParams = null;
        View item_jiong_vote_v1 = view.findViewById(R.id.item_jiong_vote_v1);
        TextView item_jiong_vote_rs_tv1 = (TextView) view.findViewById(R.id.item_jiong_vote_rs_tv1);
        TextView item_jiong_vote_rs_tv2 = (TextView) view.findViewById(R.id.item_jiong_vote_rs_tv2);
        TextView item_jiong_vote_rs_tv = (TextView) view.findViewById(R.id.item_jiong_vote_rs_tv);
        item_jiong_vote_v1.setVisibility(View.VISIBLE);
        item_jiong_vote_rs_tv1.setVisibility(View.VISIBLE);
        item_jiong_vote_rs_tv2.setVisibility(View.VISIBLE);
        item_jiong_vote_rs_tv.setVisibility(View.GONE);
        layoutParams = (RelativeLayout.LayoutParams) item_jiong_vote_v1.getLayoutParams();
        // Width = (screen width - 20dp in px) * current/total, where 40 / 2 is integer division
        // giving 20. For example, votes "A,3;B,5;C,2" with key B, a 1080px screen and 20dp = 60px
        // give (1080 - 60) * 5/10 = 510px. A total of 0 makes the float ratio NaN, which the int
        // cast turns into 0.
        int width = (int) ((ScreenUtils.getScreenWith(acticity) - ScreenUtils.dip2px(acticity, 40 / 2)) * (currentPercent * 1.0f / totalPercent));
        layoutParams.width = width;
        item_jiong_vote_v1.setLayoutParams(layoutParams);
        item_jiong_vote_rs_tv1.setText("" + key);
        item_jiong_vote_rs_tv2.setText(currentPercent + "票");
        // With "A,5;B,3;C,5" and key C, C has index 2 while maxIndex is 0, so C gets the low style
        // despite the tie.
        if (currentIndex == maxIndex) {
            item_jiong_vote_v1.setBackgroundResource(R.drawable.shape_vote_high);
            item_jiong_vote_rs_tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            item_jiong_vote_rs_tv2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            item_jiong_vote_v1.setBackgroundResource(R.drawable.shape_vote_low);
            item_jiong_vote_rs_tv1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            item_jiong_vote_rs_tv2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
