/*
 * Wraps another pool so that acquire and release each run while holding this wrapper's own
 * monitor, serialising calls made from several threads.
 */
package com.android.dazhihui.classic.util;

class SynchronizedChainPool<T extends Chainable<T>> implements ChainPool<T> {

    private final ChainPool<T> delegate;
    private final Object lock;

    public SynchronizedChainPool(ChainPool<T> delegate) {

        this.delegate = delegate;
        lock = this;
    }

    @Override
    public T acquire() {

        synchronized (lock) {
            return delegate.acquire();
        }
    }

    @Override
    public void release(T object) {

        synchronized (lock) {
            delegate.release(object);
        }
    }
}
