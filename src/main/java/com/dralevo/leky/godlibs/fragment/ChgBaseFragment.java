/*
 * Runs a timed quiz challenge in which each question must be answered before a per-second
 * countdown reaches zero. When the view is created, the device's grade is fetched to pick a rank
 * title and a horizontal native ad is preloaded. Start, retry and continue all call init, which
 * requests a question list; the handler parses it and calls next to render questions one at a
 * time, either as a single-choice list or as tiles moved into answer slots. The confirm button
 * stops the timer and scores the answer with check, then advances, shows the success panel with an
 * ad, or shows the failure panel. Per-item state lives in view tags that the click listeners write
 * and check reads.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.JiongParse;
import com.dralevo.leky.godlibs.pojo.ChgPojo;
import com.dralevo.leky.godlibs.utils.ADSLandNativeManager;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.IDSFileUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the view references, the question list and the current-question state that every method
 * and listener below shares; all screen changes come from the handler, the timer and the click
 * listeners.
 */
public abstract  class ChgBaseFragment extends BackHandleFragment {

    private View  chg_fragment_ans_container;
    private LinearLayout chg_fragment_ans_choice_container;
    private LinearLayout chg_fragment_ans_choice_container1;
    private LinearLayout chg_fragment_ans_choice_container2;
    private LinearLayout chg_fragment_ans_rs_container;
    private View  chg_fragment_chenggong_back_v;
    private View  chg_fragment_chenggong_ongoing_v;
    private LinearLayout  chg_fragment_chenggong_ads_v;
    private View  chg_fragment_chg_chenggong_container;
    private View  chg_fragment_chg_rs_container;
    private View  chg_fragment_chg_shibai_container;
    private View  chg_fragment_chg_start_container;
    private View  chg_fragment_chg_start_v;
    private LinearLayout  chg_fragment_choice_container;
    private TextView  chg_fragment_head_title_tv;
    private View  chg_fragment_loading_v;
    private View  chg_fragment_main_container;
    private View  chg_fragment_shibai_back_v;
    private View  chg_fragment_shibai_ongoing_v;
    private TextView  chg_fragment_timu_tv;
    private View  chg_fragment_tip_time_dg;

    private View chg_fragment_sure_v;
    private TextView chg_fragment_tip_time_tv;
    private TextView chg_fragment_tip_index_tv;

    /**
     * Position of the current question in mTimuPojos; reset to 0 when a new list arrives, raised
     * by the confirm button after a correct non-final answer, and shown to the user as index+1
     * over the list size.
     */
    private int index = 0;

