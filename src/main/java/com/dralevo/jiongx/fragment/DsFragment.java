/*
 * Runs the discovery page: a search box whose hint lists suggested keywords, two tabs of topic
 * tags, and a ranked list of posts. initView wires the clicks and fires four asynchronous POSTs
 * through Weburl. Each POST passes a success code, a failure code and mHandler. The handler parses
 * the reply string in msg.obj, stores it in mHtInfoPojos or mReties, and rebuilds the matching
 * container. A tap on a search, a tag or a post hands a JSON param string to the host
 * MainBaseActivity's switchFragment to open another page.
 */
package com.dralevo.jiongx.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activity.MainActivity;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.db.DBManager_search_his;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.HtParse;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.HtInfoPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.utils.SearchTopicUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DsFragment extends BackHandleFragment {

    /**
     * Rank badges that initRetieBlocks picks by list position: the first post gets hot_1, the
     * second hot_2, and so on through the ten entries.
     */
    private int[] res={R.mipmap.hot_1,R.mipmap.hot_2,R.mipmap.hot_3,R.mipmap.hot_4,R.mipmap.hot_5,R.mipmap.hot_6,R.mipmap.hot_7,R.mipmap.hot_8,R.mipmap.hot_9,R.mipmap.hot_10};

    /**
     * Topics from the latest 1285 reply, or an empty list after 1284; initHtBlocks redraws the
     * flow layout from it.
     */
    private List<HtInfoPojo> mHtInfoPojos;

    /**
     * Posts from the latest 1287 reply, or an empty list after 1286; initRetieBlocks draws them in
     * order.
     */
    private List<JiongPojo> mReties;

    private LayoutInflater mInflater;
    private FlowLayout ds_fragment_fl_container;
    private TextView ds_fragment_ht1_tv;
    private View ds_fragment_ht1_div;

    private TextView ds_fragment_ht2_tv;
    private View ds_fragment_ht2_div;

    private View ds_fragment_ht1_v;
    private View ds_fragment_ht2_v;

    /**
     * initHtBlocks switches this view and the loading view together, once a topic reply, good or
     * failed, has been handled.
     */
    private View ds_fragment_scroll_container;
    private View ds_fragment_loading_v;

    private EditText ds_fragment_jiongx_head_search_et;
    private View ds_fragment_jiongx_head_search_v;

    private LinearLayout ds_fragment_retie_container;
    private LinearLayout ds_fragment_search_tj_container;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ds, container, false);
        // The "param" argument is read into the base class's mParamJson; with no arguments at all
        // it is set to null.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
            }
        } else {
            mParamJson = null;
        }
        mInflater=inflater;

        initView(view);

        return view;
    }

    private void initView(View view) {
        ds_fragment_retie_container = view.findViewById(R.id.ds_fragment_retie_container);
        ds_fragment_search_tj_container = view.findViewById(R.id.ds_fragment_search_tj_container);

        view.findViewById(R.id.ds_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        ds_fragment_scroll_container = view.findViewById(R.id.ds_fragment_scroll_container);
        ds_fragment_loading_v = view.findViewById(R.id.ds_fragment_loading_v);

        ds_fragment_fl_container = (FlowLayout) view.findViewById(R.id.ds_fragment_fl_container);

        ds_fragment_ht1_v = view.findViewById(R.id.ds_fragment_ht1_v);
        ds_fragment_ht1_tv = (TextView) view.findViewById(R.id.ds_fragment_ht1_tv);
        ds_fragment_ht1_div = view.findViewById(R.id.ds_fragment_ht1_div);

        ds_fragment_ht2_v = view.findViewById(R.id.ds_fragment_ht2_v);
        ds_fragment_ht2_tv = (TextView) view.findViewById(R.id.ds_fragment_ht2_tv);
        ds_fragment_ht2_div = view.findViewById(R.id.ds_fragment_ht2_div);

        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("userid", "-1");
        // First topic load for the default tab, sent with userid "-1" to a different endpoint from
        // the one the first tab's click uses. The reply arrives as 1285 with JSON in msg.obj, or
        // as 1284, which empties the list.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_ht_by_user.php", hashMap2, 1285, 1284, mHandler);

        // First tab: its title turns bold and black with its underline shown, the second tab's
        // title turns normal grey with its underline hidden, then topics reload with userid "-1".
        // Both tabs post with 1285/1284, so the flow layout shows whichever reply the handler gets
        // last.
        ds_fragment_ht1_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ds_fragment_ht1_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ds_fragment_ht1_div.setVisibility(View.VISIBLE);
                ds_fragment_ht1_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));

                ds_fragment_ht2_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ds_fragment_ht2_div.setVisibility(View.GONE);
                ds_fragment_ht2_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_999999));

                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("userid", "-1");
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_ht_by_user_new.php", hashMap2, 1285, 1284, mHandler);
            }
        });

        ds_fragment_ht2_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ds_fragment_ht1_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ds_fragment_ht1_div.setVisibility(View.GONE);
                ds_fragment_ht1_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_999999));

                ds_fragment_ht2_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ds_fragment_ht2_div.setVisibility(View.VISIBLE);
                ds_fragment_ht2_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));

                // The second tab needs a signed-in user. With an empty uid it only clears the flow
                // layout and sends no request. Otherwise it asks for that user's topics.
                if (DataUtils.getUid(getActivity()).equalsIgnoreCase("")) {
                    ds_fragment_fl_container.removeAllViews();
                    ds_fragment_fl_container.requestLayout();
                } else {
                    HashMap<String, String> hashMap2 = new HashMap<>();
                    hashMap2.put("userid", DataUtils.getUid(getActivity()));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_ht_by_user_new.php", hashMap2, 1285, 1284, mHandler);
                }
            }
        });

        ds_fragment_jiongx_head_search_et = view.findViewById(R.id.ds_fragment_jiongx_head_search_et);
        ds_fragment_jiongx_head_search_v = view.findViewById(R.id.ds_fragment_jiongx_head_search_v);
        ds_fragment_jiongx_head_search_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only keyword only shows a toast. Any other keyword is
                // stored trimmed in search history, the keyboard is hidden, and the search result
                // page opens.
                String keyword = DataUtils.getEditText(ds_fragment_jiongx_head_search_et);
                if (keyword != null && !"".equals(keyword.trim())) {
                    new DBManager_search_his(getActivity()).add(keyword.trim());
                    ScreenUtils.hideKeyboard(getActivity(), ds_fragment_jiongx_head_search_et);
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();

                    // from names this page, time is the current epoch milliseconds as text, and
                    // keyword is the text as typed, untrimmed. For example, " cat " goes here
                    // unchanged while history stores "cat".
                    JSONObject param = new JSONObject();
                    param.put("from", MainBaseActivity.DS_FRAGMENT);
                    param.put("time", "" + new Date().getTime());
                    param.put("keyword", keyword);
                    mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT, param.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);


                } else {
                    Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same search flow as the button, started by the IME search or send action or by an Enter
        // key event; any other action is ignored.
        ds_fragment_jiongx_head_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按下搜索、发送或回车键时执行搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ds_fragment_jiongx_head_search_et.clearFocus();

                    String keyword = DataUtils.getEditText(ds_fragment_jiongx_head_search_et);
                    if (keyword == null || "".equals(keyword.trim())) {
                        Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        new DBManager_search_his(getActivity()).add(keyword.trim());
                        ScreenUtils.hideKeyboard(getActivity(), ds_fragment_jiongx_head_search_et);
                        MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();

                        JSONObject param = new JSONObject();
                        param.put("from", MainBaseActivity.DS_FRAGMENT);
                        param.put("time", "" + new Date().getTime());
                        param.put("keyword", keyword);
                        mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT, param.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                    }
                }
                // Returns true for every action, matched or not, which tells the framework the
                // action was consumed.
                return true;
            }
        });

        // Suggested keywords for the baseclass AppUtils.APP_CURRENT arrive as 1283. Code 1282 has
        // no case in the handler, so on that path the hint and the suggestion strip stay
        // unchanged.
        HashMap<String, String> map = new HashMap<>();
        map.put("baseclass", AppUtils.APP_CURRENT);
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_search_tj.php", map, 1283, 1282, mHandler);

        HashMap<String, String> map2 = new HashMap<>();
        // Hot posts, requested with no parameters; they arrive as 1287 on success and 1286 on
        // failure.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_retie.php", map2, 1287, 1286, mHandler);
    }

    /**
     * Rebuilds the flow layout with one tag view per topic, in list order; a null or empty list
     * leaves the layout cleared. Each tag stores its HtInfoPojo under tag_string_1, so the click
     * can read back which topic was tapped and open HT_FRAGMENT with its id.
     */
    private void initHtBlocks(){
        LayoutInflater tagInflater = LayoutInflater.from(getActivity());
        ds_fragment_fl_container.removeAllViews();

        if (mHtInfoPojos!=null && mHtInfoPojos.size()>0) {
            for (HtInfoPojo htInfoPojo : mHtInfoPojos) {
                // Inflated with no parent, so the root's XML layout params are not applied and the
                // flow layout gives the tag its default params on addView.
                View tagView = tagInflater.inflate(R.layout.item_tag_list, null);
                TextView tagTv = (TextView) tagView.findViewById(R.id.item_tag_tv);
                tagTv.setText(htInfoPojo.getTitle());

                tagView.setTag(R.string.tag_string_1, htInfoPojo);

                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HtInfoPojo htInfoPojo = (HtInfoPojo) v.getTag(R.string.tag_string_1);

                        JSONObject param = new JSONObject();
                        param.put("id", htInfoPojo.getId());
                        param.put("from", MainBaseActivity.DS_FRAGMENT);
                        MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                        mainBaseActivity.switchFragment(MainBaseActivity.HT_FRAGMENT, param.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                    }
                });

                ds_fragment_fl_container.addView(tagView);
            }
        }

        ds_fragment_fl_container.requestLayout();

        // The page is revealed even for an empty list, so a failed request (1284) still ends the
        // loading state. A reply that throws while parsing never reaches this line.
        ds_fragment_scroll_container.setVisibility(View.VISIBLE);
        ds_fragment_loading_v.setVisibility(View.GONE);
    }


    /**
     * Rebuilds the post list from mReties in order. Each row gets a rank badge from res, the post
     * title, and its JiongPojo stored under tag_string_2 for the click.
     */
    private void initRetieBlocks() {
        LayoutInflater tagInflater = LayoutInflater.from(getActivity());
        ds_fragment_retie_container.removeAllViews();

        if (mReties!=null && mReties.size()>0) {
            int count = 0;
            for (JiongPojo jiongPojo : mReties) {
                // Inflated against the container without attaching, so the row keeps its XML
                // layout params; addView below attaches it.
                View retieView = tagInflater.inflate(R.layout.item_ds_retie, ds_fragment_retie_container, false);
                TextView itemDsRetieTextView = (TextView) retieView.findViewById(R.id.item_ds_retie_tv);
                ImageView itemDsRetieImg = retieView.findViewById(R.id.item_ds_retie_iv);
                itemDsRetieImg.setImageResource(res[count++]);
                itemDsRetieTextView.setText(jiongPojo.getTitle());

                retieView.setTag(R.string.tag_string_2, jiongPojo);

                retieView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the item detail page with the post's id and base class in the
                        // param, and also passes the JiongPojo object itself as the last argument.
                        JiongPojo jiongPojo = (JiongPojo) v.getTag(R.string.tag_string_2);
                        MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                        JSONObject param = new JSONObject();
                        param.put("from", MainActivity.DS_FRAGMENT);
                        param.put("time", "" + new Date().getTime());
                        param.put("itemId", jiongPojo.getId());
                        param.put("baseClass", jiongPojo.getBaseClass());
                        mainBaseActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, param.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, jiongPojo);
                    }
                });

                ds_fragment_retie_container.addView(retieView);
            }
        }
        ds_fragment_retie_container.invalidate();
        ds_fragment_retie_container.requestLayout();
    }

    /**
     * Bound to the main looper, so every case runs on the UI thread and may touch views directly.
     * The outer catch prints any exception rather than letting it reach the looper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1286:
                        mReties = new ArrayList<>();
                        initRetieBlocks();
                        break;
                    case 1287:
                        // A parse failure is swallowed here, so mReties and the list on screen
                        // keep their previous contents.
                        try {
                            String retiesStr = (String) msg.obj;
                            List<JiongPojo> jiongPojos = JiongParse.parsePL(retiesStr);
                            mReties = jiongPojos;
                            initRetieBlocks();
                        } catch (Exception e) {
                        }
                        break;
                    case 1284:
                        mHtInfoPojos = new ArrayList<>();
                        initHtBlocks();
                        break;
                    case 1285:
                        // If parsing throws, initHtBlocks is skipped; on the first load the
                        // loading view then stays up.
                        try {
                            String htsStr = (String) msg.obj;
                            List<HtInfoPojo> htInfoPojos = HtParse.parseHtInfo(htsStr);
                            mHtInfoPojos = htInfoPojos;
                            initHtBlocks();
                        } catch (Exception e) {
                        }
                        break;
                    case 1283:
                        // Joins the suggestions into the hint with " | " between items and none
                        // after the last. For example, [a, b, c] gives "a | b | c", and an empty
                        // list gives an empty hint.
                        String temp = "";
                        String searchJsonStr = (String) msg.obj;
                        List<String> searchTjStrs = SysParse.parSearchTjJsonStr(searchJsonStr);
                        for (int i = 0; i < searchTjStrs.size(); i++) {
                            temp = temp + searchTjStrs.get(i);
                            if (i < searchTjStrs.size() - 1) {
                                temp = temp + " | ";
                            }
                        }
                        ds_fragment_jiongx_head_search_et.setHint(temp);
                        // The same reply is parsed again for the suggestion strip inside its own
                        // try, so a failure here keeps the hint already set. A failure in the
                        // first parse goes to the outer catch and skips both.
                        try {
                            List<String> topicStrs = SysParse.parSearchTjJsonStr(searchJsonStr);
                            SearchTopicUtils searchTopicUtils = new SearchTopicUtils(getActivity(), MainActivity.DS_FRAGMENT, null);
                            searchTopicUtils.intit(topicStrs, ds_fragment_search_tj_container);
                        } catch (Exception e) {
                        }
                        break;
                    case 1280://接口数据错误
                        Toast.makeText(getActivity(), R.string.user_info_faile, Toast.LENGTH_SHORT).show();
                        break;
                    // The first parsed user opens MY_FRAGMENT with that user's id and image. A
                    // null or empty string, or an empty user list, ends in the failure toast
                    // instead.
                    case 1281:
                        UserPojo userPojo = null;
                        String jsonStr=(String) msg.obj;
                        if(jsonStr!=null && !"".equals(jsonStr)){
                            List<UserPojo> userPojos=SysParse.parseUserPojoJsonStr(jsonStr);
                            if(userPojos.size()>0){
                                userPojo = userPojos.get(0);
                                MainActivity mainActivity=(MainActivity)getActivity();
                                JSONObject param=new JSONObject();
                                param.put("from",MainActivity.DS_FRAGMENT);
                                param.put("time",""+new Date().getTime());
                                param.put("userId",userPojo.getUserId());
                                param.put("userImg",userPojo.getImg());
                                mainActivity.switchFragment(MainActivity.MY_FRAGMENT,param.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
                            }
                        }
                        if(userPojo==null){
                            Toast.makeText(getActivity(), R.string.user_info_faile, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
