package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.JdTabBaseFragment;

/**
 *  Jd Tab页面
 */
public class JdTabFragment extends JdTabBaseFragment {



}
