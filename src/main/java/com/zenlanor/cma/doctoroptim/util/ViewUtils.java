/*
 * Turns on hardware acceleration for a window or a view, with each step guarded by an API level
 * check. The view methods are called through reflection, and reflection exceptions are swallowed
 * or only printed rather than passed to the caller.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewUtils
{
  /**
   * Any failure is ignored.
   */
  public static void enableWindowAcceleration(Activity activity)
  {
    if (Build.VERSION.SDK_INT >= 14) {
      try
      {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
      }
      catch (Exception ignored) {}
    }
  }
  
  /**
   * Gives the view a hardware layer only when it is not already hardware accelerated.
   * Runs on API 12 and above only.
   */
  public static void enableHardwareLayer(View view)
  {
    if (Build.VERSION.SDK_INT > 11) {
      try
      {
        // Any exception here, including one that setLayerType below lets through, is caught by the
        // outer catch and ignored.
        Method m = View.class.getMethod("isHardwareAccelerated", new Class[0]);
        boolean isAcc = ((Boolean)m.invoke(view, new Object[0])).booleanValue();
        if (!isAcc)
        {
          setLayerType(view, View.LAYER_TYPE_HARDWARE);
        }
      }
      catch (Exception ignored) {}
    }
  }
  
  public static void setLayerType(View view, int type)
  {
    // Passes a null Paint. The four reflection exceptions are printed and dropped, while an
    // unchecked exception, such as the NullPointerException that Method.invoke throws for a null
    // view, still reaches the caller.
    if (Build.VERSION.SDK_INT >= 11) {
      try
      {
        Method m = View.class.getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
        m.invoke(view, new Object[] { Integer.valueOf(type), null });
      }
      catch (NoSuchMethodException e)
      {
        e.printStackTrace();
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
        e.printStackTrace();
      }
    }
  }
}
