/*
 * Cancels background AsyncTasks, treating a null task as already finished.
 */
package com.ralsarex.mobile72.yn.activity.utils;

import android.os.AsyncTask;

public class CleanUtil {

    /**
     * Returns false for a null or finished task; otherwise cancel(true) also interrupts the
     * running worker thread.
     */
    public static boolean cancelTask(AsyncTask<?, ?, ?> task) {
        if (!isAsynctaskFinished(task)) {
            return task.cancel(true);
        }
        return false;
    }
    
    public static boolean isAsynctaskFinished(AsyncTask<?, ?, ?> task) {
        if (task == null) 
            return true;
        
        if(AsyncTask.Status.FINISHED == task.getStatus()) {
            return true;
        }
        
        return false;
    }
}
