package com.talbenia.contact.search;

import android.os.AsyncTask;

/**
 * Base of the search tasks: subclasses do the work in _doInBackground against accessor, and every
 * life-cycle step is reported to the TaskListener with this task.
 */
public abstract class GenericTask extends AsyncTask<TaskParam, Void, TaskResult> {

    /**
     * Not set by this class; whoever creates the task assigns it before execute.
     */
    public ContactAccessor accessor;

    private TaskListener mListener;
    private boolean isCancelable = true;// 是否允许被取消

    protected abstract TaskResult _doInBackground(TaskParam... params);

    public void setTaskListener(TaskListener taskListener) {
        mListener = taskListener;
    }

    public void setCancelable(boolean flag) {
        isCancelable = flag;
    }

    /**
     * Runs on the worker thread; the callbacks below run on the UI thread, so the listener may
     * touch views there.
     */
    @Override
    protected TaskResult doInBackground(TaskParam... params) {
        return _doInBackground(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The listener is optional; without one the task still runs and its result is dropped.
        if (mListener != null) {
            mListener.onPreExecute(this);
        }
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onPostExecute(this, result);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (mListener != null) {
            mListener.onProgressUpdate(values);
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task gets no onPostExecute, so a listener hears either onCancelled or
        // onPostExecute, not both.
        super.onCancelled();
        if (mListener != null) {
            mListener.onCancelled(this);
        }
    }
}
