/*
 * Concrete CdmTabBaseFragment: one constructor passes a BottomSheetLayout up to the base, and the
 * other takes no arguments.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.CdmTabBaseFragment;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

public class CdmTabFragment extends CdmTabBaseFragment {


    public CdmTabFragment(BottomSheetLayout bottomSheetLayout) {
        super(bottomSheetLayout);
    }

    public CdmTabFragment() {
    }
}
