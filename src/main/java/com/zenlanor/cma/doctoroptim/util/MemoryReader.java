/*
 * Reads device memory figures: available memory comes from the ActivityManager on each read, while
 * total memory is taken from the value stored by AutoCleanConfig. When that stored value is 0, it
 * falls back to parsing /proc/meminfo and stores the result, so later calls skip the file. Results
 * land in the public availMem and totalMem fields, which keep their previous values when a read
 * fails.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryReader {

	private Context context = null;
	private ActivityManager activityManager = null;

	public long availMem;
	public long totalMem;

	private MemoryReader(Context context) {
		this.context = context;

		activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static MemoryReader create(Context context){
		return new MemoryReader(context);
	}

	/**
	 * Refreshes availMem only when the ActivityManager was obtained; otherwise it returns the last
	 * value, which starts at 0.
	 */
	public final long getAvailMem() {
		if(activityManager != null){
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			availMem = memoryInfo.availMem;
		}

		return availMem;
	}
	
	public final void readMemInfo(){
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		availMem = memoryInfo.availMem;

		long appTotalMem = AutoCleanConfig.getTotalMemory(context);
		
		if (appTotalMem == 0L){
			BufferedReader fileReader = null;
			
			try {
				fileReader = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
				// The first line of /proc/meminfo holds the total in kilobytes; for example
				// 'MemTotal: 3839372 kB' splits into three fields, and field 1 times 1024 gives
				// 3931516928 bytes.
				totalMem = Long.valueOf(fileReader.readLine().split("\\s+")[1]).longValue() * 1024L;
				
				AutoCleanConfig.saveTotalMemory(context, totalMem);
	        } catch (FileNotFoundException ex) {
	            if (fileReader != null) try { fileReader.close(); } catch (IOException e) {}
	        } catch (IOException e) {
	            if (fileReader != null) try { fileReader.close(); } catch (IOException e1) {}
	        } catch( ArrayIndexOutOfBoundsException e1 ) {
	            if (fileReader != null) try { fileReader.close(); } catch (IOException e2) {}
	        } finally  {
	            try {
	                if (fileReader != null )
	                	fileReader.close();
	            } catch (IOException e) {
	            }
	        }
		}else{
			totalMem = appTotalMem;
		}
	}
}
