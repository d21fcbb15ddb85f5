/*
 * Remote callback with one method, onUpdate, carried over Binder as transaction 1.
 */
package com.zenlanor.cma.doctoroptim.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {

    void onUpdate() throws RemoteException;
}
