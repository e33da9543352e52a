/*
 * Builds ObjectPool instances with a given limit, and wraps any pool so that its calls run under
 * one lock.
 */
package com.android.dazhihui.classic.util;

public class PoolFactory {

    public static <T extends Chainable<T>> ChainPool<T> createPool(ChainFactory<T> factory, int max) {
        return new ObjectPool<T>(factory, max);
    }

    public static <T extends Chainable<T>> ChainPool<T> synchronize(ChainPool<T> pool) {
        return new SynchronizedChainPool<T>(pool);
    }
}
