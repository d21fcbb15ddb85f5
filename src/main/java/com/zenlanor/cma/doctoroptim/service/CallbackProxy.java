/*
 * Client side of ICallback. onUpdate sends transaction 1 with only the interface token on the
 * wrapped binder and waits for the reply. readException rethrows any error reported by the other
 * side, and both pooled parcels are recycled in finally.
 */
package com.zenlanor.cma.doctoroptim.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class CallbackProxy implements ICallback {

    private IBinder remote;

    CallbackProxy(IBinder ibinder) {
        super();
        remote = ibinder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void onUpdate() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenlanor.cma.doctoroptim.service.ICallback");
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
