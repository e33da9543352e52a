/*
 * Estimates one pointer's x and y speed from recent MotionEvents, keeping the last 10 samples in
 * ring buffers. Callers take an instance with obtain, feed each event to addMovement, call
 * computeVelocity or computeCurrentVelocity, read getXVelocity and getYVelocity, then hand it back
 * with recycle. Instances come from a synchronized pool whose factory clears the sample times on
 * reset. getNext and setNext expose the link field through which the pool chains instances.
 */
package com.android.dazhihui.classic.util;

import android.view.MotionEvent;

public final class VelocityTracker2 implements Chainable<VelocityTracker2> {

    static final VelocityTracker2[] spare = new VelocityTracker2[1];

    /**
     * The pool is built with a limit of 2, and reset calls clear so that a reused tracker starts
     * with no usable samples.
     */
    private static final ChainPool<VelocityTracker2> POOL = PoolFactory.synchronize(PoolFactory.createPool(new ChainFactory<VelocityTracker2>() {
        @Override
        public VelocityTracker2 create() {
            return new VelocityTracker2();
        }

        @Override
        public void reset(VelocityTracker2 object) {
            object.clear();
        }

        @Override
        public void onRelease(VelocityTracker2 object) {
            ;
        }
    }, 2));

    private static final int NUM_PAST = 10;
    private static final int MAX_AGE_MILLISECONDS = 200;

    /**
     * Serves as the pointer count in every loop, so only row 0 of each buffer is ever filled.
     */
    private static final int ACTIVE_POINTER_ID = 1;

    /**
     * Ring buffers indexed by pointer and then slot; a time of Long.MIN_VALUE marks a slot as
     * empty.
     */
    final float[][] xPositions = new float[1][NUM_PAST];
    final float[][] yPositions = new float[1][NUM_PAST];
    final long[][] times = new long[1][NUM_PAST];

    /**
     * 当前Y轴的移动速度
     */
    float[] yVelocity = new float[1];

    /**
     * 当前X轴的移动速度
     */
    float[] xVelocity = new float[1];

    /**
     * Slot of the newest sample.
     */
    int index;


    private VelocityTracker2 next;

    @Override
    public VelocityTracker2 getNext() {
        return getSuccessor();
    }

    @Override
    public void setNext(VelocityTracker2 next) {
        setSuccessor(next);
    }

    /**
     * Private, so instances come only from the pool factory through obtain.
     */
    private VelocityTracker2() {
        clear();
    }

    public static VelocityTracker2 obtain() {
        return POOL.acquire();
    }

    /**
     * Return a VelocityTracker back to be reused.
     */
    public void recycle() {
        POOL.release(this);
    }

    public void setSuccessor(VelocityTracker2 next) {
        this.next = next;
    }

    public VelocityTracker2 getSuccessor() {
        return next;
    }

    /**
     * Reset the velocity tracker back to its initial state.
     */
    public void clear() {

        // Only the times are reset; positions and index stay, because computeVelocity ignores
        // slots whose time is empty.
        final long[][] times = this.times;
        for (int i = 0; i < ACTIVE_POINTER_ID; i++) {
            for (int j = 0; j < NUM_PAST; j++) {
                times[i][j] = Long.MIN_VALUE;
            }
        }
    }

    /**
     * Add a user's movement to the tracker.
     */
    public void addMovement(MotionEvent event) {

        int historySize = event.getHistorySize();
        // Writing starts in the slot after the newest one and overwrites older samples. E.g. with
        // index 9 and two historical points, those go to slots 0 and 1, the current point to slot
        // 2, and index becomes 2. With 10 or more points in one event, only the last 10 survive.
        int pos = (index + 1) % NUM_PAST;
        for (int i = 0; i < historySize; i++) {
            for (int id = 0; id < ACTIVE_POINTER_ID; id++) {

                times[id][pos] = Long.MIN_VALUE;
            }

            for (int id = 0; id < ACTIVE_POINTER_ID; id++) {

                xPositions[id][pos] = event.getHistoricalX(i);
                yPositions[id][pos] = event.getHistoricalY(i);
                times[id][pos] = event.getHistoricalEventTime(i);
            }

            pos = (pos + 1) % NUM_PAST;
        }
        for (int id = 0; id < ACTIVE_POINTER_ID; id++) {
            times[id][pos] = Long.MIN_VALUE;
        }

        final long time = event.getEventTime();

        for (int id = 0; id < ACTIVE_POINTER_ID; id++) {

            xPositions[id][pos] = event.getX();
            yPositions[id][pos] = event.getY();
            times[id][pos] = time;
        }

        index = pos;
    }

