package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.SelectBlockBaseFragment;

/**
 * 选择黑名单
 */
public class SelectBlockFragment extends SelectBlockBaseFragment {
}
