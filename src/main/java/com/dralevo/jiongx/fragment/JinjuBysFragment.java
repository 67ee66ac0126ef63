/*
 * Concrete fragment that adds nothing to JinjuBysBaseFragment and inherits all of its behavior.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.JinjuBysBaseFragment;

public class JinjuBysFragment extends JinjuBysBaseFragment {

}
