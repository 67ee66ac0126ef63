/*
 * Hands the bottom sheet layout unchanged to JzwTabBaseFragment; the no-argument constructor lets
 * Android recreate the fragment.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.JzwTabBaseFragment;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

public class JzwTabFragment extends JzwTabBaseFragment {


    public JzwTabFragment(BottomSheetLayout bottomSheetLayout) {
        super(bottomSheetLayout);
    }

    public JzwTabFragment() {
    }
}
