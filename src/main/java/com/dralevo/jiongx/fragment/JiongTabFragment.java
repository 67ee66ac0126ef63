/*
 * Tab page that adds nothing to JiongTabBaseFragment. It either forwards a BottomSheetLayout to
 * the base constructor or uses its no-argument constructor.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.JiongTabBaseFragment;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

/**
 * 囧页面 tab页
 * **/
public class JiongTabFragment extends JiongTabBaseFragment {

    public JiongTabFragment(BottomSheetLayout bottomSheetLayout) {
        super(bottomSheetLayout);
    }

    public JiongTabFragment() {
    }
}
