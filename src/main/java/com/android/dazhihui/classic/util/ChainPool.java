/*
 * Hands out chained objects for reuse and takes them back.
 */
package com.android.dazhihui.classic.util;

public interface ChainPool<T extends Chainable<T>> {

    public abstract T acquire();

    public abstract void release(T object);

}
