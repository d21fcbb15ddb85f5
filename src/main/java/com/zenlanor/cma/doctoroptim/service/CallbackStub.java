/*
 * Receiving side of ICallback; subclasses implement onUpdate. onTransact checks the token on
 * transaction 1, runs onUpdate and writes an empty success reply. The descriptor query is answered
 * with the interface name, and any other code goes to Binder's own handling.
 */
package com.zenlanor.cma.doctoroptim.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CallbackStub extends Binder implements ICallback {

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            default:
                return super.onTransact(code, data, reply, flags);

            case 1:
                data.enforceInterface("com.zenlanor.cma.doctoroptim.service.ICallback");
                onUpdate();
                reply.writeNoException();
                return true;

            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.zenlanor.cma.doctoroptim.service.ICallback");
                break;
        }
        return true;
    }
}
