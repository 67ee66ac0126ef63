/*
 * Thin subclass of GxTabBaseFragment: one constructor forwards the bottom sheet and loading
 * listener, and the empty one allows framework re-creation.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.GxTabBaseFragment;
import com.dralevo.jiongx.listener.IPagerLoadingListener;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

public class GxTabFragment extends GxTabBaseFragment {
    public GxTabFragment(BottomSheetLayout bottomSheetLayout,IPagerLoadingListener loadingListener) {
        super(bottomSheetLayout,loadingListener);
    }

    public GxTabFragment() {
    }

}
