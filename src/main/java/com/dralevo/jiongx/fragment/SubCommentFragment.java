/*
 * Concrete SubCommentBaseFragment subclass that adds nothing and inherits all its behaviour.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.leky.godlibs.fragment.SubCommentBaseFragment;

public class SubCommentFragment extends SubCommentBaseFragment {
}
