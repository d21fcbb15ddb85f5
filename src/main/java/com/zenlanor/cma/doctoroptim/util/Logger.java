/*
 * Writes debug-level log lines under a shared tag, prefixed with the current thread id and the
 * calling class and method.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.util.Log;

import java.util.Locale;

public class Logger {
  public static String tag = "CYClean";
  public static boolean debugEnabled = false;

  public static void debug(String msg, Object... args) {
    if (args != null) {
      msg = String.format(Locale.US, msg, args);
    }
    StackTraceElement[] stack = new Throwable().fillInStackTrace().getStackTrace();

    String stackName = "<unknown>";
    // Skips frames that belong to Logger itself, so the first other frame is the caller. Its name
    // is trimmed to the simple class name and, for a nested class, to the part after '$', so
    // com.x.Main$Loader.run becomes "Loader.run".
    for (int i = 0; i < stack.length; ++i) {
      if (!stack[i].getClassName().equals(Logger.class.getName())) {
        stackName = stack[i].getClassName();
        stackName = stackName.substring(stackName.lastIndexOf('.') + 1);
        stackName = stackName.substring(stackName.lastIndexOf('$') + 1);
        stackName += "." + stack[i].getMethodName();
        break;
      }
    }
    Log.d(tag, String.format(Locale.US, "[%d] %s: %s",
        Thread.currentThread().getId(), stackName, msg));
  }
}
