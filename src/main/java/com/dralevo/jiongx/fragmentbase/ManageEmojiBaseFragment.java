/*
 * Shows a grid of emoji items for editing, with a back button and a loading overlay. The grid's
 * ManageEmojiItemAdapter receives a MyLoadingListener whose showLoading and hideLoading toggle
 * that overlay, so the adapter decides when it is visible.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.ManageEmojiItemAdapter;
import com.dralevo.jiongx.listener.MyLoadingListener;
import com.dralevo.jiongx.utils.ScreenUtils;

/**
 * 编辑表情
 */
public class ManageEmojiBaseFragment extends BackHandleFragment {

    private View manage_emoji_fragment_loading_v;
    private GridView manage_emoji_fragment_emoji_grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_manage_emoji, null);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject param = JSONObject.parseObject(mParamJson);//这里有需要可以加数据
            }
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        manage_emoji_fragment_loading_v = view.findViewById(R.id.manage_emoji_fragment_loading_v);
        // The overlay starts hidden, and after this only the adapter's listener calls change it.
        manage_emoji_fragment_loading_v.setVisibility(View.GONE);
        view.findViewById(R.id.manage_emoji_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });
        manage_emoji_fragment_emoji_grid = view.findViewById(R.id.manage_emoji_fragment_emoji_grid);
        ManageEmojiItemAdapter manageEmojiItemAdapter = new ManageEmojiItemAdapter(getActivity(), new MyLoadingListener() {
            @Override
            public void showLoading() {
                manage_emoji_fragment_loading_v.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideLoading() {
                manage_emoji_fragment_loading_v.setVisibility(View.GONE);
            }
        });
        manage_emoji_fragment_emoji_grid.setAdapter(manageEmojiItemAdapter);
    }
}
