/*
 * Concrete fragment that adds nothing to AqBaseFragment and inherits all of its behaviour.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.AqBaseFragment;

public class AqFragment extends AqBaseFragment {



}
