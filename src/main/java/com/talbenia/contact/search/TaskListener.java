/*
 * Callbacks a listener receives across a GenericTask's run: before, progress, after with its
 * result, or on cancel.
 */
package com.talbenia.contact.search;

public interface TaskListener {

    public String getName();

    public void onPreExecute(GenericTask task);

    public void onPostExecute(GenericTask task, TaskResult result);

    public void onProgressUpdate(Void... values);

    public void onCancelled(GenericTask task); 
}
