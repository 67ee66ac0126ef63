package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.JinjuBaseFragment;

/**
 * 金句页面
 */
public class JinjuFragment extends JinjuBaseFragment {



}
