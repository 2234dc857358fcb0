/*
 * Runs registered callbacks over and over on one background thread, pausing sleepTime milliseconds
 * between rounds. start registers a callback once and launches the thread if none exists. stop and
 * clearMotion remove callbacks; once none remain, they clear the running flag and drop the thread
 * reference.
 */
package com.belvetra.housekeeper.util;

import java.util.Iterator;
import java.util.Vector;

/**

 * 类描述：多线程管理（栈) 开启多线程，配合MotionInterface 更新多线程数据

 * 使用方法：如 new MotionThreadStack(1500);


 */

public class MotionThreadStack {
    /** 时间间隔（毫秒） */
    private int sleepTime = 1000;
    /** 多线程事件 */
    private Vector<MotionInterface> events = new Vector<MotionInterface>();
    /** 开启的线程 */
    private MotionThread thread = null;

    /**
     * @param rotateTime 设置多线程执行的间隔时间，以毫秒为单位
     */
    public MotionThreadStack(int rotateTime) {
        setFrameTime(rotateTime);

    }

    /**
     * 设置多线程执行的间隔时间
     *
     * @param rotateTime 设置多线程执行的间隔时间，以毫秒为单位
     */
    public void setFrameTime(int rotateTime) {
        if (rotateTime < 1)
            throw new IllegalArgumentException("rotate time between two frames must bigger than 0");
        this.sleepTime = rotateTime;
    }

    /**
     * 开始一个线程事件, 如果事件已在开始了, 则不进行重复工作
     *
     * @param mi 任务接口(后台自动保存这个任务刷新线程)
     */
    public synchronized void start(MotionInterface mi) {
        if (mi == null)
            return;

        // The contains check prevents duplicates, so a callback started twice still runs once per
        // round.
        if (!events.contains(mi))
            events.add(mi);

        // Only the first start with no live thread launches one; later calls just register their
        // callback.
        if (thread == null) {
            thread = new MotionThread();
            thread.running = true;
            thread.start();
        }
    }

    /**
     * 结束一个线程事件, 如果要结束的事件不在队列, 则不进行任何工作
     *
     * @param mi 任务接口(后台把这个任务从刷新线程中拿出去)
     */
    public synchronized void stop(MotionInterface mi) {
        if (mi == null)
            return;

        events.remove(mi);
        if (events.isEmpty() && thread != null) {
            // The thread is not interrupted; it sees the cleared flag only after its current round
            // and sleep.
            thread.running = false;
            thread = null;
        }
    }

    /**
     * 清空所有动作并停止线程
     */
    public synchronized void clearMotion() {
        events.clear();
        if (events.isEmpty() && thread != null) {
            thread.running = false;
            thread = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        clearMotion();
        super.finalize();
    }

    /**
     * 线程执行刷新数据
     */
    private class MotionThread extends Thread {

        public volatile boolean running = false;

        @Override
        public void run() {
            while (running) {
                try {
                    // Any exception from a callback or from iterating the shared Vector is caught;
                    // the rest of that round is skipped, but the loop keeps going.
                    for (Iterator<MotionInterface> iterator = events.iterator(); iterator.hasNext(); ) {
                        MotionInterface mi = iterator.next();
                        mi.onMotionEvent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // sleepTime is read anew each round, so setFrameTime takes effect from the
                    // next pause.
                    sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 刷新接口
     */
    public static interface MotionInterface {
        public abstract void onMotionEvent();
    }
}
