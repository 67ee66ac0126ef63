/*
 * Screen for changing the login password, with two fields that accept only letters and digits, a
 * submit control whose background shows whether both fields are filled, and an asynchronous POST
 * of the new password. Each field's TextWatcher strips other characters and then calls check() to
 * restyle the submit control. The submit click checks that both entries match and are long enough,
 * then posts the user id and the MD5Utils.getMd5 output through Weburl.AsynsPost with mHandler and
 * two message codes. mHandler runs on the main looper, shows the outcome in a toast and, on
 * success, goes back through ScreenUtils.dokeyback().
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
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.MD5Utils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 我的登陆密码修改
 */
public abstract class PwdBaseFragment extends BackHandleFragment {

    private View pwd_fragment_head_back_v;
    private EditText pwd_fragment_pwd_ed;
    /**
     * A plain clickable View; its enabled or disabled look is only a background swap done by
     * check().
     */
    private View pwd_fragment_submit_v;
    private EditText pwd_fragment_pwd_ed2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_up_pwd,container,false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject.parseObject(mParamJson);
            }
        }else {
            mParamJson=null;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        pwd_fragment_head_back_v=view.findViewById(R.id.pwd_fragment_head_back_v);
        pwd_fragment_pwd_ed=view.findViewById(R.id.pwd_fragment_pwd_ed);
        pwd_fragment_submit_v=view.findViewById(R.id.pwd_fragment_submit_v);
        pwd_fragment_pwd_ed2=view.findViewById(R.id.pwd_fragment_pwd_ed2);

        // Back goes through ScreenUtils.dokeyback(), the same call used after a successful change.
        pwd_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });

        pwd_fragment_pwd_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String temp=DataUtils.getEditText(pwd_fragment_pwd_ed);
                // Matches every character outside a-z, A-Z and 0-9; typing '#' after 'ab1' gives
                // temp 'ab1#' and text 'ab1'.
                Pattern p= Pattern.compile("[^a-zA-Z0-9]");
                String  text= p.matcher(temp).replaceAll("").trim();
                // setText re-enters this watcher; on that pass temp already equals text, so the
                // branch is skipped and the re-entry ends. The selection is moved to the end
                // because setText resets it.
                if(!temp.equals(text)){
                    pwd_fragment_pwd_ed.setText(text);
                    pwd_fragment_pwd_ed.setSelection(text.length());
                    Toast.makeText(getActivity(),"只支持数字和字母",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the one made by setText above, so the button
                // look always follows the filtered text.
                check();
            }
        });

        pwd_fragment_pwd_ed2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same filtering and re-entry behaviour as the first field.
                String temp=DataUtils.getEditText(pwd_fragment_pwd_ed2);
                Pattern p= Pattern.compile("[^a-zA-Z0-9]");
                String  text= p.matcher(temp).replaceAll("").trim();
                if(!temp.equals(text)){
                    pwd_fragment_pwd_ed2.setText(text);
                    pwd_fragment_pwd_ed2.setSelection(text.length());
                    Toast.makeText(getActivity(),"只支持数字和字母",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                check();
            }
        });

        // These checks do not depend on check(); the control still takes clicks while it shows the
        // disabled background.
        pwd_fragment_submit_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd_fragment_pwd_ed2_text=DataUtils.getEditText(pwd_fragment_pwd_ed2);
                String pwd_fragment_pwd_ed_text=DataUtils.getEditText(pwd_fragment_pwd_ed);
                // Mismatch is tested before length, so 'abc' in both fields gets the length
                // message while 'abc' and 'abcd' get the mismatch message.
                if(!pwd_fragment_pwd_ed2_text.equals(pwd_fragment_pwd_ed_text)){
                    Toast.makeText(getActivity(),"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The two texts are already equal here, so testing one field covers both; 'abc12'
                // (5 characters) is rejected and 'abc123' passes.
                if(pwd_fragment_pwd_ed2_text==null||"".equals(pwd_fragment_pwd_ed2_text)||pwd_fragment_pwd_ed2_text.length()<6){
                    Toast.makeText(getActivity(),"密码长度至少为6位",Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String,String> map=new HashMap<>();
                map.put("userid", DataUtils.getUid(getActivity()));
                map.put("pwd", MD5Utils.getMd5(pwd_fragment_pwd_ed_text));
                // mHandler treats 1281 as a reply whose msg.obj is the response body and 1280 as a
                // failed request.
                new Weburl().AsynsPost(HttpUtils.BASE_URL +"/app/all/app_update_pwd.php",map,
                        1281,1280,mHandler);
            }
        });
    }
    /**
     * Shows the active background only when both fields are non-empty. Length and equality are
     * left to the submit click.
     */
    private void check(){
        String pwd_fragment_pwd_ed2_text=DataUtils.getEditText(pwd_fragment_pwd_ed2);
        String pwd_fragment_pwd_ed_text=DataUtils.getEditText(pwd_fragment_pwd_ed);
        if(pwd_fragment_pwd_ed2_text!=null&&!"".equals(pwd_fragment_pwd_ed2_text)
                &&pwd_fragment_pwd_ed_text!=null&&!"".equals(pwd_fragment_pwd_ed_text)){
            pwd_fragment_submit_v.setBackgroundResource(R.drawable.select_button);
        }else {
            pwd_fragment_submit_v.setBackgroundResource(R.drawable.shape_button_disable);
        }
    }

    /**
     * Bound to the main looper, so the toasts and the back navigation run on the UI thread
     * whatever thread delivers the reply.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what){
                    case 1280:
                        Toast.makeText(getActivity(),"修改失败",Toast.LENGTH_SHORT).show();
                        break;
                    case 1281:
                        // If 'code' is missing, getInteger returns null and the comparison throws;
                        // the catch below absorbs that, so no toast is shown.
                        JSONObject resultObject=JSONObject.parseObject((String)msg.obj);
                        if(resultObject.getInteger("code")==1){
                            Toast.makeText(getActivity(),"修改成功",Toast.LENGTH_SHORT).show();
                            ScreenUtils.dokeyback();
                        }else {
                            // Any code other than 1 shows the server's 'msg' text and keeps this
                            // screen open for another try.
                            Toast.makeText(getActivity(),resultObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
