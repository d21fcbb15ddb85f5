/*
 * Loads an asset as a list of lines: loadTextList opens the named asset, and readLines keeps each
 * non-empty line in file order. Errors are printed instead of thrown, giving a partial or empty
 * list, so callers always get a non-null StringList.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.content.res.Resources;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public final class TextListLoader
{
  private static StringList readLines(InputStream stream)
  {
    StringList list = new StringList();
    LineNumberReader reader = null;
    try
    {
      // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
      reader = new LineNumberReader(new InputStreamReader(stream));
      for (;;)
      {
        String line = reader.readLine();
        if (line == null) {
          break;
        }
        // Only zero-length lines are skipped; lines made only of whitespace are kept.
        if (!TextUtils.isEmpty(line)) {
          list.items.add(line);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (reader != null) {
        try
        {
          reader.close();
        }
        catch (Exception ignored) {}
      }
      // Closing the reader already closes this stream, so this second close is either a no-op or
      // has its exception ignored.
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (Exception ignored) {}
      }
    }
    // Shrinks the backing array to the number of lines kept.
    list.items.trimToSize();
    return list;
  }
  
  public static StringList loadTextList(Resources resources, String assetName)
  {
    InputStream input = null;
    StringList list;
    try
    {
      input = resources.getAssets().open(assetName);
      list = readLines(input);
    }
    catch (Exception e)
    {
      // If open itself fails, input stays null and nothing is closed.
      if (input != null) {
        try
        {
          input.close();
        }
        catch (IOException ignored) {}
      }
      e.printStackTrace();
      list = new StringList();
    }
    return list;
  }
}
