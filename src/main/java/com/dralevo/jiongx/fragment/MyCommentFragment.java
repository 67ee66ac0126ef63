/*
 * Concrete MyCommentBaseFragment with only a public no-argument constructor; behaviour is
 * inherited.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.MyCommentBaseFragment;

/**
 * 评论
 */
public class MyCommentFragment extends MyCommentBaseFragment {

    public MyCommentFragment() {
    }
}
