/*
 * Runs a timed quiz challenge screen: it loads a set of questions from the server, shows them one
 * at a time, checks each answer and moves to a success or failure panel. The main-looper handler
 * receives every network reply and every timer tick, so all view changes happen on the main
 * thread. init() requests a question set and next() builds the current question's widgets and
 * starts a per-question countdown. The clicks on options or letter tiles only change view tags and
 * visibility, and check() later reads that state back. Finishing the last question correctly
 * raises the grade, reports it to the server and shows an ad when one is loaded.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.pojo.ChgPojo;
import com.dralevo.jiongx.utils.ADSLandNativeManager;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for the challenge screens: it inflates the challenge layout and keeps the question list,
 * current index, answer, grade and countdown state that the listeners and handler share.
 */
public abstract class ChgBaseFragment extends BackHandleFragment {

    private TextView chg_fragment_head_title_tv;
    private TextView chg_fragment_tip_time_tv;
    private TextView chg_fragment_tip_index_tv;
    private View chg_fragment_tip_time_dg;

    private TextView chg_fragment_timu_tv;
    private View chg_fragment_main_container;
    private LinearLayout chg_fragment_choice_container;
    private View chg_fragment_ans_container;
    private LinearLayout chg_fragment_ans_rs_container;
    private LinearLayout chg_fragment_ans_choice_container;
    private LinearLayout chg_fragment_ans_choice_container1;
    private LinearLayout chg_fragment_ans_choice_container2;
    private View chg_fragment_sure_v;
    private View chg_fragment_loading_v;
    private View chg_fragment_chg_rs_container;

    private View chg_fragment_chg_start_container;
    private View chg_fragment_chg_start_v;

    private View chg_fragment_chg_chenggong_container;
    private View chg_fragment_chenggong_ongoing_v;
    private View chg_fragment_chenggong_back_v;
    private LinearLayout chg_fragment_chenggong_ads_v;

    private View chg_fragment_chg_shibai_container;
    private View chg_fragment_shibai_ongoing_v;
    private View chg_fragment_shibai_back_v;


    //常量定义
    private static final int _WEB_FAILED_ = 0x500;
    /**
     * Message codes passed to Weburl so mHandler can tell the replies apart: the first pair
     * belongs to the question-set request and the second pair to the grade request.
     */
    private static final int _WEB_SUCCESS_ = 0x501;
    private static final int _WEB_FAILED_2 = 0x502;
    private static final int _WEB_SUCCESS_2 = 0x503;


    //=====================================
    private int index = 0;  //从0开始
    /**
     * Questions from the last successful load, in the order they are asked; replaced as a whole on
     * each load.
     */
    private List<ChgPojo> mTimuPojos = new ArrayList<>();

    //正确答案
    private String mAns = "";
    /**
     * Type of the current question; it selects both how next() builds the widgets and how check()
     * reads the answer.
     */
    private String mBaseClass;
    /**
     * Taken from the current question in next(), and raised by one after a correct last answer
     * before it is sent to the server.
     */
    private int mGrade = 1;
    /**
     * Seconds left on the current question; set in next() from the grade and lowered once a second
     * by timerTask().
     */
    private int timming = 0;
    /**
     * The timer that currently counts down, or null when none runs; stale ticks compare against it
     * and are dropped.
     */
    private Timer mTimer = null;

