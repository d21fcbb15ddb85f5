package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.content.res.Resources;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * Reads text assets into StringLists, one entry per line.
 */
public final class TextListLoader
{
  private static StringList readLines(InputStream stream)
  {
    StringList localStringList = new StringList();
    LineNumberReader localLineNumberReader = null;
    try
    {
      localLineNumberReader = new LineNumberReader(new InputStreamReader(stream));
      for (;;)
      {
        String str = localLineNumberReader.readLine();
        if (str == null) {
          break;
        }
        // Empty lines are skipped.
        if (!TextUtils.isEmpty(str)) {
          localStringList.items.add(str);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (localLineNumberReader != null) {
        try
        {
          localLineNumberReader.close();
        }
        catch (Exception localException1) {}
      }
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (Exception localException2) {}
      }
    }
    // readLines always closes the input stream it was given.
    localStringList.items.trimToSize();
    return localStringList;
  }
  
  /**
   * Never returns null. A missing or unreadable asset yields an empty StringList.
   */
  public static StringList loadTextList(Resources resources, String assetName)
  {
    InputStream localInputStream = null;
    StringList localStringList;
    try
    {
      localInputStream = resources.getAssets().open(assetName);
      localStringList = readLines(localInputStream);
    }
    catch (Exception localException)
    {
      if (localInputStream != null) {
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException) {}
      }
      localException.printStackTrace();
      localStringList = new StringList();
    }
    return localStringList;
  }
}
