/*
 * Lets an object link to a next object of its type, forming a singly linked chain.
 */
package com.android.dazhihui.classic.util;

public interface Chainable<T> {

    public abstract T getNext();

    public abstract void setNext(T next);

}
