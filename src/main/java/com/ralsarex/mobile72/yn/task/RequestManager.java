/*
 * Keeps the tasks that callers register with manageTask, so that they can be stopped by class or
 * all at once. Every public method synchronizes on the manager, so the list is only touched under
 * that lock. Finished tasks are dropped whenever a task is added, looked up or stopped by class.
 */
package com.ralsarex.mobile72.yn.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 请求任务管理器：记录正在执行的请求任务，可按类或全部停止。已结束的任务会被忘掉。
 */
public class RequestManager {

	private final List<IManageableTask> mTasks = new ArrayList<IManageableTask>();

	public synchronized void manageTask(IManageableTask task) {
		forgetFinished();
		mTasks.add(task);
	}

	/**
	 * Whether an unfinished task of the class (or of a subclass, such as an anonymous one) is
	 * managed.
	 */
	public synchronized boolean contains(Class<?> clss) {
		forgetFinished();
		for (IManageableTask task : mTasks) {
			if (clss.isInstance(task)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matching uses isInstance, so stopping a class also stops its subclasses; each match is
	 * stopped and removed even if it had already finished.
	 */
	public synchronized <T extends IManageableTask> void stopTask(Class<T> clss) {
		for (Iterator<IManageableTask> it = mTasks.iterator(); it.hasNext();) {
			IManageableTask task = it.next();
			if (clss.isInstance(task)) {
				task.stop();
				it.remove();
			}
		}
		forgetFinished();
	}

	public synchronized void stopAll() {
		for (IManageableTask task : mTasks) {
			task.stop();
		}
		// Cleared after the loop, so no task remains, finished or not.
		mTasks.clear();
	}

	private void forgetFinished() {
		for (Iterator<IManageableTask> it = mTasks.iterator(); it.hasNext();) {
			if (it.next().isFinished()) {
				it.remove();
			}
		}
	}
}
