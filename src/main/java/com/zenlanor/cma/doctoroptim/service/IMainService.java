/*
 * Remote interface of the main service. MainServiceStub serves it and MainServiceProxy calls it,
 * with each method mapped to one transaction code.
 */
package com.zenlanor.cma.doctoroptim.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMainService extends IInterface {

    Bundle getRunningApps() throws RemoteException;

    void setPollInterval(int interval) throws RemoteException;

    void registerCallback(ICallback callback) throws RemoteException;

    void refresh() throws RemoteException;
}
