/*
 * Declares the three calls a client makes to the download manager over a Binder: looking up a
 * task's state, adding or toggling a task, and checking whether the service is running.
 */
package com.fendetra.lovewallpaper.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ManageInterface extends IInterface {
    public int getTaskState(int id) throws RemoteException;

    public int addTask(String id, String name, String url, String path, String thumbUrl, String author, String previewUrl, String extra, int state) throws RemoteException;

    public boolean isRunning() throws RemoteException;

}