    /**
     * Equivalent to invoking {@link #computeVelocity(int, float)} with a maximum
     * velocity of Float.MAX_VALUE
     *
     * @see #computeVelocity(int, float)
     */
    public void computeCurrentVelocity(int units) {
        computeVelocity(units, Float.MAX_VALUE);
    }

    /**
     * 计算当前的水平和垂直移动速率
     *
     * @param units              移动速率的时间单位。 例如， 1 计算一毫秒内的移动数量， 1000计算一秒的移动数
     * @param maxVelocity        速率的最大绝对值
     */
    public void computeVelocity(
            int units,
            float maxVelocity) {

        for (int id = 0; id < ACTIVE_POINTER_ID; id++) {

            final float[] x = this.xPositions[id];
            final float[] y = this.yPositions[id];

            final long[] time = this.times[id];
            final int lastIndex = this.index;

            // The search starts at the newest slot; if that slot is empty it stays there, no loop
            // step runs, and the velocity comes out 0.
            int oldestIndex = lastIndex;

            //向前找到最近200毫秒内最早的采样
            if (time[lastIndex] != Long.MIN_VALUE) {

                float oldestAllowedTime = time[oldestIndex] - MAX_AGE_MILLISECONDS;

                int i = (oldestIndex + NUM_PAST - 1) % NUM_PAST;

                // Walks backward while samples are at most 200 ms older than the newest. An empty
                // slot's MIN_VALUE time stops the walk, and the lastIndex check stops a full lap.
                while (time[i] >= oldestAllowedTime && i != lastIndex) {
                    oldestIndex = i;
                    i = (i + NUM_PAST - 1) % NUM_PAST;
                }
            }

            final float startX = x[oldestIndex];
            final float startY = y[oldestIndex];
            final long startTime = time[oldestIndex];


            float accumX = 0;
            float accumY = 0;


            // Counts slots from oldest to newest inclusive, e.g. oldest 7 and newest 2 give (2 - 7
            // + 10) % 10 + 1 = 6.
            int numSamples = (lastIndex - oldestIndex + NUM_PAST) % NUM_PAST + 1;


            // With more than three samples the newest is left out, so the example above compares
            // slots 8, 9, 0 and 1 against the start in slot 7.
            if (numSamples > 3) {
                numSamples--;
            }

            for (int i = 1; i < numSamples; i++) {

                final int index = (oldestIndex + i) % NUM_PAST;

                final int duration = (int) (time[index] - startTime);
                // Samples with the same time as the start are skipped, which avoids dividing by
                // zero.
                if (duration == 0) continue;

                // Each estimate is the displacement from the start over the elapsed ms, scaled by
                // units, e.g. 50 px in 25 ms with units 1000 gives 2000 px/s. Each new estimate is
                // averaged with the running value, so later samples weigh more, and a running
                // value of exactly 0 is replaced rather than averaged.
                final float x1 = (x[index] - startX) / duration * units;
                accumX = (accumX == 0 ? x1 : (x1 + accumX) * 0.5f);

                final float y1 = (y[index] - startY) / duration * units;
                accumY = (accumY == 0 ? y1 : (y1 + accumY) * 0.5f);

            }

            // Clamps the result to plus or minus maxVelocity while keeping its sign.
            xVelocity[id] = accumX < 0.0f ? Math.max(accumX, -maxVelocity) : Math.min(accumX, maxVelocity);
            yVelocity[id] = accumY < 0.0f ? Math.max(accumY, -maxVelocity) : Math.min(accumY, maxVelocity);
        }
    }

    /**
     * 返回最后一次调用后计算的水平方向上的移动速度  {@link #computeCurrentVelocity(int)}
     */
    public float getXVelocity() {
        // Value from the last computeVelocity call, for pointer row 0.
        return xVelocity[0];
    }

    /**
     * 返回最后一次调用后计算的垂直方向上的移动速度 {@link #computeCurrentVelocity(int)}
     */
    public float getYVelocity() {
        return yVelocity[0];
    }
}
