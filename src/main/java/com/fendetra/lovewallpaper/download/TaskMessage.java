package com.fendetra.lovewallpaper.download;

/** Carries a task to TaskEventListener.onTaskAction. */
public class TaskMessage {
    public Object task;
}
