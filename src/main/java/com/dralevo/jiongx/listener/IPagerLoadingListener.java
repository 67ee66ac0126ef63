package com.dralevo.jiongx.listener;

/**
 * Paired start and stop callbacks, startA and stopA, that an implementer supplies.
 */
public interface IPagerLoadingListener {

    void startA();

    void stopA();
}
