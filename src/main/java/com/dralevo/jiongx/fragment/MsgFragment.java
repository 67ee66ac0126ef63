/*
 * Concrete MsgBaseFragment with only a public no-argument constructor; behaviour is inherited.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.MsgBaseFragment;

/**
 * 消息页面
 */
public class MsgFragment extends MsgBaseFragment {
    public MsgFragment() {

    }
}
