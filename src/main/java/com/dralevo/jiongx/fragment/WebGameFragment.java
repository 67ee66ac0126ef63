/*
 * Concrete fragment that inherits all behaviour from WebGameBaseFragment unchanged.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.WebGameBaseFragment;

public class WebGameFragment extends WebGameBaseFragment {
}
