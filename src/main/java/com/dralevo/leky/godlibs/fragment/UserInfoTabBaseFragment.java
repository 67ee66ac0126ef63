/*
 * Shows a user's cards in a grid and picks the layout from the type key of the param JSON. Type
 * biaoqian, in any case, gets a seven-column grid with BiaoqianListAdapter; any other or missing
 * type gets a four-column grid with CardListAdapter. Both adapters are built over the same
 * mCardPojos list. initView then posts the type and the stored user id to the card-info endpoint,
 * with mHandler as the receiver of message 1281 or 1280. On 1281 the response text is parsed and
 * copied into mCardPojos in place, and the adapter that initView created is notified.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.BiaoqianListAdapter;
import com.dralevo.leky.godlibs.adapter.CardListAdapter;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.CardParse;
import com.dralevo.leky.godlibs.pojo.CardPojo;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoTabBaseFragment extends BackHandleFragment {

    private GridView user_info_tab_fragment_gd;

    private CardListAdapter mCardListAdapter;
    private BiaoqianListAdapter mBiaoqianListAdapter;

    /**
     * Shared backing list for whichever adapter exists. It is only cleared and refilled, never
     * replaced, so the adapter keeps seeing current data.
     */
    private List<CardPojo> mCardPojos = new ArrayList<>();
    private List<CardPojo> mCardPojoTpms = new ArrayList<>();

    private String mType;

    private CardListAdapter.ClickCallBack mClickCallBack;

    public UserInfoTabBaseFragment(CardListAdapter.ClickCallBack mClickCallBack) {
        this.mClickCallBack = mClickCallBack;
    }

    /**
     * With this constructor mClickCallBack stays null and is passed to the adapter as null.
     */
    public UserInfoTabBaseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info_tab, container, false);

        if(getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if(mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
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

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1280:
                        // Message 1280 only resets the temporary list, so the cards already on
                        // screen stay as they are.
                        mCardPojoTpms = new ArrayList<>();
                        break;
                    case 1281:
                        // Message 1281 carries the raw response string in obj, and CardParse turns
                        // it into card objects.
                        String strresult = (String) msg.obj;
                        mCardPojoTpms = CardParse.parseCard(strresult);
                        if (mCardPojoTpms != null || mCardPojoTpms.size() > 0) {
                            mCardPojos.clear();
                            mCardPojos.addAll(mCardPojoTpms);
                            // The check mirrors the branch in initView, so only the adapter that
                            // was actually created gets notified.
                            if(!"biaoqian".equalsIgnoreCase(mType)) {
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

    private RequestOptions glideOptions;

    private void initView(View view) {
        user_info_tab_fragment_gd = view.findViewById(R.id.user_info_tab_fragment_gd);

        // equalsIgnoreCase returns false for a null mType, so a missing type falls through to the
        // card grid.
        if("biaoqian".equalsIgnoreCase(mType)) {
            user_info_tab_fragment_gd.setNumColumns(7);
            mBiaoqianListAdapter = new BiaoqianListAdapter(getActivity(), mCardPojos, mClickCallBack);
            user_info_tab_fragment_gd.setAdapter(mBiaoqianListAdapter);
        } else {
            user_info_tab_fragment_gd.setNumColumns(4);
            mCardListAdapter = new CardListAdapter(getActivity(), mCardPojos, mClickCallBack);
            user_info_tab_fragment_gd.setAdapter(mCardListAdapter);
        }

        Map<String, String> parmaMap = new HashMap<>();
        parmaMap.put("type", mType);
        parmaMap.put("userid", DataUtils.getUid(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_cardinfo.php", parmaMap, 1281, 1280, mHandler);
    }

    @Override
    public boolean onBackPressed() {
        // Does no back handling of its own and always returns false.
        return false;
    }
}
