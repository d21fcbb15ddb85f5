/*
 * Application object that binds the remote service at startup, keeps the last constructed instance
 * for static access, and tracks live activities in a synchronized list. When removeActivity
 * empties that list, it uses reflection on ActivityThread to schedule a complete memory trim for
 * this process. The service interface arrives later through AppServiceConnection.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.service.IMainService;
import com.zenlanor.cma.doctoroptim.util.BackgroundHandlers;
import com.zenlanor.cma.doctoroptim.util.BitmapCache;
import com.zenlanor.cma.doctoroptim.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MainApplication extends Application {

    /**
     * Shared handler taken from BackgroundHandlers when the class loads.
     */
    public static Handler uiHandler = BackgroundHandlers.getHandler();
    
    /**
     * Null until onServiceConnected runs, and null again after a disconnect.
     */
    IMainService service;
    
    private ServiceConnection serviceConnection = new AppServiceConnection(this);

    public boolean ready = false;
    /**
     * Raw list that addActivity and removeActivity guard by synchronizing on the list itself.
     */
    public ArrayList activities = new ArrayList();
    
    public final void addActivity(Activity activity) {
    	synchronized(activities) {
    		activities.add(activity);
    	}
    }
    
    public final void removeActivity(Activity activity) {
    	synchronized(activities) {
    		activities.remove(activity);
    		if(activities.size() == 0) {
    			// No activity left: ask the framework to trim this process's memory
    			try{
	    			Log.v("OP", "onTrimMemoryTriger");
	    	        String CN_ACTIVITY_THREAD = "android.app.ActivityThread";  
	    	        String CN_APPLICATION_THREAD = "android.app.IApplicationThread";  
	         
	    	        Class<?> classActivityThread = Class.forName(CN_ACTIVITY_THREAD);  
	    	        Class<?> classApplicationThread = Class.forName(CN_APPLICATION_THREAD);  
	         
	    	        Method methodCurrentActivityThread = classActivityThread.getMethod("currentActivityThread");  
	    	        Method methodGetApplicationThread = classActivityThread.getMethod("getApplicationThread");  
	    	        Method methodScheduleTrimMemory = classApplicationThread.getMethod("scheduleTrimMemory",Integer.TYPE);  
	         
	    	        // The static currentActivityThread is invoked with a null receiver, and its
	    	        // result becomes the receiver for getApplicationThread.
	    	        Object activityThread = methodCurrentActivityThread.invoke(null);  
	    	        Object applicationThread = methodGetApplicationThread.invoke(activityThread);  
	    	        methodScheduleTrimMemory.invoke(applicationThread, ComponentCallbacks2.TRIM_MEMORY_COMPLETE);  
	    		}catch (NoSuchMethodError e){  
	    			e.printStackTrace();
	    		}catch (Throwable tr){  
	    			tr.printStackTrace();  
	    		}
    		}
    	}
    }


    private static MainApplication instance;
    
    public MainApplication() {
    	super();
        // getInstance returns null until the framework constructs the application, and each later
        // construction replaces the stored instance.
        instance = this;
    }
    
    public static  MainApplication getInstance() {
        return instance;
    }
    
    @Override
    protected void finalize() throws Throwable {
    	BitmapCache.getInstance().release();
    	super.finalize();
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
        Log.v(Logger.tag, "MainApplication.onCreate");
        
        try {
			// Forces AsyncTask's class to load here in onCreate, before any other use of it.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        // Binds by action, limited to this app's own package, with BIND_AUTO_CREATE so the service
        // is created if it is not running. The result comes back later through serviceConnection.
        bindService(new Intent("com.zenlanor.cma.remote.service").setPackage(getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
}
