/*
 * Builds a screen with a back control and a vertical list of BlockInfoPojo rows. onCreateView
 * inflates the layout and stores any "param" argument string in mParamJson, then initView wires
 * the back view to ScreenUtils.dokeyback and binds a SelectBlockAdapter over mBlockInfoPojos to
 * the RecyclerView.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.SelectBlockAdapter;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.BlockInfoPojo;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectBlockBaseFragment extends BackHandleFragment {

    private SelectBlockAdapter mSelectBlockAdapter;
    /**
     * Public so other code can reach the list; it stays null until onCreateView has run initView.
     */
    public RecyclerView select_block_fragment_rc;
    /**
     * Starts empty and is never reassigned; this same list object is what initView hands to the
     * adapter.
     */
    private List<BlockInfoPojo> mBlockInfoPojos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_block, container, false);
        // Arguments are optional; without them mParamJson keeps whatever value it already had.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            JSONObject paramjson = JSONObject.parseObject(mParamJson);
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.select_block_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        select_block_fragment_rc = view.findViewById(R.id.select_block_fragment_rc);
        // The adapter is tagged with MainBaseActivity.SELECT_BLOCK_FRAGMENT and gets an
        // OnitemClickListener for row clicks.
        mSelectBlockAdapter = new SelectBlockAdapter(getActivity(), mBlockInfoPojos, MainBaseActivity.SELECT_BLOCK_FRAGMENT, new OnitemClickListener() {
            @Override
            public void onclick(BlockInfoPojo blockInfoPojo) {

            }
        });
        // RecyclerView lays out no rows without a layout manager; the default LinearLayoutManager
        // stacks them vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        select_block_fragment_rc.setLayoutManager(layoutManager);
        select_block_fragment_rc.setAdapter(mSelectBlockAdapter);
    }

    /**
     * Callback type handed to SelectBlockAdapter, carrying the BlockInfoPojo of the clicked row.
     */
    public interface OnitemClickListener {
        public void onclick(BlockInfoPojo blockInfoPojo);
    }


}
