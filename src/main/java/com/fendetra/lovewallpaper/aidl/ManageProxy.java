/*
 * Client-side Binder proxy for the manage interface. Each method writes the interface descriptor
 * and its arguments into a Parcel, sends a numbered transaction to the remote binder, and reads
 * the result from the reply. Transaction codes 1, 2 and 3 and the argument order must match what
 * ManageStub.onTransact reads. Both parcels are obtained per call and recycled in finally, even
 * when the call throws.
 */
package com.fendetra.lovewallpaper.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ManageProxy implements ManageInterface {
	private IBinder remote;

	ManageProxy (IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder () {
		return remote;
	}

	@Override
	public int getTaskState (int id) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The descriptor token lets the stub's enforceInterface reject parcels meant for
			// another interface.
			_data.writeInterfaceToken("com.fendetra.lovewallpaper.content.Manage");
			_data.writeInt(id);
			// Flag 0 makes this a blocking two-way call, so the reply is filled before transact
			// returns.
			remote.transact(1, _data, _reply, 0);
			// Rethrows any exception the remote side wrote into the reply, before the result is
			// read.
			_reply.readException();
			return _reply.readInt();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int addTask (String id, String name, String url, String path, String thumbUrl, String author, String previewUrl, String extra, int state) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.fendetra.lovewallpaper.content.Manage");
			// Parcel strings carry no names, so these eight must stay in the exact order the stub
			// reads them.
			_data.writeString(id);
			_data.writeString(name);
			_data.writeString(url);
			_data.writeString(path);
			_data.writeString(thumbUrl);
			_data.writeString(author);
			_data.writeString(previewUrl);
			_data.writeString(extra);
			_data.writeInt(state);

			remote.transact(2, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isRunning () throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.fendetra.lovewallpaper.content.Manage");
			remote.transact(3, _data, _reply, 0);
			_reply.readException();
			// Booleans travel as ints; the stub writes 1 for true and 0 for false.
			return _reply.readInt() != 0;
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
