/*
 * Concrete MyBaseFragment with only a public no-argument constructor; behaviour is inherited.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.MyBaseFragment;

/**
 * 我的
 */
public class MyFragment extends MyBaseFragment {

    public MyFragment() {
    }
}
