/*
 * Server-side base for the manage interface: subclasses implement the three methods. onTransact
 * decodes each incoming parcel by transaction code, calls the matching method, and writes a
 * no-exception marker followed by the result. asInterface returns the local object when the binder
 * lives in the same process, and otherwise wraps the binder in a ManageProxy that marshals calls
 * across processes.
 */
package com.fendetra.lovewallpaper.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ManageStub extends Binder implements ManageInterface {
	
	public ManageStub () {
		// Registering the descriptor lets queryLocalInterface return this object to callers in the
		// same process.
		attachInterface(this, "com.fendetra.lovewallpaper.content.Manage");
	}

	public static ManageInterface asInterface (IBinder obj) {
		if (obj == null)
			return null;
		IInterface iin = obj.queryLocalInterface("com.fendetra.lovewallpaper.content.Manage");
		// A local interface means calls need no marshalling; any other binder is reached through a
		// proxy.
		return (iin != null && iin instanceof ManageInterface ? (ManageInterface) iin : new ManageProxy(obj));
	}

	@Override
	public IBinder asBinder () {
		return this;
	}

	@Override
	public boolean onTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		// The reply is the descriptor.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.fendetra.lovewallpaper.content.Manage");
			return true;

		case 1:
			// enforceInterface throws SecurityException when the parcel's token is not this
			// descriptor.
			data.enforceInterface("com.fendetra.lovewallpaper.content.Manage");
			int _id = data.readInt();
			int _state = getTaskState(_id);
			reply.writeNoException();
			reply.writeInt(_state);
			return true;

		case 2:
			data.enforceInterface("com.fendetra.lovewallpaper.content.Manage");
			// Java evaluates arguments left to right, so these reads follow the proxy's write
			// order.
			int result = addTask(data.readString(),
					data.readString(),
					data.readString(),
					data.readString(),
					data.readString(),
					data.readString(),
					data.readString(),
					data.readString(),
					data.readInt());
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		case 3:
			data.enforceInterface("com.fendetra.lovewallpaper.content.Manage");
			boolean isRunning = isRunning();
			reply.writeNoException();
			reply.writeInt(isRunning ? 1 : 0);
			return true;
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
