package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.SettingBaseFragment;

/**
 * 设置界面
 */
public class SettingFragment extends SettingBaseFragment {

}
