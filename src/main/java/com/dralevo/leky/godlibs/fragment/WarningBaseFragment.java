/*
 * Report screen for one item. itemId and from are read from the param JSON, a back view calls
 * ScreenUtils.dokeyback, and seven reason views each get a MyClickListener bound to its own reason
 * code. Tapping a reason opens a dialog with a text field. Confirming posts the item id, the
 * entered text and that code to the warning endpoint without waiting for a reply, then shows a
 * toast, closes the dialog and goes back.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class WarningBaseFragment extends BackHandleFragment {

    private String mFrom;
    /**
     * Read with getInteger, so it is null when the JSON has no itemId.
     */
    private Integer mItemId;

    private View warning_fragment_head_back_v;

    private View warning_fragment_dssq_v;
    private View warning_fragment_btd_v;
    private View warning_fragment_nrbs_v;
    private View warning_fragment_ljnr_v;
    private View warning_fragment_qfqy_v;
    private View warning_fragment_zzmg_v;
    private View warning_fragment_wffz_v;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warning, container, false);

        if(getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if(mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mItemId = jsonObject.getInteger("itemId");
                mFrom = jsonObject.getString("from");
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }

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
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });
        // Each reason view gets its own listener instance, so its code travels with the click.
        warning_fragment_dssq_v.setOnClickListener(new MyClickListener("dssq"));
        warning_fragment_btd_v.setOnClickListener(new MyClickListener("btd"));
        warning_fragment_nrbs_v.setOnClickListener(new MyClickListener("nrbs"));
        warning_fragment_ljnr_v.setOnClickListener(new MyClickListener("ljnr"));
        warning_fragment_qfqy_v.setOnClickListener(new MyClickListener("qfqy"));
        warning_fragment_zzmg_v.setOnClickListener(new MyClickListener("zzmg"));
        warning_fragment_wffz_v.setOnClickListener(new MyClickListener("wffz"));
    }

    /**
     * Inner class, so each listener reads the fragment's mItemId at click time and uses
     * getActivity for the dialog and the toast.
     */
    class MyClickListener implements View.OnClickListener {

        /**
         * Reason code, sent as the code field of the report.
         */
        private String mCode;

        public MyClickListener(String code) {
            this.mCode = code;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builders = new AlertDialog.Builder(getActivity());

            // Inflated with no parent because the dialog supplies the container through setView.
            View reportWarning = View.inflate(getActivity(), R.layout.dialog_warning, null);
            final EditText dg_warning_ev = (EditText) reportWarning.findViewById(R.id.dg_warning_ev);
            View dg_warning_sure_v = reportWarning.findViewById(R.id.dg_warning_sure_v);

            builders.setView(reportWarning).create();
            // show returns the dialog that is on screen, and the confirm button later dismisses
            // it.
            final AlertDialog show = builders.show();
            // Taps outside the dialog do not close it, so only the back key or the confirm button
            // ends it.
            show.setCanceledOnTouchOutside(false);

            dg_warning_sure_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String warningString = DataUtils.getEditText(dg_warning_ev);
                    Map<String, String> parmaMap = new HashMap<>();
                    // String concatenation turns a null mItemId into the text null instead of
                    // throwing.
                    parmaMap.put("id", mItemId + "");
                    parmaMap.put("msg", warningString);
                    parmaMap.put("code", mCode);
                    // No response handler is given, so the toast and navigation below happen right
                    // away, whatever the result of the post.
                    new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL
                            + "/app/all/app_warning.php", parmaMap);

                    Toast.makeText(getActivity(), "您的举报将在12小时内受理", Toast.LENGTH_LONG).show();
                    show.dismiss();
                    // The dialog is dismissed first, then going back leaves the report screen once
                    // the report is sent.
                    ScreenUtils.dokeyback();
                }
            });
        }
    }
}
