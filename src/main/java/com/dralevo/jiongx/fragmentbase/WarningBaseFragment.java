/*
 * Presents a report screen for one item: a back button and seven reason rows, each tied to a short
 * reason code. onCreateView reads itemId and from out of the "param" JSON argument before initView
 * wires the clicks. Tapping a reason opens a dialog for a free-text message; confirming posts the
 * item id, message and reason code to the warning endpoint without waiting for a reply, shows a
 * confirmation toast, closes the dialog and navigates back.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.HashMap;

/**
 * 举报
 * */
public abstract class WarningBaseFragment extends BackHandleFragment {
    /**
     * An Integer rather than an int, so it stays null when the argument or its "itemId" is
     * missing.
     */
    private Integer mItemId;
    private String mFrom;
    private View warning_fragment_head_back_v;
    private View warning_fragment_dssq_v;
    private View warning_fragment_btd_v;
    private View warning_fragment_nrbs_v;//内容不实
    private View warning_fragment_ljnr_v;
    private View warning_fragment_qfqy_v;
    private View warning_fragment_zzmg_v;
    private View warning_fragment_wffz_v;// 违法犯罪

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warning, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                // Read as an Integer, so an absent key leaves the id null instead of failing here.
                mItemId = jsonObject.getInteger("itemId");
                mFrom = jsonObject.getString("from");
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    /**
     * 初始化界面
     *
     * @param view
     */

    private void initView(View view) {
        warning_fragment_head_back_v = view.findViewById(R.id.warning_fragment_head_back_v);
        warning_fragment_dssq_v = view.findViewById(R.id.warning_fragment_dssq_v);
        warning_fragment_btd_v = view.findViewById(R.id.warning_fragment_btd_v);
        warning_fragment_nrbs_v = view.findViewById(R.id.warning_fragment_nrbs_v);
        warning_fragment_ljnr_v = view.findViewById(R.id.warning_fragment_ljnr_v);
        warning_fragment_qfqy_v = view.findViewById(R.id.warning_fragment_qfqy_v);
        warning_fragment_zzmg_v = view.findViewById(R.id.warning_fragment_zzmg_v);
        warning_fragment_wffz_v = view.findViewById(R.id.warning_fragment_wffz_v);

        warning_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same back navigation that the confirm button performs after sending.
                ScreenUtils.dokeyback();
            }
        });

        // Each row passes its own code, which the listener sends unchanged as the "code" field.
        warning_fragment_dssq_v.setOnClickListener(new MyClickListener("dssq"));
        warning_fragment_btd_v.setOnClickListener(new MyClickListener("btd"));
        warning_fragment_nrbs_v.setOnClickListener(new MyClickListener("nrbs"));
        warning_fragment_ljnr_v.setOnClickListener(new MyClickListener("ljnr"));
        warning_fragment_qfqy_v.setOnClickListener(new MyClickListener("qfqy"));
        warning_fragment_zzmg_v.setOnClickListener(new MyClickListener("zzmg"));
        warning_fragment_wffz_v.setOnClickListener(new MyClickListener("wffz"));
    }

    /**
     * Holds the code for one row, so one class serves all seven rows; as an inner class it reads
     * mItemId at click time.
     */
    class MyClickListener implements View.OnClickListener {
        private String mCode;
        public MyClickListener(String code) {
            mCode = code;
        }
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = View.inflate(getActivity(), R.layout.dialog_warning, null);
            final EditText dg_warning_ev = (EditText) view.findViewById(R.id.dg_warning_ev);
            View sureView = view.findViewById(R.id.dg_warning_sure_v);

            builder.setView(view).create();
            // The dialog returned by show() is the one dismissed after sending.
            final androidx.appcompat.app.AlertDialog show = builder.show();
            // Tapping outside does not close the dialog; the confirm button closes it.
            show.setCanceledOnTouchOutside(false);
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is sent as read, with no check for empty text.
                    final String warningMsg = DataUtils.getEditText(dg_warning_ev);

                    HashMap<String, String> map = new HashMap<String, String>();
                    // String concatenation turns a null id into "null" and an id of 42 into "42".
                    String read_flag = "" + mItemId;
                    map.put("id", read_flag);
                    map.put("msg", warningMsg);
                    map.put("code", mCode);
                    // Nothing waits on the post: the toast, dismiss and back navigation follow at
                    // once, whether or not the request succeeds.
                    new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_warning.php", map);
                    Toast.makeText(getActivity(),
                            "您的举报将在12小时内受理", Toast.LENGTH_LONG).show();
                    show.dismiss();
                    ScreenUtils.dokeyback();
                }
            });
        }

    }
}
