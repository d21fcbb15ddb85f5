/*
 * Mirrors the bind state of the remote service into MainApplication.service. The field is set to
 * the wrapped binder on connect and cleared to null on disconnect.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlanor.cma.doctoroptim.service.MainServiceStub;

final class AppServiceConnection implements ServiceConnection {

	final MainApplication app;

	AppServiceConnection(MainApplication application) {
		this.app = application;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		app.service = MainServiceStub.asInterface(service);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// After this runs, readers of app.service have to null-check it.
		app.service = null;
	}
}