    /**
     * Kept from onCreateView so that next can inflate option rows, tiles and slots long after view
     * creation.
     */
    private LayoutInflater mInflater;
    /**
     * Replaced as a whole by the parse result in the 1281 case; it starts empty, so next returns
     * early if it is called before any data arrives.
     */
    private List<ChgPojo> mTimuPojos = new ArrayList<ChgPojo>();
    /**
     * Expected answer of the current question: a 1-based option number for choice questions
     * (parsed by check), or for tile questions the text that the filled slots must join to, whose
     * length also sets the slot count.
     */
    private String mAns = "";
    /**
     * Picks both the layout built by next and the comparison done by check; a value matching
     * neither pair of constants builds nothing, and check then returns 0.
     */
    private String mBaseClass;
    /**
     * Level of the current question, copied from each question; it sets the countdown length and
     * is raised once after the last question before updateGrad sends it.
     */
    private int mGrade = 1;
    /**
     * Binds every view, wires the buttons, then starts the grade request and the ad preload; it
     * must finish before any handler message touches these fields.
     */
    private void initView(View rootView) {
        chg_fragment_chenggong_ads_v = (LinearLayout)rootView.findViewById(R.id.chg_fragment_chenggong_ads_v);
        chg_fragment_head_title_tv = (TextView) rootView.findViewById(R.id.chg_fragment_head_title_tv);
        chg_fragment_tip_time_tv = (TextView) rootView.findViewById(R.id.chg_fragment_tip_time_tv);
        chg_fragment_timu_tv = (TextView) rootView.findViewById(R.id.chg_fragment_timu_tv);
        chg_fragment_choice_container = (LinearLayout) rootView.findViewById(R.id.chg_fragment_choice_container);
        chg_fragment_ans_container = rootView.findViewById(R.id.chg_fragment_ans_container);
        chg_fragment_ans_rs_container = (LinearLayout) rootView.findViewById(R.id.chg_fragment_ans_rs_container);
        chg_fragment_ans_choice_container = (LinearLayout) rootView.findViewById(R.id.chg_fragment_ans_choice_container);
        chg_fragment_ans_choice_container1 = (LinearLayout) rootView.findViewById(R.id.chg_fragment_ans_choice_container1);
        chg_fragment_ans_choice_container2 = (LinearLayout) rootView.findViewById(R.id.chg_fragment_ans_choice_container2);
        chg_fragment_sure_v = rootView.findViewById(R.id.chg_fragment_sure_v);
        chg_fragment_loading_v =  rootView.findViewById(R.id.chg_fragment_loading_v);
        chg_fragment_chg_rs_container =  rootView.findViewById(R.id.chg_fragment_chg_rs_container);
        chg_fragment_shibai_back_v =  rootView.findViewById(R.id.chg_fragment_shibai_back_v);
        chg_fragment_shibai_ongoing_v =  rootView.findViewById(R.id.chg_fragment_shibai_ongoing_v);
        chg_fragment_chenggong_back_v =  rootView.findViewById(R.id.chg_fragment_chenggong_back_v);
        chg_fragment_chenggong_ongoing_v =  rootView.findViewById(R.id.chg_fragment_chenggong_ongoing_v);
        chg_fragment_tip_index_tv = (TextView) rootView.findViewById(R.id.chg_fragment_tip_index_tv);
        chg_fragment_chg_chenggong_container =  rootView.findViewById(R.id.chg_fragment_chg_chenggong_container);
        chg_fragment_chg_shibai_container =  rootView.findViewById(R.id.chg_fragment_chg_shibai_container);
        chg_fragment_chg_start_v =  rootView.findViewById(R.id.chg_fragment_chg_start_v);
        chg_fragment_main_container =  rootView.findViewById(R.id.chg_fragment_main_container);
        chg_fragment_tip_time_dg = rootView.findViewById(R.id.chg_fragment_tip_time_dg);
        chg_fragment_chg_start_container = rootView.findViewById(R.id.chg_fragment_chg_start_container);

        // The confirm button scores the current answer; see SureClickListenrt.
        chg_fragment_sure_v.setOnClickListener(new SureClickListenrt());
        // Both back buttons, on the failure and the success panel, leave through
        // ScreenUtils.dokeyback.
        chg_fragment_shibai_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });

        // Retry, continue and start all call init, so each of them fetches a fresh question set
        // from the server rather than reusing mTimuPojos.
        chg_fragment_shibai_ongoing_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                init();
            }
        });
        chg_fragment_chenggong_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });

        chg_fragment_chenggong_ongoing_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                init();
            }
        });

        chg_fragment_chg_start_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                init();
            }
        });

        // The handler answers this request with case 1283, which parses "grade" into a rank title,
        // or with case 1282, which sets a fixed default title.
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/app_get_grade.php", map, 1283, 1282, mHandler);

        // Loaded ahead of time so that the success branch of the confirm button can find an ad
        // view in the manager's list.
        ADSLandNativeManager.getInstance().refreshAd(getActivity());//加载横版广告
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_challenge, container, false);

        // Stores the "param" argument string, or null when the fragment was created without
        // arguments.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
        } else {

            mParamJson = null;
        }
        // Saved before initView so the inflater is ready for next, which runs only after the
        // questions arrive.
        this.mInflater =  inflater;
        initView(view);

        return view;
    }
    /**
     * The single countdown timer; stopTimer cancels it and sets it back to null, so a repeated
     * stop does nothing.
     */
    private Timer mTimer = null;

    /**
     * Shows the question area with its countdown and confirm button, hides the result and start
     * panels, and keeps the loading view up until the 1281 case hides it. The 1280 case shows a
     * toast instead.
     */
    private void init() {
        chg_fragment_main_container.setVisibility(View.VISIBLE);
        chg_fragment_tip_time_dg.setVisibility(View.VISIBLE);
        chg_fragment_tip_time_tv.setVisibility(View.VISIBLE);
        chg_fragment_sure_v.setVisibility(View.VISIBLE);
        chg_fragment_chg_rs_container.setVisibility(View.GONE);
        chg_fragment_chg_start_container.setVisibility(View.GONE);

        chg_fragment_loading_v.setVisibility(View.VISIBLE);

        HashMap<String,String> map = new HashMap<String, String>();
        map.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/app_get_chg.php", map, 1281, 1280, mHandler);

    }
    /**
     * Renders the question at index: copies its class, answer and grade, sets the countdown,
     * rebuilds the views for its class, then starts the timer.
     */
    private void next() {

        // Guards an index past the end, including an empty list, so get never runs out of range.
        if(index > mTimuPojos.size() -1) {
            return;
        }
        ChgPojo pojo = mTimuPojos.get(index);
        String title = pojo.getTitle();
        mBaseClass = pojo.getBaseClass();
        mAns = pojo.getAns();
        mGrade = pojo.getGrade();
        // The checks run in order, and a later match overrides an earlier one. Grades 1–5 get 25
        // seconds; grade 12 passes >5 but not >15, giving 20; grade 30 passes >25, giving 10;
        // grade 41 gives 8.
        timming = 25;

        if(mGrade > 5) {
            timming = 20;
        }
        if(mGrade > 15) {
            timming = 15;
        }
        if(mGrade > 25) {
            timming = 10;
        }
        if(mGrade > 40) {
            timming = 8;
        }

        chg_fragment_head_title_tv.setText("第" + mGrade +"关");
        String choices = pojo.getChoices();
        // For example, index 2 in a list of 5 shows "3/5".
        chg_fragment_tip_index_tv.setText((index+1)  +"/" + mTimuPojos.size());
        chg_fragment_timu_tv.setText(title);
        // Choice question: one tappable row per option, with only one row meant to be selected
        // when check scans them.
        if(AppUtils.DZH_BASE_CLASS_IQ.equalsIgnoreCase(mBaseClass) || AppUtils.DZH_BASE_CLASS_CY.equalsIgnoreCase(mBaseClass)) {

            chg_fragment_choice_container.setVisibility(View.VISIBLE);
            chg_fragment_ans_container.setVisibility(View.GONE);
            chg_fragment_choice_container.removeAllViews();

            // Options are separated by semicolons; for example, "A;B;C" yields three rows, and
            // String.split drops trailing empty pieces.
            String[] parts = choices.split(";");

            List<String> choicList = new ArrayList<String>();

            for(int i = 0; i < parts.length;i++) {
                choicList.add(parts[i]);
            }
            for(int i = 0; i < choicList.size();i++) {
                String choice = choicList.get(i);
                View item = mInflater.inflate(R.layout.item_chg_choice,chg_fragment_choice_container,false);
                TextView item_chg_choice_tv = (TextView) item.findViewById(R.id.item_chg_choice_tv);
                item_chg_choice_tv.setText(choice);
                // tag_string_5 holds the 0-based option position and tag_string_6 holds the
                // selection flag (0 or 1); XuanzeClickListener and check both read these two tags.
                item.setTag(R.string.tag_string_5,i);
                item.setTag(R.string.tag_string_6, 0);
                item.setOnClickListener(new XuanzeClickListener());
                chg_fragment_choice_container.addView(item);
            }
            chg_fragment_choice_container.requestLayout();
        }
        // Tile question: the options become tiles in up to two rows, and the answer is built by
        // tapping tiles into empty slots.
        if(AppUtils.DZH_BASE_CLASS_XHY.equalsIgnoreCase(mBaseClass) || AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(mBaseClass)){
            chg_fragment_choice_container.setVisibility(View.GONE);
            chg_fragment_ans_container.setVisibility(View.VISIBLE);

            String[] parts = choices.split(";");

            List<String> choicList = new ArrayList<String>();

            for(int i = 0; i < parts.length;i++) {
                choicList.add(parts[i]);
            }
            chg_fragment_ans_choice_container1.removeAllViews();
            chg_fragment_ans_choice_container2.removeAllViews();
            // The first row takes at most six tiles and the rest go to the second row. With 9
            // options, positions 0–5 go to row 1 and 6–8 to row 2. AnsClickListener depends on
            // this split to find a tile again from its position.
            if(choicList.size() <=6) {
                for(int i = 0; i < choicList.size();i++) {
                    String choice = choicList.get(i);
                    View item = mInflater.inflate(R.layout.item_chg_ans,chg_fragment_ans_choice_container1, false);
                    TextView item_chg_choice_tv = (TextView) item.findViewById(R.id.item_chg_ans_tv);
                    item_chg_choice_tv.setText(choice);
                    item_chg_choice_tv.setVisibility(View.VISIBLE);
                    // tag_string_1 holds the tile's position in the whole option list and
                    // tag_string_2 holds its text; ChoiceClickListener copies both into the slot
                    // it fills.
                    item.setTag(R.string.tag_string_1,i);
                    item.setTag(R.string.tag_string_2,choice);
                    item.setOnClickListener(new ChoiceClickListener());
                    chg_fragment_ans_choice_container1.addView(item);
                }
                chg_fragment_ans_choice_container1.requestLayout();
            } else {
                for(int i = 0; i < 6;i++) {
                    String choice = choicList.get(i);
                    View item = mInflater.inflate(R.layout.item_chg_ans,chg_fragment_ans_choice_container1, false);
                    TextView item_chg_choice_tv = (TextView) item.findViewById(R.id.item_chg_ans_tv);
                    item_chg_choice_tv.setText(choice);
                    item_chg_choice_tv.setVisibility(View.VISIBLE);
                    item.setTag(R.string.tag_string_1,i);
                    item.setTag(R.string.tag_string_2,choice);
                    item.setOnClickListener(new ChoiceClickListener());
                    chg_fragment_ans_choice_container1.addView(item);
                }
                chg_fragment_ans_choice_container1.requestLayout();

                for(int i = 6; i < choicList.size();i++) {
                    String choice = choicList.get(i);
                    View item = mInflater.inflate(R.layout.item_chg_ans,chg_fragment_ans_choice_container2, false);
                    TextView item_chg_choice_tv = (TextView) item.findViewById(R.id.item_chg_ans_tv);
                    item_chg_choice_tv.setText(choice);
                    item_chg_choice_tv.setVisibility(View.VISIBLE);
                    item.setTag(R.string.tag_string_1,i);
                    item.setTag(R.string.tag_string_2,choice);
                    item.setOnClickListener(new ChoiceClickListener());
                    chg_fragment_ans_choice_container2.addView(item);
                }
                chg_fragment_ans_choice_container2.requestLayout();

            }

            // One slot per character of mAns, so "ABCD" gives four slots. A slot's text visibility
            // is its filled flag: INVISIBLE means empty, and both listeners and check test exactly
            // this.
            chg_fragment_ans_rs_container.removeAllViews();

            for(int i = 0; i < mAns.length();i++) {

                View item = mInflater.inflate(R.layout.item_chg_ans,chg_fragment_ans_rs_container, false);
                TextView item_chg_choice_tv = (TextView) item.findViewById(R.id.item_chg_ans_tv);
                item_chg_choice_tv.setVisibility(View.INVISIBLE);
                item.setOnClickListener(new AnsClickListener());
                chg_fragment_ans_rs_container.addView(item);
            }
            chg_fragment_ans_rs_container.requestLayout();
        }
        // Shows the starting count right away, before the first timer tick updates it.
        chg_fragment_tip_time_tv.setText("" + timming);
        startTimer();;
    }

    /**
     * Seconds left on the current question; the Timer thread lowers it and the handler thread
     * reads it when updating the label.
     */
    private int timming = 0;
    /**
     * Schedules timerTask with a delay of 0 and a period of 1000 ms, so the first tick happens at
     * once. Starting from 25, the label moves to 24 almost immediately, and failure follows the
     * 26th tick, about 25 seconds in. The timer's name is the current time in milliseconds.
     */
    private void startTimer() {

        mTimer = new Timer(""+ new Date().getTime());

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTask();
            }
        },0,1000);
    }

    /**
     * cancel stops any further ticks, purge drops the cancelled task from the queue, and setting
     * the field to null makes a second call return early.
     */
    private void stopTimer() {
        if (mTimer == null) {
            return;
        }
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
    }


    /**
     * Runs on the Timer's own thread, so every view change is posted through mHandler instead of
     * touching the views directly.
     */
    private void timerTask() {
        timming --;
        // Time has run out: the timer is stopped so no more ticks arrive, and the same failure
        // panel as a wrong answer is shown.
        if(timming < 0) {
            //失败

            stopTimer();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chg_fragment_chg_rs_container.setVisibility(View.VISIBLE);
                    chg_fragment_chg_chenggong_container.setVisibility(View.GONE);
                    chg_fragment_chg_shibai_container.setVisibility(View.VISIBLE);
                    chg_fragment_sure_v.setVisibility(View.INVISIBLE);
                    chg_fragment_tip_time_dg.setVisibility(View.INVISIBLE);
                    chg_fragment_tip_time_tv.setVisibility(View.INVISIBLE);
                }
            },10);
        } else {

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    chg_fragment_tip_time_tv.setText("" + timming);
                }
            },10);

        }

    }

    /**
     * Returns 1 for a correct answer and 0 otherwise. For choice questions, the first row flagged
     * 1 is compared by position+1 with mAns read as an integer: row tag 2 with mAns "3" gives 1.
     * With no row selected, the loop ends and 0 is returned.
     */
    private int check() {
        if(AppUtils.DZH_BASE_CLASS_IQ.equalsIgnoreCase(mBaseClass) || AppUtils.DZH_BASE_CLASS_CY.equalsIgnoreCase(mBaseClass)) {
            int childCount = chg_fragment_choice_container.getChildCount();
            for(int i = 0; i < childCount; i ++) {
                View  childAt= chg_fragment_choice_container.getChildAt(i);
                if(childAt != null) {
                    Integer sel = (Integer) childAt.getTag(R.string.tag_string_6);
                    if(sel == 1 ){
                        Integer tag = (Integer) childAt.getTag(R.string.tag_string_5);

                        if(Integer.valueOf(1+tag) == Integer.parseInt(mAns)) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        }
        // Joins the tile texts of the filled slots in slot order, skipping empty ones, and
        // compares the result with mAns ignoring case; slots holding "C", "A", "T" match "cat".
        if(AppUtils.DZH_BASE_CLASS_XHY.equalsIgnoreCase(mBaseClass) || AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(mBaseClass)) {
            String inputAns = "";

            int childCount = chg_fragment_ans_rs_container.getChildCount();

            for(int i = 0; i < childCount;i++) {
                View childAt = chg_fragment_ans_rs_container.getChildAt(i);

                if(childAt != null) {
                    TextView item_chg_choice_tv = (TextView) childAt.findViewById(R.id.item_chg_ans_tv);
                    if(item_chg_choice_tv.getVisibility() == View.VISIBLE) {
                        String tag =(String) childAt.getTag(R.string.tag_string_4);
                        inputAns += tag;
                    }
                }
            }
            if(inputAns.equalsIgnoreCase(mAns)) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Sends the device id and the current mGrade and handles no response; it is called after the
     * increment, so it reports the new level.
     */
    private void updateGrad() {

        HashMap<String,String> map = new HashMap<String, String>();
        map.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        map.put("grade", mGrade + "");
        new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/jiong/app_update_grade.php", map);
    }


    /**
     * Receives the network results by what-code as well as the runnables posted from the timer.
     * The outer catch prints anything a case throws, so a failure inside a case never leaves
     * handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    // The question request failed: a toast is shown and the loading view is
                    // hidden, while the start panel stays hidden as init left it.
                    case 1280:
                        //获取题目失败
                        Toast.makeText(getActivity(), "获取数据失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        chg_fragment_loading_v.setVisibility(View.GONE);

                        break;
                    // Questions arrived: the list is replaced, the title is set from the first
                    // question's grade, index is reset and next renders question 1. On an empty
                    // list, or when parsing throws, the loading view stays visible.
                    case 1281:
                        //题目

                        try {
                            String response = (String) msg.obj;
                            mTimuPojos = JiongParse.parseChg(response);
                            if(mTimuPojos.size() <= 0) {
                                Toast.makeText(getActivity(), "暂未获取到数据,请稍后重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int grade = mTimuPojos.get(0).getGrade();
                            chg_fragment_head_title_tv.setText("第" + grade + "关");
                            index = 0;
                            next();
                            chg_fragment_loading_v.setVisibility(View.GONE);
                        } catch (Exception e) {
                            //失败
                        }
                        break;
                    // Grade request fell back: a fixed default title is shown.
                    case 1282:

                        chg_fragment_head_title_tv.setText("初出茅庐");

                        break;
                    // Maps the grade to a title by ascending upper bounds, and the first bound
                    // that holds wins. For example, 12 falls in the ≤15 band, 23 in the ≤25 band,
                    // and anything above 50 takes the last title. A missing "grade" gives null,
                    // whose unboxing throws into the inner catch, leaving the title unchanged.
                    case 1283:

                        try {
                            String resp = (String) msg.obj;

                            Integer grade1 = JSONObject.parseObject(resp).getInteger("grade");
                            if(grade1 <= 2) {
                                chg_fragment_head_title_tv.setText("无名小卒");
                            } else if(grade1 <= 5) {
                                chg_fragment_head_title_tv.setText("初出茅庐");
                            } else if(grade1 <= 10) {
                                chg_fragment_head_title_tv.setText("崭露头角");
                            } else if(grade1 <= 15) {
                                chg_fragment_head_title_tv.setText("出类拔萃");
                            } else if(grade1 <= 20) {
                                chg_fragment_head_title_tv.setText("家喻户晓");
                            } else if(grade1 <= 22) {
                                chg_fragment_head_title_tv.setText("远近闻名");
                            } else if(grade1 <= 25) {
                                chg_fragment_head_title_tv.setText("声名鹊起");
                            } else if(grade1 <= 27) {
                                chg_fragment_head_title_tv.setText("学富五车");
                            } else if(grade1 <= 30) {
                                chg_fragment_head_title_tv.setText("大名鼎鼎");
                            } else if(grade1 <= 32) {
                                chg_fragment_head_title_tv.setText("名扬四海");
                            } else if(grade1 <= 35) {
                                chg_fragment_head_title_tv.setText("千古流芳");
                            } else if(grade1 <= 37) {
                                chg_fragment_head_title_tv.setText("震古烁今");
                            } else if(grade1 <= 40) {
                                chg_fragment_head_title_tv.setText("经天纬地");
                            } else if(grade1 <= 45) {
                                chg_fragment_head_title_tv.setText("超凡入圣");
                            } else if(grade1 <= 47) {
                                chg_fragment_head_title_tv.setText("千古一圣");
                            } else if(grade1 <= 50) {
                                chg_fragment_head_title_tv.setText("羽化成仙");
                            } else {
                                chg_fragment_head_title_tv.setText("龙的传人");
                            }

                        } catch (Exception e) {
                            //失败
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Moves a tapped tile into the first empty slot. The slot records the tile's position
     * (tag_string_3) and text (tag_string_4) so AnsClickListener can return the tile and check can
     * read the text; if no slot is empty, the tile stays visible.
     */
    private class ChoiceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Integer index = (Integer) view.getTag(R.string.tag_string_1);
            String ans = (String) view.getTag(R.string.tag_string_2);

            TextView item_chg_choice_tv = (TextView) view.findViewById(R.id.item_chg_ans_tv);

            // A hidden tile is already sitting in a slot, so tapping it again does nothing.
            if(item_chg_choice_tv.getVisibility() == View.INVISIBLE) {
                return;
            }

            boolean selnull = false;

            int childCount = chg_fragment_ans_rs_container.getChildCount();

            for(int i = 0; i < childCount;i++) {
                View  childAt= chg_fragment_ans_rs_container.getChildAt(i);

                if(childAt != null) {

                    TextView item_chg_ans_tv = (TextView) childAt.findViewById(R.id.item_chg_ans_tv);

                    if(item_chg_ans_tv.getVisibility() == View.INVISIBLE) {
                        item_chg_ans_tv.setText(ans);
                        item_chg_ans_tv.setVisibility(View.VISIBLE);
                        childAt.setTag(R.string.tag_string_3,index);
                        childAt.setTag(R.string.tag_string_4,ans);
                        selnull = true;
                        break;
                    }
                }
            }
            if(selnull == false){
                item_chg_choice_tv.setVisibility(View.VISIBLE);
            } else {
                item_chg_choice_tv.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Empties a filled slot and shows its tile again. The tile is found from its stored position:
     * below 6 it is in row 1, otherwise in row 2 at position-6, so position 8 is child 2 of row 2.
     */
    private class AnsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            TextView item_chg_choice_tv = (TextView) view.findViewById(R.id.item_chg_ans_tv);

            // An empty slot has nothing to return.
            if(item_chg_choice_tv.getVisibility() == View.INVISIBLE) {
                return;
            }

            Integer index = (Integer) view.getTag(R.string.tag_string_3);
            String ans = (String) view.getTag(R.string.tag_string_4);

            if(index == null || ans == null) {
                return;
            }else {
                View  childAt = null;
                if(index < 6) {
                    childAt = chg_fragment_ans_choice_container1.getChildAt(index);
                } else {
                    childAt = chg_fragment_ans_choice_container2.getChildAt(index - 6);
                }

                if(childAt != null) {

                    TextView item_chg_ans_tv = (TextView) childAt.findViewById(R.id.item_chg_ans_tv);

                    item_chg_ans_tv.setVisibility(View.VISIBLE);
                }
                // Only the text is hidden; the old tags stay on the slot, but check skips empty
                // slots and the next fill overwrites the tags.
                item_chg_choice_tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Single selection for choice rows: every row, including the tapped one, is first reset to
     * flag 0 with the normal background, and the toggle below then runs on the tapped row. This
     * leaves at most one row flagged when check scans them.
     */
    private class XuanzeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            int childCount = chg_fragment_choice_container.getChildCount();

            for(int i = 0; i < childCount;i++) {
                View  childAt= chg_fragment_choice_container.getChildAt(i);
                if(childAt != null) {
                    childAt.setTag(R.string.tag_string_6,0);
                    childAt.setBackgroundResource(R.drawable.shape_choice_normal);
                }
            }
            if((Integer) view.getTag(R.string.tag_string_6) == 0) {
                view.setTag(R.string.tag_string_6, 1);
                view.setBackgroundResource(R.drawable.shape_choice_sel);
            } else {
                view.setTag(R.string.tag_string_6, 0);
                view.setBackgroundResource(R.drawable.shape_choice_normal);
            }
        }
    }


    /**
     * Stops the countdown first so the timeout cannot show failure after the answer has been
     * submitted, then scores the answer with check.
     */
    private class SureClickListenrt implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            stopTimer();

            int rs = check();

            if(rs == 1) {

                // The last question is at size-1, so with 5 questions the success path runs when
                // index is 4; any earlier correct answer calls next, which starts a new timer.
                if(index == mTimuPojos.size() -1) {
                    mGrade ++;
                    updateGrad();
                    //成功
                    chg_fragment_chg_rs_container.setVisibility(View.VISIBLE);
                    chg_fragment_chg_chenggong_container.setVisibility(View.VISIBLE);
                    chg_fragment_chg_shibai_container.setVisibility(View.GONE);
                    chg_fragment_sure_v.setVisibility(View.INVISIBLE);
                    chg_fragment_tip_time_dg.setVisibility(View.INVISIBLE);
                    chg_fragment_tip_time_tv.setVisibility(View.INVISIBLE);



                    // Shows the first preloaded ad view in the success panel after clearing the
                    // panel; if the list is null or empty, the panel is left as it is.
                    final List<NativeExpressADView> landAdViewList = ADSLandNativeManager.getInstance().getLandAdViewList();
                    if(landAdViewList != null && landAdViewList.size() > 0) {

                        chg_fragment_chenggong_ads_v.removeAllViews();
                        NativeExpressADView adView = landAdViewList.get(0);
                        chg_fragment_chenggong_ads_v.addView(adView);
                        adView.render();
                    }

                } else {
                    index ++;
                    next();
                }
            } else {
                //失败
                chg_fragment_chg_rs_container.setVisibility(View.VISIBLE);
                chg_fragment_chg_chenggong_container.setVisibility(View.GONE);
                chg_fragment_chg_shibai_container.setVisibility(View.VISIBLE);
                chg_fragment_sure_v.setVisibility(View.INVISIBLE);
                chg_fragment_tip_time_dg.setVisibility(View.INVISIBLE);
                chg_fragment_tip_time_tv.setVisibility(View.INVISIBLE);
            }

        }
    }


}
