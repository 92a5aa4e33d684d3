package com.fendetra.lovewallpaper.download;

/** Hands each posted message to its listener. */
public class TaskNotifier {
    private final TaskEventListener listener;

    public TaskNotifier(TaskEventListener listener) {
        this.listener = listener;
    }

    public void post(TaskMessage message) {
        listener.onTaskAction(message);
    }
}
