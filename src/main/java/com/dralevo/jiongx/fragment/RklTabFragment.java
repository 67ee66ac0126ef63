/*
 * Hands the bottom sheet layout unchanged to RklTabBaseFragment; the no-argument constructor lets
 * Android recreate the fragment.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.RklTabBaseFragment;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

public class RklTabFragment extends RklTabBaseFragment {

    public RklTabFragment(BottomSheetLayout bottomSheetLayout) {
        super(bottomSheetLayout);
    }

    public RklTabFragment() {
    }
}
