/*
 * Supplies PicDetailBaseFragment with its pager adapter: each call builds a new MyCommentHandle on
 * the base class's pic_detail_fragment_bottomsheet and an adapter over mPicItemPojos, both tagged
 * PIC_DETAIL_FRAGMENT, so the pages and the comment handle open in one shared sheet.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.PicPagerListAdapter;
import com.dralevo.jiongx.fragmentbase.PicDetailBaseFragment;
import com.dralevo.jiongx.widget.MyCommentHandle;

public class PicDetailFragment extends PicDetailBaseFragment {

    public PicDetailFragment() {
    }

    @Override
    public PicPagerListAdapter getPicPagerListAdapter() {
        MyCommentHandle myCommentHandle = new MyCommentHandle(pic_detail_fragment_bottomsheet, getActivity(),
                MainBaseActivity.PIC_DETAIL_FRAGMENT);
        PicPagerListAdapter adapter = new PicPagerListAdapter(getActivity(), mPicItemPojos,
                myCommentHandle, pic_detail_fragment_bottomsheet, MainBaseActivity.PIC_DETAIL_FRAGMENT);
        return adapter;
    }
}
