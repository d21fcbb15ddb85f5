/*
 * Service-side IMainService on a Binder. onTransact unpacks incoming transactions and calls the
 * abstract methods that a subclass such as MainServiceBinder implements. asInterface gives a
 * caller the right view of a binder: the object itself when it lives in the same process,
 * otherwise a MainServiceProxy that marshals each call. Transaction codes and reply layouts here
 * and in MainServiceProxy must stay in step.
 */
package com.zenlanor.cma.doctoroptim.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class MainServiceStub extends Binder implements IMainService {

    public MainServiceStub() {
        // Registering the descriptor makes queryLocalInterface on this binder return this object.
        // asInterface relies on that to skip marshalling within one process.
        attachInterface(this, "com.zenlanor.cma.doctoroptim.service.IMainService");
    }

    public static IMainService asInterface(IBinder ibinder) {
        if (ibinder == null) {
            // A null binder maps to a null service, not to a proxy.
            return null;
        }

        IInterface iinterface = ibinder.queryLocalInterface("com.zenlanor.cma.doctoroptim.service.IMainService");
        if (iinterface != null && (iinterface instanceof IMainService)) {
            return (IMainService) iinterface;
        } else {
            return new MainServiceProxy(ibinder);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            default:
                return super.onTransact(code, data, reply, flags);

            case 1:
                // enforceInterface throws SecurityException when the caller's token names a
                // different interface, so no argument is read from a mismatched parcel.
                data.enforceInterface("com.zenlanor.cma.doctoroptim.service.IMainService");
                setPollInterval(data.readInt());
                reply.writeNoException();
                return true;

            case 2:
                data.enforceInterface("com.zenlanor.cma.doctoroptim.service.IMainService");
                ICallback callback = null;
                IBinder ibinder = data.readStrongBinder();
                if (ibinder != null) {
                    IInterface iinterface = ibinder.queryLocalInterface("com.zenlanor.cma.doctoroptim.service.ICallback");
                    // A callback living in this process is used directly. A binder from another
                    // process, or one without a local ICallback, is wrapped in a CallbackProxy.
                    if (iinterface == null || !(iinterface instanceof ICallback)) {
                        callback = new CallbackProxy(ibinder);
                    } else {
                        callback = (ICallback) iinterface;
                    }
                }
                registerCallback(callback);
                reply.writeNoException();
                return true;

            case 3:
                data.enforceInterface("com.zenlanor.cma.doctoroptim.service.IMainService");
                Bundle bundle = getRunningApps();
                // The exception header comes first, then a 1 or 0 presence marker and the Bundle;
                // this is the layout MainServiceProxy.getRunningApps reads.
                reply.writeNoException();
                if (bundle != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value rather than
                    // an argument.
                    bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;

            case 4:
                data.enforceInterface("com.zenlanor.cma.doctoroptim.service.IMainService");
                refresh();
                reply.writeNoException();
                return true;

            case IBinder.INTERFACE_TRANSACTION:
                // Answers the descriptor query with the interface name. Codes that match no case
                // go to Binder.onTransact.
                reply.writeString("com.zenlanor.cma.doctoroptim.service.IMainService");
                break;
        }
        return true;
    }
}
