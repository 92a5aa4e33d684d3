/*
 * The callback that TaskNotifier.post passes each message to.
 */
package com.fendetra.lovewallpaper.download;

public interface TaskEventListener {
    void onTaskAction(TaskMessage message);
}
