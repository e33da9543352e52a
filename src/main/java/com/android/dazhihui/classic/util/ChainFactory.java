/*
 * Callbacks a pool uses to create, reset and release chained objects.
 */
package com.android.dazhihui.classic.util;

public interface ChainFactory<T extends Chainable<T>> {

    public abstract T create();

    public abstract void reset(T object);

    public abstract void onRelease(T t);
}
