package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.XgsTabBaseFragment;

/**
 * Concrete fragment that inherits all behaviour from XgsTabBaseFragment unchanged.
 */
public class XgsTabFragment extends XgsTabBaseFragment {
}
