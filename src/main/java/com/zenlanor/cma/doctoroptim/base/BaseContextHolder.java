/*
 * Base for helpers that need the application context and resources, both taken from the
 * MainApplication singleton at construction.
 */
package com.zenlanor.cma.doctoroptim.base;

import android.content.Context;
import android.content.res.Resources;

import com.zenlanor.cma.doctoroptim.main.MainApplication;

public abstract class BaseContextHolder {
	public Context appContext;
	
    protected Resources resources;
	
	public BaseContextHolder() {
		// Construction depends on MainApplication.getInstance() already returning the running
		// application.
		appContext = MainApplication.getInstance().getApplicationContext();
        resources = appContext.getResources();
	}
	
	/**
	 * Hook for subclasses to override; the base version does nothing.
	 */
	public void init() {
		// Do nothing.
	}
}