    /**
     * Kept from onCreateView so next() can inflate option and tile items later, long after
     * creation.
     */
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_challenge, container, false);
        // Stores the "param" argument in the inherited field, or null when the fragment was
        // created without arguments.
        mParamJson = getArguments() != null ? getArguments().getString("param") : null;
        mInflater = inflater;

        // Binds the views, wires the buttons and starts the grade request before the view is
        // returned.
        initView(view);

        return view;
    }

    /**
     * Looks up every view, then connects the start, retry and continue buttons, all of which call
     * init() to load a fresh question set.
     */
    private void initView(View view) {

        chg_fragment_chenggong_ads_v = (LinearLayout) view.findViewById(R.id.chg_fragment_chenggong_ads_v);

        chg_fragment_head_title_tv = (TextView)view.findViewById(R.id.chg_fragment_head_title_tv);
        chg_fragment_tip_time_tv = (TextView) view.findViewById(R.id.chg_fragment_tip_time_tv);
        chg_fragment_timu_tv = (TextView) view.findViewById(R.id.chg_fragment_timu_tv);
        chg_fragment_choice_container = (LinearLayout) view.findViewById(R.id.chg_fragment_choice_container);
        chg_fragment_ans_container = view.findViewById(R.id.chg_fragment_ans_container);
        chg_fragment_ans_rs_container = (LinearLayout) view.findViewById(R.id.chg_fragment_ans_rs_container);
        chg_fragment_ans_choice_container = (LinearLayout) view.findViewById(R.id.chg_fragment_ans_choice_container);
        chg_fragment_ans_choice_container1 = (LinearLayout) view.findViewById(R.id.chg_fragment_ans_choice_container1);
        chg_fragment_ans_choice_container2 = (LinearLayout) view.findViewById(R.id.chg_fragment_ans_choice_container2);
        chg_fragment_sure_v = view.findViewById(R.id.chg_fragment_sure_v);
        chg_fragment_loading_v = view.findViewById(R.id.chg_fragment_loading_v);
        chg_fragment_chg_rs_container = view.findViewById(R.id.chg_fragment_chg_rs_container);

        //失败
        chg_fragment_shibai_back_v = view.findViewById(R.id.chg_fragment_shibai_back_v);
        chg_fragment_shibai_ongoing_v = view.findViewById(R.id.chg_fragment_shibai_ongoing_v);

        //成功
        chg_fragment_chenggong_back_v = view.findViewById(R.id.chg_fragment_chenggong_back_v);
        chg_fragment_chenggong_ongoing_v = view.findViewById(R.id.chg_fragment_chenggong_ongoing_v);

        chg_fragment_tip_index_tv = (TextView) view.findViewById(R.id.chg_fragment_tip_index_tv);
        chg_fragment_chg_chenggong_container = view.findViewById(R.id.chg_fragment_chg_chenggong_container);
        chg_fragment_chg_shibai_container = view.findViewById(R.id.chg_fragment_chg_shibai_container);

        chg_fragment_chg_start_v = view.findViewById(R.id.chg_fragment_chg_start_v);

        chg_fragment_main_container = view.findViewById(R.id.chg_fragment_main_container);
        chg_fragment_tip_time_dg = view.findViewById(R.id.chg_fragment_tip_time_dg);
        chg_fragment_chg_start_container = view.findViewById(R.id.chg_fragment_chg_start_container);

        // Submit ends the countdown and grades the current question.
        chg_fragment_sure_v.setOnClickListener(new SureClickListenrt());

        chg_fragment_shibai_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        chg_fragment_shibai_ongoing_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });

        chg_fragment_chenggong_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        chg_fragment_chenggong_ongoing_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });

        chg_fragment_chg_start_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });

        // Asks for the saved grade of this device so the header can show a rank title before any
        // challenge starts.
        HashMap<String,String> params = new HashMap<>();
        params.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/jiong/app_get_grade.php", params, _WEB_SUCCESS_2, _WEB_FAILED_2, mHandler);

        // Preloads the native ads so one may be ready for the success panel.
        ADSLandNativeManager.getInstance().refreshAd(getActivity());

    }

    /**
     * Switches the screen to question mode, hiding the result and start panels, and requests a new
     * question set; the reply arrives in mHandler as the first pair of codes.
     */
    private void init(){
        chg_fragment_main_container.setVisibility(View.VISIBLE);
        chg_fragment_tip_time_dg.setVisibility(View.VISIBLE);
        chg_fragment_tip_time_tv.setVisibility(View.VISIBLE);
        chg_fragment_sure_v.setVisibility(View.VISIBLE);
        chg_fragment_chg_rs_container.setVisibility(View.GONE);
        chg_fragment_chg_start_container.setVisibility(View.GONE);

        // Stays visible until a non-empty question list arrives or the request fails.
        chg_fragment_loading_v.setVisibility(View.VISIBLE);

        HashMap<String,String> params = new HashMap<>();
        params.put("deviceid", IDSFileUtils.getDeviceId(getActivity()));

        new Weburl().AsynsPost(HttpUtils.BASE_URL+"/app/jiong/app_get_chg.php", params, _WEB_SUCCESS_, _WEB_FAILED_, mHandler);

    }

    /**
     * Bound to the main looper, so network replies and timer ticks posted here can touch views
     * directly; any exception, such as a reply that does not parse, is caught and printed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // On a failed load only the loading view is hidden; the screen stays in
                    // question mode with whatever it showed before.
                    case _WEB_FAILED_:
                        Toast.makeText(getActivity(),"获取数据失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        chg_fragment_loading_v.setVisibility(View.GONE);
                        break;
                    // An empty parsed list shows a toast; otherwise the header takes the first
                    // question's grade and asking restarts at index 0.
                    case _WEB_SUCCESS_:
                        String ids = (String)msg.obj;
                        mTimuPojos = JiongParse.parseChg(ids);
                        if(mTimuPojos.size() <= 0){
                            Toast.makeText(getActivity(),"暂未获取到数据,请稍后重试", Toast.LENGTH_SHORT).show();
                        }else{
                            int grade = mTimuPojos.get(0).getGrade();
                            chg_fragment_head_title_tv.setText("第"+grade+"关");
                            // Reset before next(), because a retry after a failure or success
                            // would otherwise continue from the old index.
                            index = 0;
                            next();
                            chg_fragment_loading_v.setVisibility(View.GONE);
                        }
                        break;
                    // Without a grade reply the header falls back to a fixed rank title.
                    case _WEB_FAILED_2:
                        chg_fragment_head_title_tv.setText("初出茅庐");
                        break;
                    // Maps the server grade to a rank title through ascending limits; for example
                    // grade 12 fails the first three tests and takes the fourth branch (at most
                    // 15), and any grade above 50 takes the last one.
                    case _WEB_SUCCESS_2:
                        String ids2 = (String)msg.obj;
                        JSONObject jsonObject = JSONObject.parseObject(ids2);
                        Integer grade = jsonObject.getInteger("grade");
                        if(grade <= 2){
                            chg_fragment_head_title_tv.setText("无名小卒");
                        }else if (grade <= 5){
                            chg_fragment_head_title_tv.setText("初出茅庐");
                        }else if(grade <= 10){
                            chg_fragment_head_title_tv.setText("崭露头角");
                        }else if(grade <= 15){
                            chg_fragment_head_title_tv.setText("出类拔萃");
                        }else if(grade <= 20){
                            chg_fragment_head_title_tv.setText("家喻户晓");
                        }else if(grade <= 22){
                            chg_fragment_head_title_tv.setText("远近闻名");
                        }else if(grade <= 25){
                            chg_fragment_head_title_tv.setText("声名鹊起");
                        }else if(grade <= 27){
                            chg_fragment_head_title_tv.setText("学富五车");
                        }else if(grade <= 30){
                            chg_fragment_head_title_tv.setText("大名鼎鼎");
                        }else if(grade <= 32){
                            chg_fragment_head_title_tv.setText("名扬四海");
                        }else if(grade <= 35){
                            chg_fragment_head_title_tv.setText("千古流芳");
                        } else if(grade <= 37){
                            chg_fragment_head_title_tv.setText("震古烁今");
                        } else if(grade <= 40){
                            chg_fragment_head_title_tv.setText("经天纬地");
                        } else if(grade <= 45){
                            chg_fragment_head_title_tv.setText("超凡入圣");
                        } else if(grade <= 47){
                            chg_fragment_head_title_tv.setText("千古一圣");
                        } else if(grade <= 50){
                            chg_fragment_head_title_tv.setText("羽化成仙");
                        } else {
                            chg_fragment_head_title_tv.setText("龙的传人");
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles a click on a letter tile: it moves the tile's text into the first empty answer slot
     * and hides the tile.
     */
    private class ChoiceClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Tag 1 holds the tile's position in the whole choice list (0 to 5 in the first row, 6
            // and up in the second) and tag 2 its text.
            Integer index = (Integer) v.getTag(R.string.tag_string_1);
            String content = (String) v.getTag(R.string.tag_string_2);
            TextView answer_tv = (TextView) v.findViewById(R.id.item_chg_ans_tv);
            // A hidden tile has already been placed in a slot, so clicking it again does nothing.
            if(answer_tv.getVisibility() == View.INVISIBLE){
                return;
            }

            boolean usefull = false;
            int ans_childcount = chg_fragment_ans_rs_container.getChildCount();
            // Slots are filled left to right; an INVISIBLE text marks a slot as empty.
            for(int i = 0 ; i < ans_childcount ; i++){
                View v1 = chg_fragment_ans_rs_container.getChildAt(i);
                if(v1 != null){
                    TextView tv_sel = (TextView) v1.findViewById(R.id.item_chg_ans_tv);
                    if(tv_sel.getVisibility() == View.INVISIBLE){
                        tv_sel.setText(content);
                        tv_sel.setVisibility(View.VISIBLE);
                        usefull = true;

                        // The slot remembers the source tile so AnsClickListener can give it back
                        // and check() can read the letter.
                        v1.setTag(R.string.tag_string_3, index);
                        v1.setTag(R.string.tag_string_4, content);
                        break;
                    }
                }
            }
            // When every slot is full the tile stays visible; otherwise it is hidden while its
            // letter sits in a slot.
            if(usefull == false){
                answer_tv.setVisibility(View.VISIBLE);
            }else{
                answer_tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Handles a click on an answer slot: it empties the slot and shows the source tile again.
     */
    private class AnsClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            TextView answer_tv = (TextView) v.findViewById(R.id.item_chg_ans_tv);
            // An empty slot has nothing to return.
            if(answer_tv.getVisibility() == View.INVISIBLE){
                return;
            }
            Integer index = (Integer) v.getTag(R.string.tag_string_3);
            String content = (String) v.getTag(R.string.tag_string_4);

            // A slot that was never filled has no source tags.
            if(index == null || content == null){
                return;
            }
            View v1 = null;
            // Positions split over the two rows at 6: for example position 8 maps to child 2 of
            // the second row, position 4 to child 4 of the first.
            if(index < 6){
                v1 = chg_fragment_ans_choice_container1.getChildAt(index);
            }else {
                v1 = chg_fragment_ans_choice_container2.getChildAt(index - 6);
            }
            if(v1 != null){
                TextView tv = (TextView) v1.findViewById(R.id.item_chg_ans_tv);
                tv.setVisibility(View.VISIBLE);
            }

            // Hiding the text marks the slot empty again; its old tags remain but check() reads
            // only visible slots.
            answer_tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the clicked option the single selected one in a choice question, using tag 6 as the
     * flag and the background as its display.
     */
    private class XuanzeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            // Clears every option first, so at most one option is ever flagged when check() runs.
            int setcount = chg_fragment_choice_container.getChildCount();
            for(int i = 0 ; i < setcount ; i++){
                View fragment_v = chg_fragment_choice_container.getChildAt(i);
                if(fragment_v != null){
                    fragment_v.setTag(R.string.tag_string_6, 0);
                    fragment_v.setBackgroundResource(R.drawable.shape_choice_normal);
                }
            }
            Integer flag = (Integer) v.getTag(R.string.tag_string_6);
            if(flag == 0){
                v.setTag(R.string.tag_string_6, 1);
                v.setBackgroundResource(R.drawable.shape_choice_sel);
            }else{
                v.setTag(R.string.tag_string_6, 0);
                v.setBackgroundResource(R.drawable.shape_choice_normal);
            }
        }
    }

    //点击提交按钮
    private class SureClickListenrt implements View.OnClickListener{
        /**
         * Grades the current question; a correct answer moves on, or on the last question shows
         * the success panel, and a wrong answer shows the failure panel.
         */
        @Override
        public void onClick(View v) {
            // Stopped first so no tick can still run out the time and show the failure panel after
            // the answer is graded.
            stopTimer();
            int chk_res = check();
            if(chk_res == 1){
                //正确
                if(index == mTimuPojos.size() - 1){
                    //当前级别+1
                    mGrade ++;
                    // Sends the raised grade to the server without waiting for a reply.
                    updateGrad();

                    // Hides submit and the countdown so the finished question cannot be submitted
                    // again.
                    chg_fragment_chg_rs_container.setVisibility(View.VISIBLE);
                    chg_fragment_chg_chenggong_container.setVisibility(View.VISIBLE);
                    chg_fragment_chg_shibai_container.setVisibility(View.GONE);
                    chg_fragment_sure_v.setVisibility(View.INVISIBLE);
                    chg_fragment_tip_time_dg.setVisibility(View.INVISIBLE);
                    chg_fragment_tip_time_tv.setVisibility(View.INVISIBLE);


                    // Uses the first loaded ad, if any; the container is cleared first so a repeat
                    // success shows one ad, not a stack of them.
                    List<NativeExpressADView> adViews = ADSLandNativeManager.getInstance().getLandAdViewList();
                    if(adViews != null && adViews.size() > 0){
                        chg_fragment_chenggong_ads_v.removeAllViews();
                        NativeExpressADView adView = adViews.get(0);

                        chg_fragment_chenggong_ads_v.addView(adView);
                        adView.render();
                    }

                }else{
                    // Not the last question: advance and build the next one, which starts a new
                    // countdown.
                    index++;
                    next();
                }
            }else{
                //错误
                chg_fragment_chg_rs_container.setVisibility(View.VISIBLE);
                // Same panel state as when the time runs out in timerTask().
                chg_fragment_chg_chenggong_container.setVisibility(View.GONE);
                chg_fragment_chg_shibai_container.setVisibility(View.VISIBLE);
                chg_fragment_sure_v.setVisibility(View.INVISIBLE);
                chg_fragment_tip_time_dg.setVisibility(View.INVISIBLE);
                chg_fragment_tip_time_tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the question at index: it sets the answer and grade state, picks the time limit,
     * builds the widgets for the question type and starts the countdown; an index past the end
     * does nothing.
     */
    private void next(){
        if(index > mTimuPojos.size() - 1 ){
            return;
        }
        ChgPojo pojo = mTimuPojos.get(index);
        String timu = pojo.getTitle();
        mBaseClass = pojo.getBaseClass();
        mAns = pojo.getAns();
        mGrade = pojo.getGrade();
        // Higher grades get less time: grade 12 falls in the second range and gets 20 seconds, and
        // any grade above 40 gets 8.
        if(mGrade <= 5){
            timming = 25;
        }else if(mGrade <= 15){
            timming = 20;
        }else if(mGrade <= 25){
            timming = 15;
        }else  if(mGrade <= 40){
            timming = 10;
        }else {
            timming = 8;
        }

        chg_fragment_head_title_tv.setText("第"+mGrade+"关");

        String choices = pojo.getChoices();
        // Shown as a 1-based position, e.g. index 2 of 5 questions reads 3/5.
        chg_fragment_tip_index_tv.setText((index + 1)+"/"+mTimuPojos.size());
        chg_fragment_timu_tv.setText(timu);
        // Choice-type questions: the choices string, separated by semicolons, becomes one
        // selectable option per entry.
        if(AppUtils.DZH_BASE_CLASS_IQ.equalsIgnoreCase(mBaseClass) ||
                AppUtils.DZH_BASE_CLASS_CY.equalsIgnoreCase(mBaseClass)){
            chg_fragment_choice_container.setVisibility(View.VISIBLE);
            chg_fragment_ans_container.setVisibility(View.GONE);
            chg_fragment_choice_container.removeAllViews();

            // For example "a;b;c" yields three options with positions 0, 1 and 2.
            String[] s_choices = choices.split(";");
            List<String> choice_list = new ArrayList<>();
            for(int i = 0 ; i < s_choices.length ; i++){
                choice_list.add(s_choices[i]);
            }

            for(int i = 0 ; i < choice_list.size() ; i++){
                String c_name = choice_list.get(i);
                View view = mInflater.inflate(R.layout.item_chg_choice, chg_fragment_choice_container,
                        false);
                TextView tv = (TextView) view.findViewById(R.id.item_chg_choice_tv);
                tv.setText(c_name);
                // Tag 5 is the 0-based option position that check() turns into the 1-based number
                // compared with the answer.
                view.setTag(R.string.tag_string_5, i);
                view.setTag(R.string.tag_string_6, 0);  //1表示选中,0表示未选中

                view.setOnClickListener(new XuanzeClickListener());

                chg_fragment_choice_container.addView(view);
            }

            chg_fragment_choice_container.requestLayout();
        }else if(AppUtils.DZH_BASE_CLASS_XHY.equalsIgnoreCase(mBaseClass) ||
                AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(mBaseClass)){
            // Letter-tile questions: choices become tiles in up to two rows, plus one empty slot
            // for each character of the answer.
            chg_fragment_choice_container.setVisibility(View.GONE);
            chg_fragment_ans_container.setVisibility(View.VISIBLE);

            String[] s_choices = choices.split(";");
            List<String> choice_list = new ArrayList<>();
            for(int i = 0 ; i < s_choices.length ; i++){
                choice_list.add(s_choices[i]);
            }

            // Both rows are cleared because the previous question may have filled either of them.
            chg_fragment_ans_choice_container1.removeAllViews();
            chg_fragment_ans_choice_container2.removeAllViews();

            // Up to 6 tiles fit in the first row; for 9 choices the first row gets positions 0 to
            // 5 and the second gets 6 to 8.
            if(choice_list.size() <= 6){
                for(int i = 0 ; i < choice_list.size() ; i++){
                    String c_name = choice_list.get(i);
                    View view = mInflater.inflate(R.layout.item_chg_ans, chg_fragment_ans_choice_container1, false);
                    TextView tv = (TextView) view.findViewById(R.id.item_chg_ans_tv);
                    tv.setText(c_name);
                    tv.setVisibility(View.VISIBLE);
                    view.setTag(R.string.tag_string_1, i);
                    view.setTag(R.string.tag_string_2, c_name);
                    view.setOnClickListener(new ChoiceClickListener());
                    chg_fragment_ans_choice_container1.addView(view);
                }

                chg_fragment_ans_choice_container1.requestLayout();
            }else{
                for(int i = 0 ; i < 6 ; i++){
                    String c_name = choice_list.get(i);
                    View view = mInflater.inflate(R.layout.item_chg_ans, chg_fragment_ans_choice_container1, false);
                    TextView tv = (TextView) view.findViewById(R.id.item_chg_ans_tv);
                    tv.setText(c_name);
                    tv.setVisibility(View.VISIBLE);
                    view.setTag(R.string.tag_string_1, i);
                    view.setTag(R.string.tag_string_2, c_name);
                    view.setOnClickListener(new ChoiceClickListener());
                    chg_fragment_ans_choice_container1.addView(view);
                }
                chg_fragment_ans_choice_container1.requestLayout();

                for(int i = 6 ; i < choice_list.size() ; i++){
                    String c_name = choice_list.get(i);
                    View view = mInflater.inflate(R.layout.item_chg_ans, chg_fragment_ans_choice_container2, false);
                    TextView tv = (TextView) view.findViewById(R.id.item_chg_ans_tv);
                    tv.setText(c_name);
                    tv.setVisibility(View.VISIBLE);
                    // The full-list position is kept, not the row-local one, so AnsClickListener
                    // can find the row by comparing with 6.
                    view.setTag(R.string.tag_string_1, i);
                    view.setTag(R.string.tag_string_2, c_name);
                    view.setOnClickListener(new ChoiceClickListener());
                    chg_fragment_ans_choice_container2.addView(view);
                }
                chg_fragment_ans_choice_container2.requestLayout();
            }

            // Slot count equals the answer length: an answer of 4 characters gives 4 slots, each
            // starting empty (INVISIBLE).
            chg_fragment_ans_rs_container.removeAllViews();
            for(int i = 0 ; i < mAns.length() ; i ++){
                View view = mInflater.inflate(R.layout.item_chg_ans, chg_fragment_ans_rs_container, false);
                TextView tv = (TextView) view.findViewById(R.id.item_chg_ans_tv);
                tv.setVisibility(View.INVISIBLE);
                view.setOnClickListener(new AnsClickListener());
                chg_fragment_ans_rs_container.addView(view);
            }

            chg_fragment_ans_rs_container.requestLayout();
        }

        // Shows the full limit before the first tick, which lowers it at once.
        chg_fragment_tip_time_tv.setText(timming+"");

        startTimer();
    }

    /**
     * Starts a fresh countdown that ticks once a second, the first tick without delay, and makes
     * it the current timer.
     */
    private void startTimer(){
        // Named after the current time in milliseconds.
        mTimer = new Timer(""+new Date().getTime());
        // Captured so each tick can tell whether its timer is still the current one.
        final Timer timer = mTimer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After stopTimer() or a newer startTimer() the fields no longer match, so
                        // ticks already queued from the old timer are ignored.
                        if(timer == mTimer){
                            timerTask();
                        }
                    }
                });
            }
        };
        // With 25 seconds the ticks run 24, 23 ... 0, and the tick after 0 ends the time, about 25
        // seconds after the start.
        mTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Does nothing when no timer is running: mTimer is null before the first start and after a
     * previous stop.
     */
    private void stopTimer(){
        if(mTimer == null){
            return;
        }
        // Cancel stops further runs; purge drops the cancelled task from the queue.
        mTimer.cancel();
        mTimer.purge();
        // Clearing the field also makes queued ticks of this timer fail the identity check in
        // startTimer().
        mTimer = null;
    }

    private void timerTask(){
        // Runs on the main thread, posted by the Timer thread through the main-looper handler, and
        // only while its timer is still the current one.
        timming--;
        // Below zero the time is over: the countdown stops and the failure panel appears, the same
        // state as a wrong answer.
        if(timming < 0){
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
            }, 10);

        }else{
            // Otherwise only the remaining seconds are shown; the value is read when the post
            // runs, after the 10 ms delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chg_fragment_tip_time_tv.setText(""+ timming);
                }
            },10);
        }
    }

    /**
     * Returns 1 when the shown input matches the current answer and 0 otherwise, reading the
     * question type to choose how.
     */
    private int check(){
        if(AppUtils.DZH_BASE_CLASS_IQ.equalsIgnoreCase(mBaseClass) ||
                AppUtils.DZH_BASE_CLASS_CY.equalsIgnoreCase(mBaseClass)){
            // The first selected option decides the result; with none selected the loop ends and
            // the method returns 0.
            int numChildren = chg_fragment_choice_container.getChildCount();
            for(int i = 0 ; i < numChildren ; i++){
                View childView = chg_fragment_choice_container.getChildAt(i);
                if(childView != null){
                    Integer flag = (Integer) childView.getTag(R.string.tag_string_6);
                    if(flag == 1){
                        //选项序号从1开始
                        Integer value = (Integer) childView.getTag(R.string.tag_string_5);
                        // Positions are 0-based but the answer is a 1-based number: the third
                        // option (position 2) matches answer "3".
                        value = value + 1;
                        if(value == Integer.parseInt(mAns)){
                            return 1;
                        }else{
                            return 0;
                        }
                    }
                }
            }
        }

        // Letter-tile questions compare the joined letters of the filled slots with the answer.
        if(AppUtils.DZH_BASE_CLASS_XHY.equalsIgnoreCase(mBaseClass) ||
                AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(mBaseClass)){
            // Slots are joined left to right and empty ones skipped, so slots holding "A" and "B"
            // give "AB".
            int childcount = chg_fragment_ans_rs_container.getChildCount();
            String ans = "";
            for(int i = 0 ; i < childcount ; i++){
                View v_ans = chg_fragment_ans_rs_container.getChildAt(i);
                if(v_ans != null){
                    TextView tv_ans = (TextView) v_ans.findViewById(R.id.item_chg_ans_tv);
                    if(tv_ans.getVisibility() == View.VISIBLE){
                        String ans_content = (String) v_ans.getTag(R.string.tag_string_4);
                        ans += ans_content;
                    }
                }
            }

            // The comparison ignores case, so "ab" matches an answer of "AB".
            if(ans.equalsIgnoreCase(mAns)){
                return 1;
            }
        }

        // Also reached for a question type neither branch handles.
        return 0;
    }

    //更新等级
    private void updateGrad(){
        // Reports the device's new grade; called only after the last question of a set is answered
        // correctly.
        HashMap<String,String> params = new HashMap<>();
        params.put("deviceid",IDSFileUtils.getDeviceId(getActivity()));
        params.put("grade", mGrade+"");
        new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/jiong/app_update_grade.php", params);
    }

}
