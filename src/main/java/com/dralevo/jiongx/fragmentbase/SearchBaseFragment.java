/*
 * Builds a search screen with a text box, a row of past queries read from the local search-history
 * database, and a list filled from a server response. Submitting by the keyboard action or by the
 * search button stores the trimmed keyword in history. It then asks the host MainBaseActivity to
 * switch to SEARCH_RESULT_FRAGMENT with a JSON payload holding from, time and keyword. Tapping a
 * history entry does the same without storing it again. The server list arrives asynchronously
 * through mHandler on the main thread, after initView posts a request carrying mApp, read from the
 * fragment's param argument.
 */
package com.dralevo.jiongx.fragmentbase;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.db.DBManager_search_his;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.utils.SearchTopicUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Declared abstract, so only subclasses are created; mParamJson and mFragmentName used below are
 * inherited rather than declared here.
 */
public abstract class SearchBaseFragment extends BackHandleFragment {

    private EditText search_fragment_head_search_et;
    /**
     * Replaced, not appended to, each time intHisContainer reloads history from the database.
     */
    private List<String> mSearchHis = new ArrayList<String>();
    private List<String> mSearchTj = new ArrayList<String>();//搜索推荐
    private FlowLayout search_fragment_his_containr;
    private LinearLayout search_fragment_tj_containr;

