package com.ralsarex.mobile72.yn.fragment.dialog;

import android.support.v4.app.DialogFragment;

import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.task.TaskManager;

/**
 * Base of the app's dialog fragments; they are built by class (public no-arg constructor) and
 * can stop the tasks they wait for through mTaskManager.
 */
public class SchoolDialogFragment extends DialogFragment {

	protected TaskManager mTaskManager = SchoolApp.getInstance().getTaskManager();

	public SchoolDialogFragment() {
	}
}
