/*
 * Matches regular .apk files during a file walk and turns each one into a JunkItem, sorted as
 * installed or uninstalled. handle asks the package manager to parse the archive. If the package
 * name is in installedVersions the item counts as installed; anything else counts as uninstalled,
 * including archives that fail to parse. Items are reused from, and stored in, the AppItemRegistry
 * cache: installed ones go into items, uninstalled ones through addPending. Each result goes to
 * the optional scan listener and to the matching caller-supplied list.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.appmanager.module.AppItemRegistry;
import com.zenlanor.cma.doctoroptim.appmanager.module.ModuleCallback;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.FileMatcher;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class ApkFileScanner
  implements FileMatcher
{
  private Context context;
  private PackageManager packageManager;
  private ModuleCallback scanListener;
  /**
   * Being volatile, a write from another thread is seen by the thread running handle. When it is
   * true, handle reports nothing for the file.
   */
  private volatile boolean cancelled = false;
  private Map installedVersions;
  private List uninstalledList  = null;
  private List installedList = null;
  private AppItemRegistry cache;
  /**
   * Keeps one digit after the point, so 3.456 formats as 3.5. It is used only for archives that
   * could not be parsed.
   */
  private java.text.DecimalFormat sizeFormat;
  
  /**
   * installedVersions maps a package name to its installed versionCode. uninstalledList receives
   * uninstalled items and installedList installed ones; a null list is skipped.
   */
  public ApkFileScanner(Context paramContext, Map installedVersions, List uninstalledList, List installedList)
  {
    this.context = paramContext;
    this.installedVersions = installedVersions;
    this.packageManager = this.context.getPackageManager();
    this.uninstalledList = uninstalledList;
    this.installedList = installedList;
    this.sizeFormat = new java.text.DecimalFormat("#.0");
    this.cache = AppItemRegistry.getInstance();
  }
  
  /**
   * Builds an item from a parsed archive. Both source dirs are pointed at the file first so that
   * loadLabel resolves the label from this archive. flags keeps the archive's versionCode and
   * alias its versionName, and sizeText joins the formatted size with that version name.
   */
  private JunkItem buildApkItem(PackageInfo packageInfo, File file) { 
    JunkItem localJunkItem = new JunkItem();
      packageInfo.applicationInfo.sourceDir = file.getAbsolutePath();
      packageInfo.applicationInfo.publicSourceDir = file.getAbsolutePath();
      localJunkItem.appName = packageInfo.applicationInfo.loadLabel(this.packageManager).toString();
      localJunkItem.alias = packageInfo.versionName;
      localJunkItem.flags = packageInfo.versionCode;
      localJunkItem.size = file.length();
      localJunkItem.packageName = packageInfo.packageName;
      localJunkItem.timestamp = file.lastModified();
      localJunkItem.path = file.getAbsolutePath();
      localJunkItem.sizeText= this.context.getResources().getString(R.string.appmanager_apk_sub_title, new Object[] { FileSizeFormatter.formatSize(localJunkItem.size), localJunkItem.alias });
    return localJunkItem;
  }
  
  public final void setScanListener(ModuleCallback paramModuleCallback)
  {
    this.scanListener = paramModuleCallback;
  }
  
  @Override
  public final boolean matches(File file)
  {
    // Only regular files whose name ends in lowercase .apk match. Directories do not match, and
    // neither does a name such as APP.APK.
    if (((file instanceof File)) && (file.isFile()) && (file.getName().endsWith(".apk"))) {
      return true;
    }
    return false;
  }
  
  @Override
  public final void handle(File file)
  {
    // A parse failure is swallowed and leaves packageInfo null, which sends the file down the unparsable
    // path.
    PackageInfo packageInfo = null;
    JunkItem localJunkItem;
    try
    {
      packageInfo = this.context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
    }
    catch (Exception localException)
    {
    }
    // The check comes after parsing, so a cancel made during a slow parse still keeps this file
    // from being reported.
    if (!this.cancelled) {
      if (packageInfo == null)
      {
        // Unparsable APK: look it up among the cached entries by path
        // The probe item carries only the path, so whether a match is found depends on how
        // JunkItem.equals treats it.
        JunkItem key = new JunkItem();
        key.path = file.getAbsolutePath();
        int index = this.cache.pending.indexOf(key);
        if (index >= 0) {
          localJunkItem = (JunkItem) this.cache.pending.get(index);
        } else {
          localJunkItem = null;
        }
        // Fallback item when the cache has none. packageName holds the full path, and appName is
        // the file name cut at its last dot: app.v2.apk gives app.v2, while .apk, whose dot is at
        // index 0, stays whole.
        if (localJunkItem == null)
        {
          localJunkItem = new JunkItem();
          localJunkItem.packageName = file.getAbsolutePath();
          String str1 = file.getName();
          int i = str1.lastIndexOf(".");
          if (i > 0) {
            str1 = str1.substring(0, i);
          }
          localJunkItem.appName = str1;
          localJunkItem.size = file.length();
          localJunkItem.path = file.getAbsolutePath();
          localJunkItem.alias = "0";
          localJunkItem.timestamp = file.lastModified();
          localJunkItem.sizeText = this.context.getResources().getString(R.string.appmanager_apk_sub_title, new Object[] { FileSizeFormatter.formatSize(localJunkItem.size, sizeFormat), localJunkItem.alias });
          this.cache.addPending(localJunkItem);
        }
        // The listener gets false here, meaning not installed, which matches the uninstalled list
        // the item is added to.
        if (this.scanListener != null) {
          this.scanListener.onApkFound(localJunkItem, false);
        }
        if (this.uninstalledList != null) {
          this.uninstalledList.add(localJunkItem);
        }
      }
      else {
        // installedVersions holds installed versionCodes by package name, so a hit means this
        // package is installed on the device.
        Integer localInteger = (Integer)this.installedVersions.get(packageInfo.packageName);
        if (localInteger != null)
        {
          // A cached item is reused as it is. Only a freshly built item gets a version note and is
          // added to items, and the contains check stops duplicates as judged by JunkItem.equals.
          localJunkItem = this.cache.findByPath(file.getAbsolutePath());
          if (localJunkItem == null)
          {
            localJunkItem = buildApkItem(packageInfo, file);
            // flags holds the archive's versionCode. Installed 20 against archive 15 appends the
            // old-version note, installed 15 against archive 20 appends the new-version note, and
            // equal codes add nothing.
            if (localInteger > localJunkItem.flags)
            {
              localJunkItem.sizeText = (localJunkItem.sizeText + "  " + this.context.getString(R.string.appmanager_old_version));
            }
            else if (localInteger < localJunkItem.flags)
            {
              localJunkItem.sizeText = (localJunkItem.sizeText + "  " + this.context.getString(R.string.appmanager_new_version));
            }
            if (!this.cache.items.contains(localJunkItem)) {
              this.cache.items.add(localJunkItem);
            }
          }
          if (this.scanListener != null) {
            this.scanListener.onApkFound(localJunkItem, true);
          }
          if (this.installedList != null) {
            this.installedList.add(localJunkItem);
          }
        }
        else
        {
          // The package parsed but is not installed. The item, cached or newly built and then
          // added to pending, is reported as not installed.
          localJunkItem = this.cache.findByPath(file.getAbsolutePath());
          if (localJunkItem == null)
          {
            localJunkItem = buildApkItem(packageInfo, file);
            this.cache.addPending(localJunkItem);
          }
          if (this.scanListener != null) {
            this.scanListener.onApkFound(localJunkItem, false);
          }
          if (this.uninstalledList != null) {
            this.uninstalledList.add(localJunkItem);
          }
        }
      }
    }
  }
}
