package com.ralsarex.mobile72.yn.task;

import android.os.AsyncTask;

/**
 * The app's AsyncTask base for local background work (database loads and saves); it runs as
 * android.os.AsyncTask does, and THREAD_POOL_EXECUTOR runs such tasks side by side.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
