package com.dravalix.fanxian;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 固定数量的工作线程
 */
public class ThreadPool {
	private final ExecutorService mExecutor;

	public ThreadPool(int threadCount) {
		mExecutor = Executors.newFixedThreadPool(threadCount);
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}

	/**
	 * Returns once every queued task has run. No task may be queued afterwards.
	 */
	public void waitFinish() {
		mExecutor.shutdown();
		try {
			mExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
