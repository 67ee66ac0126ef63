/*
 * Drives a login screen with two modes: phone plus SMS code, or phone plus password, switched by
 * tapping the mode label. Every edit in the account, password or code field, and every change of
 * the agreement checkbox, runs checkSubmit. checkSubmit enables the submit button only when the
 * current mode's inputs and the checkbox are valid. Sending and checking the code are left to
 * subclasses through sendYzm and checkYzm. submit posts the credentials, and the main-thread
 * handler receives the reply, stores the user id and switches to the MY fragment, while a
 * one-second countdown on the same handler blocks repeat code requests.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.db.DBManager_user;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.MD5Utils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录Fragment
 */
public abstract class LoginBaseFragment extends BackHandleFragment {

    public static final int REQUEST_PERMISSION = 5020;//调用权限的标志

    private View login_fragment_yszc_v;
    private View login_fragment_yhxy_v;
    private TextView login_fragment_model_tv;
    private EditText login_fragment_account_ed;
    private CheckBox login_fragment_accept_cb;
    private View login_fragment_submit_v;
    private EditText login_fragment_password_ed;
    private EditText login_fragment_yzm_ed;
    private TextView login_fragment_timer_tv;
    private View login_fragment_bottom_qq_v;
    private View login_fragment_bottom_weibo_v;//微博登录按钮

