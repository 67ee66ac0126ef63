/*
 * Shows the user's cards in a grid: the "biaoqian" type uses seven columns and its own adapter,
 * every other type four columns and CardListAdapter. onCreateView reads the type from the "param"
 * JSON argument, then initView picks the adapter, binds it to mCardPojos and posts the type and
 * user id to the card-info endpoint. The main-thread handler parses the reply and, when it holds
 * cards, refills mCardPojos in place and notifies the adapter that was picked for that type.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.BiaoqianListAdapter;
import com.dralevo.jiongx.adapter.CardListAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.CardParse;
import com.dralevo.jiongx.pojo.CardPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 名片钱包
 * */
public class UserInfoTabBaseFragment extends BackHandleFragment {

    private GridView user_info_tab_fragment_gd;
    private String mType;
    /**
     * Shared list handed to whichever adapter is created; it is refilled in place and never
     * reassigned, so the adapter keeps seeing the same object.
     */
    private List<CardPojo> mCardPojos = new ArrayList<CardPojo>();
    /**
     * Staging list for the latest reply; a failed request or an empty parse leaves mCardPojos and
     * the grid unchanged.
     */
    private List<CardPojo> mCardPojoTpms = new ArrayList<CardPojo>();

    private CardListAdapter mCardListAdapter;
    private BiaoqianListAdapter mBiaoqianListAdapter;

    private RequestOptions glideOptions;
    private CardListAdapter.ClickCallBack mClickCallBack;

    /**
     * The callback is passed to whichever adapter initView creates. A framework recreation goes
     * through the no-argument constructor and has no callback.
     */
    public UserInfoTabBaseFragment(CardListAdapter.ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }

    public UserInfoTabBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info_tab, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                // A param without "type" leaves mType null.
                mType = jsonObject.getString("type");
            }
        } else {
            mParamJson = null;
        }
        glideOptions = new RequestOptions().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        initView(view);
        return view;
    }

    private void initView(View view) {
        user_info_tab_fragment_gd = (GridView) view.findViewById(R.id.user_info_tab_fragment_gd);
        // equalsIgnoreCase returns false for null, so with no argument or no "type" the
        // four-column card adapter is used; "BIAOQIAN" in any case picks the seven-column one.
        if ("biaoqian".equalsIgnoreCase(mType)) {
            user_info_tab_fragment_gd.setNumColumns(7);
            mBiaoqianListAdapter = new BiaoqianListAdapter(getActivity(), mCardPojos, mClickCallBack);
            user_info_tab_fragment_gd.setAdapter(mBiaoqianListAdapter);
        } else {
            user_info_tab_fragment_gd.setNumColumns(4);
            mCardListAdapter = new CardListAdapter(getActivity(), mCardPojos, mClickCallBack);
            user_info_tab_fragment_gd.setAdapter(mCardListAdapter);
        }
        // The request starts as soon as the view is built and sends the same mType that chose the
        // adapter; the handler treats 1281 as the card JSON and 1280 as failure.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", mType);
        map.put("userid", DataUtils.getUid(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_cardinfo.php", map, 1281, 1280, mHandler);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1280:
                        // On failure only the staging list is reset; the grid keeps whatever it
                        // already shows.
                        mCardPojoTpms = new ArrayList<CardPojo>();
                        break;
                    case 1281:
                        String cardListJson = (String) msg.obj;
                        mCardPojoTpms = CardParse.parseCard(cardListJson);
                        // A null or empty parse changes nothing, so an earlier non-empty result
                        // stays on screen.
                        if (mCardPojoTpms != null && mCardPojoTpms.size() > 0) {
                            mCardPojos.clear();
                            mCardPojos.addAll(mCardPojoTpms);
                            // Every type other than "biaoqian" notifies mCardListAdapter, matching
                            // the adapter that initView creates for it.
                            if (!"biaoqian".equalsIgnoreCase(mType)) {
                                mCardListAdapter.notifyDataSetChanged();
                            } else {
                                mBiaoqianListAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 返回键处理
     *
     * @return 是否拦截back事件，拦截为true
     */
    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment never claims the back event.
        return false;
    }


}
