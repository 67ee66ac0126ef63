/*
 * Gives the base class a GzItemAdapter built from the activity, the base's mUserPojos list and
 * mCurrentFragment.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.adapter.GzItemAdapter;
import com.dralevo.jiongx.fragmentbase.GZTabBaseFragment;

public class GZTabFragment extends GZTabBaseFragment {
    @Override
    public GzItemAdapter getGzItemAdapter() {
        return new GzItemAdapter(getActivity(), mUserPojos,mCurrentFragment);
    }
}
