/*
 * Exposes UserInfoBaseFragment unchanged under its own concrete fragment class.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.UserInfoBaseFragment;

public class UserInfoFragment extends UserInfoBaseFragment {
}
