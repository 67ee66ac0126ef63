/*
 * Concrete fragment that inherits all behaviour from WarningBaseFragment unchanged.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.WarningBaseFragment;

public class WarningFragment extends WarningBaseFragment {
}
