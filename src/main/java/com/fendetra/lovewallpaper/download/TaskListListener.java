package com.fendetra.lovewallpaper.download;

import java.util.ArrayList;

/** Syncs a task list with the store: afterwards the list holds every stored task. */
public interface TaskListListener {
    void saveTasks(ArrayList list);
}
