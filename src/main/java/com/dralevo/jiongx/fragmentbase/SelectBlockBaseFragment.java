/*
 * Shows a back button and a vertical RecyclerView of BlockInfoPojo rows through
 * SelectBlockAdapter. The adapter is built with the SELECT_BLOCK_FRAGMENT constant, the
 * mBlockInfoPojos list, which starts empty, and a click callback with an empty body.
 */
package com.dralevo.jiongx.fragmentbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.SelectBlockAdapter;
import com.dralevo.jiongx.pojo.BlockInfoPojo;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectBlockBaseFragment extends BackHandleFragment {

    public RecyclerView select_block_fragment_rc;
    /**
     * The adapter receives this list object, so rows added to it appear only after the adapter is
     * notified of the change.
     */
    private List<BlockInfoPojo> mBlockInfoPojos = new ArrayList<BlockInfoPojo>();
    private SelectBlockAdapter mSelectBlockAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_block, container, false);
        if (getArguments() != null) {
            this.mParamJson = getArguments().getString("param");
            // The parsed result is not kept; a malformed param makes this throw out of
            // onCreateView.
            JSON.parseObject(mParamJson);
        }

        initView(view);
        return view;
    }

    private void initView(View view) {

        View select_block_fragment_head_back_v = view.findViewById(R.id.select_block_fragment_head_back_v);
        select_block_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });

        this.select_block_fragment_rc = view.findViewById(R.id.select_block_fragment_rc);

        // The callback type is the OnitemClickListener interface declared at the bottom of this
        // class.
        this.mSelectBlockAdapter = new SelectBlockAdapter(getActivity(),this.mBlockInfoPojos, MainBaseActivity.SELECT_BLOCK_FRAGMENT, new OnitemClickListener() {
            @Override
            public void onclick(BlockInfoPojo blockInfoPojos) {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // A RecyclerView lays out no rows without a layout manager; LinearLayoutManager defaults
        // to one vertical column.
        this.select_block_fragment_rc.setLayoutManager(linearLayoutManager);
        this.select_block_fragment_rc.setAdapter(this.mSelectBlockAdapter);
    }

    /**
     * Callback type handed to SelectBlockAdapter, taking the BlockInfoPojo of a row.
     */
    public static interface OnitemClickListener{
        public void onclick(BlockInfoPojo blockInfoPojos);
    }

}
