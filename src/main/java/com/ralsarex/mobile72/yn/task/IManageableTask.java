package com.ralsarex.mobile72.yn.task;

/**
 * A request task that RequestManager can keep track of: it can be stopped, and it tells when it
 * has finished so the manager can forget it.
 */
public interface IManageableTask {

	/**
	 * Stops the task. A stopped task reports neither success nor failure.
	 */
	void stop();

	/**
	 * True once the task has delivered its outcome or has been stopped.
	 */
	boolean isFinished();
}