    /**
     * The guard read by the timer label's click handler. It is set to 1 before the countdown
     * starts, and delayTimer puts it back to 0 once the count drops below zero.
     */
    private int mSendYzmFlag = 0;//0为未发送button,1为处于倒计时状态
    /**
     * The click handler shows 60 and stores 59; each delayTimer tick shows the current value and
     * then decrements it.
     */
    private int mTimerCnt = 60;//验证码倒计时s数
    /**
     * Mirrors the agreement checkbox; checkSubmit requires 1 in both modes.
     */
    private int mAcceptFlag = 0;//是否接受//0为不接受，1为接受
    /**
     * Selects the visible input (code field and timer, or password field) and the value submit
     * sends. It is also sent to the server as the "model" parameter.
     */
    private int mModel = 1;//密码登录还是验证码登录//1为验证码，2为密码
    public String yzCode = "";//验证码
    /**
     * Bound to the main looper so the network callbacks and the countdown Runnables can touch
     * views directly. The what codes 1281 and 1280 are the success and failure codes that submit
     * hands to Weburl.AsynsPost.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1281:
                        String content = (String) msg.obj;
                        JSONObject result = JSONObject.parseObject(content);
                        // A reply that is not JSON or lacks "code" throws here (unboxing a null
                        // Integer). The catch below swallows it, so the user sees nothing.
                        int code = result.getInteger("code");
                        if (code == 1) {
                            Integer userId = result.getInteger("userId");
                            UserPojo user = new UserPojo();
                            user.setUserId(userId);
                            // The returned user id is stored locally through DBManager_user before
                            // the screen switches.
                            new DBManager_user(getActivity()).add(user);
                            //登录成功，跳转到我的页面
                            MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                            String from = null;
                            // Forwards the "from" value this fragment received in its own param
                            // JSON, or LOGIN_FRAGMENT when it was opened without one. For example,
                            // a param of {"from":"X"} forwards "X".
                            if (mParamJson == null||"".equals(mParamJson)) {
                                from = MainBaseActivity.LOGIN_FRAGMENT;
                            }else{
                                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                                from=jsonObject.getString("from");
                            }
                            JSONObject param = new JSONObject();
                            param.put("from", from);
                            param.put("time", (new Date().getTime()) + "");
                            param.put("userId",""+userId);
                            mainBaseActivity.switchFragment(MainBaseActivity.MY_FRAGMENT, param.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                        } else {
                            // On any code other than 1, the server's "msg" text is shown as-is and
                            // the user stays on this screen.
                            Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The failure code from AsynsPost only produces a generic toast, with no
                    // detail from the request.
                    case 1280:
                        //其他错误
                        Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // mParamJson keeps the raw "param" argument string, or null when no arguments were given.
        // The handler's success branch later reads "from" from it.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject param = JSONObject.parseObject(mParamJson);//这里有需要可以加数据
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The flag and counter are reset each time the view is built, so a newly built view starts
        // with the code label accepting clicks.
        mSendYzmFlag = 0;
        mTimerCnt = 60;

        view.findViewById(R.id.login_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        login_fragment_yszc_v = view.findViewById(R.id.login_fragment_yszc_v);
        login_fragment_yhxy_v = view.findViewById(R.id.login_fragment_yhxy_v);
        login_fragment_model_tv = view.findViewById(R.id.login_fragment_model_tv);
        login_fragment_account_ed = view.findViewById(R.id.login_fragment_account_ed);
        login_fragment_accept_cb = view.findViewById(R.id.login_fragment_accept_cb);
        login_fragment_submit_v = view.findViewById(R.id.login_fragment_submit_v);
        login_fragment_password_ed = view.findViewById(R.id.login_fragment_password_ed);
        login_fragment_yzm_ed = view.findViewById(R.id.login_fragment_yzm_ed);
        login_fragment_timer_tv = view.findViewById(R.id.login_fragment_timer_tv);
        login_fragment_bottom_qq_v = view.findViewById(R.id.login_fragment_bottom_qq_v);
        //初始化按钮事件
        login_fragment_submit_v.setClickable(false);
        login_fragment_bottom_qq_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        login_fragment_bottom_weibo_v = view.findViewById(R.id.login_fragment_bottom_weibo_v);
        login_fragment_bottom_weibo_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        login_fragment_timer_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送验证码
                if (mSendYzmFlag == 0) {
                    String account = DataUtils.getEditText(login_fragment_account_ed);
                    // Only an empty account is rejected here. The 11-character rule lives in
                    // checkSubmit and is not applied before sending a code.
                    if (account == null || "".equalsIgnoreCase(account)) {
                        Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // The countdown starts before sendYzm runs. If sendYzm throws, the
                            // toast below appears, but the label keeps counting and further sends
                            // stay blocked until the countdown ends.
                            mSendYzmFlag = 1;
                            mTimerCnt = 60;
                            String textValue = "重新发送(" + mTimerCnt + ")";
                            login_fragment_timer_tv.setText(textValue);
                            mTimerCnt--;
                            delayTimer();
                            sendYzm(account);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "发送验证码失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        }

                    }

                }
            }
        });
        // Each of the three text watchers calls checkSubmit in afterTextChanged, so the button
        // state follows every edit.
        login_fragment_account_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmit();
            }
        });
        login_fragment_password_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = DataUtils.getEditText(login_fragment_password_ed);
                // Strips every character outside ASCII letters and digits; for example, typing
                // "ab#1" leaves "ab1" with the cursor at the end. The setText call re-enters this
                // watcher, but the second pass finds nothing to strip, so it stops after one extra
                // round.
                Pattern p = Pattern.compile("[^a-zA-Z0-9]");
                Matcher m = p.matcher(text);
                String replaceAll = m.replaceAll("").trim();
                if (!text.equals(replaceAll)) {
                    login_fragment_password_ed.setText(replaceAll);
                    login_fragment_password_ed.setSelection(replaceAll.length());
                    Toast.makeText(getActivity(), "只支持数字和字母", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmit();
            }
        });
        login_fragment_yzm_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = DataUtils.getEditText(login_fragment_yzm_ed);
                // Same filtering as the password field but digits only, so "12a3" becomes "123".
                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(text);
                String replaceAll = m.replaceAll("").trim();
                if (!text.equals(replaceAll)) {
                    login_fragment_yzm_ed.setText(replaceAll);
                    login_fragment_yzm_ed.setSelection(replaceAll.length());
                    Toast.makeText(getActivity(), "只支持数字", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmit();
            }
        });
        login_fragment_accept_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAcceptFlag = 1;
                } else {
                    mAcceptFlag = 0;
                }
                checkSubmit();
            }
        });
        login_fragment_submit_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In code mode the account and code go to the subclass's checkYzm, and submit is
                // not called here. In password mode submit posts directly.
                String account = DataUtils.getEditText(login_fragment_account_ed);
                String yzm = DataUtils.getEditText(login_fragment_yzm_ed);
                if (mModel == 1) {
                    //验证码登陆
                    checkYzm(account, yzm);
                } else {
                    submit();
                }
            }
        });
        // setOnClickListener makes a view clickable, so the submit button is disabled again after
        // its listener is attached. checkSubmit re-enables it once the inputs are valid.
        login_fragment_submit_v.setClickable(false);
        login_fragment_model_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mode only swaps visibility and label text. The hidden field keeps
                // whatever was typed into it.
                if (mModel == 1) {
                    mModel = 2;
                    login_fragment_yzm_ed.setVisibility(View.GONE);
                    login_fragment_password_ed.setVisibility(View.VISIBLE);
                    login_fragment_timer_tv.setVisibility(View.GONE);
                    login_fragment_model_tv.setText("验证码登录 >");
                } else if (mModel == 2) {
                    mModel = 1;
                    login_fragment_yzm_ed.setVisibility(View.VISIBLE);
                    login_fragment_password_ed.setVisibility(View.GONE);
                    login_fragment_timer_tv.setVisibility(View.VISIBLE);
                    login_fragment_model_tv.setText("密码登录 >");
                }
            }
        });
        login_fragment_yhxy_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到用户协议
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                // Opens XY_FRAGMENT with type "yhxy". The privacy link below builds the same param
                // with type "yszc".
                JSONObject param = new JSONObject();
                param.put("from", MainBaseActivity.LOGIN_FRAGMENT);
                param.put("type", "yhxy");
                param.put("time", new Date().getTime() + "");
                mainBaseActivity.switchFragment(MainBaseActivity.XY_FRAGMENT, param.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        login_fragment_yszc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到隐私政策
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject param = new JSONObject();
                param.put("from", MainBaseActivity.LOGIN_FRAGMENT);
                param.put("type", "yszc");
                param.put("time", new Date().getTime() + "");
                mainBaseActivity.switchFragment(MainBaseActivity.XY_FRAGMENT, param.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

    }

    /**
     * 登录提交
     */
    public void submit() {
        //登陆提交
        String account = DataUtils.getEditText(login_fragment_account_ed);
        // Both fields are read whatever the mode, and mModel picks which one becomes the password,
        // so in code mode the SMS code is what gets sent as pwd.
        String pwd = DataUtils.getEditText(login_fragment_password_ed);
        String yzm = DataUtils.getEditText(login_fragment_yzm_ed);
        //根据类型选择验证码或密码
        String password = "";
        if (mModel == 1) {
            password = yzm;
        } else {
            password = pwd;
        }
        //请求登录接口
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        // Only the MD5Utils.getMd5 result of the chosen value is put in the request, not the typed
        // text.
        params.put("pwd", MD5Utils.getMd5(password));
        params.put("model", "" + mModel);
        params.put("app", AppUtils.APP_CURRENT);
        // The reply comes back on mHandler, as what 1281 carrying the response string, or as 1280
        // on failure.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_login.php", params, 1281, 1280, mHandler);
    }

