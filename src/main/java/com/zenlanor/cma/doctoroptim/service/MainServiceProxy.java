/*
 * Client-side IMainService that turns each call into a blocking Binder transaction on the wrapped
 * remote object. Codes 1 to 4 stand for setPollInterval, registerCallback, getRunningApps and
 * refresh, and they must match the switch in MainServiceStub.onTransact. Each call writes the
 * interface token first and its arguments after it, then waits for the reply. readException
 * rethrows an error raised on the service side, and finally recycles both pooled parcels whether
 * or not the call failed.
 */
package com.zenlanor.cma.doctoroptim.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class MainServiceProxy implements IMainService {

    private IBinder remote;

    MainServiceProxy(IBinder ibinder) {
        super();
        remote = ibinder;
    }

    @Override
    public final IBinder asBinder() {
        // Returns the remote binder, not this proxy, so passing it on hands over the service
        // itself.
        return remote;
    }

    @Override
    public final Bundle getRunningApps() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            Bundle bundle = null;
            data.writeInterfaceToken("com.zenlanor.cma.doctoroptim.service.IMainService");
            remote.transact(3, data, reply, 0);
            reply.readException();
            // The stub writes 1 and then the Bundle, or just 0 when the result is null. A 0
            // therefore leaves bundle null, and nothing else is read.
            if (reply.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(reply);
            }
            return bundle;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setPollInterval(int interval) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenlanor.cma.doctoroptim.service.IMainService");
            data.writeInt(interval);
            // Flag 0 makes a two-way call, so the caller blocks until the service has run
            // setPollInterval and replied.
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void registerCallback(ICallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenlanor.cma.doctoroptim.service.IMainService");
            IBinder ibinder;
            // A null callback travels as a null binder, and the stub turns it back into null.
            if (callback != null) {
                ibinder = callback.asBinder();
            } else {
                ibinder = null;
            }
            data.writeStrongBinder(ibinder);
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void refresh() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenlanor.cma.doctoroptim.service.IMainService");
            remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
