/*
 * Supplies the detail list's adapter: each call builds a new comment handle on the inherited
 * bottom sheet, tagged SYS_FRAGMENT, and passes it with the inherited items to an adapter tagged
 * SYS_DETAIL_FRAGMENT.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.DyListAdapter;
import com.dralevo.jiongx.fragmentbase.SysDetailBaseFragment;
import com.dralevo.jiongx.widget.MyCommentHandle;

/**
 * 消息中心 详情界面
 */
public class SysDetailFragment extends SysDetailBaseFragment {
    @Override
    public DyListAdapter getDyListAdapter() {
        MyCommentHandle mMyCommentHandle = new MyCommentHandle(sys_fragment_bottomsheet,
                getActivity(), MainBaseActivity.SYS_FRAGMENT);
        return new DyListAdapter(getActivity(), mItemPojos, mMyCommentHandle,
                sys_fragment_bottomsheet, MainBaseActivity.SYS_DETAIL_FRAGMENT);
    }
}
