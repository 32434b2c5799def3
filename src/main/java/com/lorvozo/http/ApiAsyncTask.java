/*
 * Abstract thread base whose subclasses supply the work in run and define their own cancel
 * behaviour.
 */
package com.lorvozo.http;

/**
 * 异步任务抽象类，继承自{@link Thread}。
 * 
 */
public abstract class ApiAsyncTask extends Thread {

	/**
	 * 取消任务
	 * 
	 * @param mayInterruptIfRunning
	 */
	public abstract void cancel(boolean mayInterruptIfRunning);

	@Override
	public abstract void run();
}
