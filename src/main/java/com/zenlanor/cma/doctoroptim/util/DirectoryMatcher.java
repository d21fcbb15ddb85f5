/*
 * Lets FileScanner test each directory it visits and act on the ones that match.
 */
package com.zenlanor.cma.doctoroptim.util;

import java.io.File;

public abstract interface DirectoryMatcher
{
  public abstract boolean matchesDirectory(File dir);
  
  public abstract void handleDirectory(File dir);
}