    /**
     * 检查验证码
     */
    public abstract void checkYzm(final String account, final String yzm);

    /**
     * 发送验证码
     */
    public abstract void sendYzm(final String account);

    /**
     * Recomputes the button state from scratch on every call. The checkbox must be on, the account
     * must be exactly 11 characters, and the active mode's field must be non-empty. Otherwise the
     * disabled background and non-clickable state are applied; for example, a ten-character
     * account keeps the button disabled even with a code entered.
     */
    private boolean checkSubmit() {
        if (mModel == 2) {
            //密码登陆
            if (mAcceptFlag == 1 && DataUtils.getEditText(login_fragment_password_ed).length() > 0 && DataUtils.getEditText(login_fragment_account_ed).length() == 11) {
                //密码长度需要大于0
                login_fragment_submit_v.setBackgroundResource(R.drawable.select_button);
                login_fragment_submit_v.setClickable(true);
                return true;
            } else {
                login_fragment_submit_v.setBackgroundResource(R.drawable.shape_button_disable);
                login_fragment_submit_v.setClickable(false);
                return false;
            }
        } else if (mModel == 1) {
            //验证码登陆
            if (mAcceptFlag == 1 && DataUtils.getEditText(login_fragment_yzm_ed).length() > 0 && DataUtils.getEditText(login_fragment_account_ed).length() == 11) {
                //验证码长度需要大于0
                login_fragment_submit_v.setBackgroundResource(R.drawable.select_button);
                login_fragment_submit_v.setClickable(true);
                return true;
            } else {
                login_fragment_submit_v.setBackgroundResource(R.drawable.shape_button_disable);
                login_fragment_submit_v.setClickable(false);
                return false;
            }
        }
        // Reached only when mModel is neither 1 nor 2, in which case the button is left as it was.
        return false;
    }

    /**
     * 验证码倒计时
     */
    private void delayTimer() {
        // Each tick reposts itself one second later until the count drops below zero. Trace: the
        // click shows 60 and stores 59, and the ticks then show 59, 58 … 1. The tick that shows 0
        // decrements to -1, at once replaces the text with "重新发送" and clears mSendYzmFlag, 60
        // seconds after the click.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String textValue = "重新发送(" + mTimerCnt + ")";
                login_fragment_timer_tv.setText(textValue);
                mTimerCnt--;
                if (mTimerCnt < 0) {
                    //已超过时间
                    login_fragment_timer_tv.setText("重新发送");
                    mSendYzmFlag = 0;
                } else {
                    delayTimer();
                }
            }
        }, 1000);
    }


}