    /**
     * Holds baseClass from the param JSON; stays null when there are no arguments, the param is
     * blank or the key is absent, and is then sent as a null baseclass value.
     */
    private String mApp;
    /**
     * Kept from onCreateView because intHisContainer inflates rows again later, for example after
     * the history is deleted.
     */
    private LayoutInflater mInflater;
    private View search_fragment_his_containr_head;
    private View search_fragment_delete_his;
    private View search_fragment_head_search_v;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        if (getArguments() != null) {
            this.mParamJson = getArguments().getString("param");
            // A null or whitespace-only param skips parsing; a non-blank but malformed param makes
            // JSON.parseObject throw out of onCreateView.
            if (this.mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())){
                JSONObject jsonObject = JSON.parseObject(mParamJson);
                this.mApp = jsonObject.getString("baseClass");
            }
        } else {
            this.mParamJson = null;
        }
        // Must be assigned before initView, which calls intHisContainer and so needs mInflater.
        this.mInflater = inflater;
        initView(view);
        return view;
    }

    private void initView(View view) {

        this.search_fragment_his_containr_head = view.findViewById(R.id.search_fragment_his_containr_head);

        View search_fragment_head_back_v = view.findViewById(R.id.search_fragment_head_back_v);
        search_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });

        this.search_fragment_head_search_v = view.findViewById(R.id.search_fragment_head_search_v);
        this.search_fragment_head_search_et = view.findViewById(R.id.search_fragment_head_search_et);

        this.search_fragment_tj_containr = view.findViewById(R.id.search_fragment_tj_containr);
        this.search_fragment_his_containr = view.findViewById(R.id.search_fragment_his_containr);
        this.search_fragment_delete_his = view.findViewById(R.id.search_fragment_delete_his);
        this.search_fragment_head_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Accepts the send or search IME action or an Enter key event; every other action
                // skips the block but still returns true, consuming it.
                if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){
                    search_fragment_head_search_et.clearFocus();
                    String searchkeyword = DataUtils.getEditText(search_fragment_head_search_et);
                    // A null, empty or whitespace-only keyword shows a short toast and stops, so
                    // nothing is stored or opened.
                    if(searchkeyword==null || "".equals(searchkeyword.trim())){
                        Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    DBManager_search_his dBManager_search_his = new DBManager_search_his(getActivity());
                    // History gets the trimmed text, but the payload below gets it untrimmed: "
                    // cat " is stored as "cat" and sent as "  cat ".
                    dBManager_search_his.add(searchkeyword.trim());
                    ScreenUtils.hideKeyboard(getActivity(),search_fragment_head_search_et);
                    // The cast requires the host activity to be a MainBaseActivity; any other host
                    // throws ClassCastException.
                    MainBaseActivity mainBaseActivity = (MainBaseActivity)getActivity();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from", MainBaseActivity.SEARCH_FRAGMENT);
                    // The current time in epoch milliseconds, written as a decimal string.
                    jsonObject.put("time",""+new Date().getTime());
                    jsonObject.put("keyword",searchkeyword);
                    mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
                }
                return true;
            }
        });

        this.search_fragment_head_search_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the editor-action path, except the edit text does not get
                // clearFocus first.
                String searchkeyword = DataUtils.getEditText(search_fragment_head_search_et);
                if(searchkeyword==null || "".equals(searchkeyword.trim())){
                    Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    return;
                }

                DBManager_search_his dBManager_search_his = new DBManager_search_his(getActivity());
                dBManager_search_his.add(searchkeyword.trim());
                ScreenUtils.hideKeyboard(getActivity(),search_fragment_head_search_et);
                MainBaseActivity mainBaseActivity = (MainBaseActivity)getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", MainBaseActivity.SEARCH_FRAGMENT);
                jsonObject.put("time",""+new Date().getTime());
                jsonObject.put("keyword",searchkeyword);
                mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);

            }
        });

        this.search_fragment_delete_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除历史记录
                DBManager_search_his dBManager_search_his = new DBManager_search_his(getActivity());
                // Removes every row of mi_search_his, then rebuilds the row so it empties and its
                // header hides.
                dBManager_search_his.exesql("delete from mi_search_his");
                intHisContainer();
            }
        });

        // History is drawn synchronously from the database before the network request is posted.
        intHisContainer();//历史记录初始化

        //搜索推荐
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put("baseclass",mApp);
        Weburl weburl = new Weburl();
        // The reply is delivered to mHandler; only what 1281 is acted on there, and a 1280 message
        // falls through the switch unhandled.
        weburl.AsynsPost(HttpUtils.BASE_URL+"/app/all/app_get_search_tj.php",hashMap,1281,1280,this.mHandler);

    }

    //初始化历史记录
    private void intHisContainer(){
        DBManager_search_his DBManager_sys = new DBManager_search_his(getActivity());
        // Reads from the database on the calling thread, here the UI thread, passing 8 to
        // getSearchhis.
        this.mSearchHis = DBManager_sys.getSearchhis(8);
        // Clearing first keeps repeated calls from stacking duplicate rows.
        this.search_fragment_his_containr.removeAllViews();
        for (int i = 0; i < this.mSearchHis.size(); i++) {
            View search_fragment_his_itemv = this.mInflater.inflate(R.layout.item_search_his,this.search_fragment_his_containr,false);
            TextView item_search_his_tv = search_fragment_his_itemv.findViewById(R.id.item_search_his_tv);
            item_search_his_tv.setText(this.mSearchHis.get(i));
            // The keyword is stored on the row itself so the listener reads it from the clicked
            // view, not from the loop index.
            search_fragment_his_itemv.setTag(R.string.tag_string_1,this.mSearchHis.get(i));
            search_fragment_his_itemv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenUtils.hideKeyboard(getActivity(),search_fragment_head_search_et);
                    String keyword = (String)view.getTag(R.string.tag_string_1);
                    MainBaseActivity mainBaseActivity = (MainBaseActivity)getActivity();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from", MainBaseActivity.SEARCH_FRAGMENT);
                    jsonObject.put("time",""+new Date().getTime());
                    jsonObject.put("keyword",keyword);
                    mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_RESULT_FRAGMENT,jsonObject.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);

                }
            });
            this.search_fragment_his_containr.addView(search_fragment_his_itemv);
        }
        this.search_fragment_his_containr.invalidate();
        // The history header shows only when at least one entry was loaded.
        if(this.mSearchHis.size() > 0){
            this.search_fragment_his_containr_head.setVisibility(View.VISIBLE);
        }else {
            this.search_fragment_his_containr_head.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may update views
     * directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what){
                    case 1281:
                        String resultjson = (String)msg.obj;
                        // The parsed list replaces mSearchTj, and SearchTopicUtils renders it into
                        // the container, also given the edit text and mFragmentName.
                        SearchBaseFragment.this.mSearchTj = SysParse.parSearchTjJsonStr(resultjson);
                        SearchTopicUtils searchTopicUtils = new SearchTopicUtils(getActivity(),mFragmentName,search_fragment_head_search_et);
                        searchTopicUtils.intit(SearchBaseFragment.this.mSearchTj,search_fragment_tj_containr);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
