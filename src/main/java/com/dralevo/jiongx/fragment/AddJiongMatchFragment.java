/*
 * Concrete fragment that adds nothing to AddJiongMatchBaseFragment and inherits all of its
 * behaviour.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.AddJiongMatchBaseFragment;

public class AddJiongMatchFragment extends AddJiongMatchBaseFragment {

}
