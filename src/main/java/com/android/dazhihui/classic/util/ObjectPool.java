/*
 * Recycles objects through a singly linked free list threaded through each item's next link, with
 * a factory that creates, resets and is told of released items. acquire pops the head or creates a
 * new item, and release pushes items back while fewer than limit are held.
 */
package com.android.dazhihui.classic.util;

class ObjectPool<T extends Chainable<T>> implements ChainPool<T> {
    private final ChainFactory<T> factory;
    private T freeHead;
    private final int limit;
    /**
     * Counts items currently on the free list, not items handed out.
     */
    private int size;
    private final boolean unlimited;

    ObjectPool(ChainFactory<T> factory, int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("The pool limit must be > 0");
        }
        this.factory = factory;
        this.limit = limit;
        this.unlimited = false;
    }

    @Override
    public T acquire() {
        T item;
        if (this.freeHead != null) {
            item = this.freeHead;
            this.freeHead = item.getNext();
            this.size--;
        } else {
            item = this.factory.create();
        }
        if (item != null) {
            item.setNext(null);
            // reset runs on reused and newly created items alike, and the next link is cleared
            // before the item is returned.
            this.factory.reset(item);
        }
        return item;
    }

    @Override
    public void release(T item) {
        // Items beyond the limit are not kept, but the factory is still notified.
        if (this.unlimited || this.size < this.limit) {
            this.size++;
            item.setNext(this.freeHead);
            this.freeHead = item;
        }
        this.factory.onRelease(item);
    }
}
