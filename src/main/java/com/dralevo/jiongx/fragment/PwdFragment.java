/*
 * Concrete PwdBaseFragment that adds nothing; its behaviour is the base class's own.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.PwdBaseFragment;

public class PwdFragment extends PwdBaseFragment {
}
