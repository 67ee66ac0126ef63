/*
 * Callback contract with two no-argument methods, startA and stopA, for implementers.
 */
package com.dralevo.leky.godlibs.listener;

public interface IPagerLoadingListener {
    void startA();

    void stopA();

}
