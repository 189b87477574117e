package com.welrorix.RD.Tools;

/**
 * Interface that handles on task finished notifications.
 */
public interface AsyncTaskFinishedListener {
    /**
     * Notify listener that task has finished with the given task status
     *
     * @param taskStatus int of the task status
     */
    void onTaskFinished(int taskStatus);

}
