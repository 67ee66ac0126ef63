package com.dralevo.jiongx.listener;

/**
 * Single callback that the caller invokes once a refresh has completed.
 */
public interface HomeFreshListener {

    /**
     * 执行完刷新后的回调函数
     */
    void afterFresh();
}
