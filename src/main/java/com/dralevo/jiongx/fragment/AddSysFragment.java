/*
 * Concrete fragment that adds nothing to AddSysBaseFragment and inherits all of its behaviour.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.AddSysBaseFragment;

public class AddSysFragment extends AddSysBaseFragment {

}
