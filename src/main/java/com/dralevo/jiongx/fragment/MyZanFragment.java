/*
 * Concrete MyZanBaseFragment with only a public no-argument constructor; behaviour is inherited.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.MyZanBaseFragment;

/**
 * 赞
 */
public class MyZanFragment extends MyZanBaseFragment {

    public MyZanFragment() {
    }
}
