/*
 * Single no-argument callback, afterFresh, that implementers supply to be notified.
 */
package com.dralevo.leky.godlibs.listener;

public interface HomeFreshListener {
    void afterFresh();
}
