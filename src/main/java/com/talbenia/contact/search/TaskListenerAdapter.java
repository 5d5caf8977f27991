package com.talbenia.contact.search;

/**
 * TaskListener with empty callbacks, so a listener overrides only what it needs and may call super.
 */
public abstract class TaskListenerAdapter implements TaskListener {

    /**
     * Empty, so an override that calls super adds nothing; GenericTask calls all four on the UI
     * thread.
     */
    public void onPreExecute(GenericTask task) {
    }

    public void onPostExecute(GenericTask task, TaskResult result) {
    }

    public void onProgressUpdate(Void... values) {
    }

    public void onCancelled(GenericTask task) {
    }
}
