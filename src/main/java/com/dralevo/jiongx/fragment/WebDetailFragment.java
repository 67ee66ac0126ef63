/*
 * Concrete fragment that inherits all behaviour from WebDetailBaseFragment unchanged.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.WebDetailBaseFragment;

public class WebDetailFragment extends WebDetailBaseFragment {
}
