package com.dralevo.jiongx.listener;

/**
 * Show and hide hooks for a loading indicator, supplied by implementers.
 */
public interface MyLoadingListener {

    void showLoading();

    void hideLoading();
}
