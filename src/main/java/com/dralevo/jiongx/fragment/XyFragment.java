/*
 * Concrete fragment that inherits all behaviour from XyBaseFragment unchanged.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.XyBaseFragment;

public class XyFragment extends XyBaseFragment {
}
