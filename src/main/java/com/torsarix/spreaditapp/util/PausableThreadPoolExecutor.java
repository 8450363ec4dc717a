/*
 * Extends ThreadPoolExecutor with a pause gate. pause() sets a flag under a lock, and each worker
 * blocks in beforeExecute on a condition until resume() clears the flag and signals. Tasks already
 * running continue; only tasks about to start wait. An optional listener is called from
 * terminated() once the pool has shut down.
 */
package com.torsarix.spreaditapp.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Read and written only while pauseLock is held.
     */
    private boolean isPaused;
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition unpausedCondition = pauseLock.newCondition();

    public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                      TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);

        LogUtils.logWarn("线程：" +thread.getName()+ "准备执行任务！");

        pauseLock.lock();
        try {
            while (isPaused) unpausedCondition.await();
        } catch (InterruptedException ie) {
            // An interrupt while waiting re-sets the worker's interrupt flag and lets the task run
            // even if the pool is still paused.
            thread.interrupt();
        } finally {
            pauseLock.unlock();
        }

    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        LogUtils.logWarn("线程：" +Thread.currentThread().getName()+ "任务执行结束！");
    }

    @Override
    protected void terminated() {
        super.terminated();
        LogUtils.logWarn("线程池结束！");
        if (terminationListener != null) {
            terminationListener.onTerminated();
        }
    }

    public void pause() {
        pauseLock.lock();
        try {
            isPaused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            isPaused = false;
            // signalAll wakes every worker parked in beforeExecute, and each one re-checks the
            // flag in its loop.
            unpausedCondition.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }

    public void setTerminationListener(OnTerminateListener terminationListener) {
        this.terminationListener = terminationListener;
    }

    private OnTerminateListener terminationListener;

    public interface OnTerminateListener {
        void onTerminated();
    }
}
