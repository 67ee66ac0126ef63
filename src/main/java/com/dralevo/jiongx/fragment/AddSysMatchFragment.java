/*
 * Concrete fragment that adds nothing to AddSysMatchBaseFragment and inherits all of its
 * behaviour.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.AddSysMatchBaseFragment;

public class AddSysMatchFragment extends AddSysMatchBaseFragment {

}
