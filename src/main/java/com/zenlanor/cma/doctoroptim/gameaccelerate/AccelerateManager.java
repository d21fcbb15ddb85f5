/*
 * Keeps one shared instance that loads the phone's non-system installed apps as AppInfo records
 * and matches them against the running processes. It also keeps a user-chosen accelerate list in
 * SharedPreferences, stored as numbered keys "list_0" to "list_{n-1}" plus a "list_size" count.
 * The constructor builds the in-memory lists once, in a fixed order. Later calls re-read the saved
 * list each time and join it to mAllApps by package name. killNonGameProcesses works only from the
 * running-app snapshot taken at construction, so a fresh snapshot needs reset followed by
 * getInstance.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AccelerateManager
{
  private Context mContext = null;
  /**
   * Installed apps whose package matched a running process when the instance was built. If several
   * processes share a package, that app is added once per process.
   */
  private ArrayList mRunningApps = new ArrayList();
  /**
   * Filled only by initApplicationInfo, in PackageManager order. getInstalledApps returns this
   * same list object, so callers share it.
   */
  private ArrayList mAllApps = new ArrayList();
  private SharedPreferences mSharedPref = null;
  /**
   * Holds the single instance; reset clears it.
   */
  private static AccelerateManager mInstance = null;
  
  private AccelerateManager(Context context)
  {
    this.mContext = context;
    this.mSharedPref = context.getSharedPreferences("need_gameaccelerate_list", Context.MODE_PRIVATE);
    // The order is needed. mAllApps must be filled before the later steps compare against it, and
    // stale entries are dropped before addKnownGames looks for unselected apps.
    initApplicationInfo();
    collectRunningApps();
    removeUninstalledApps();
    addKnownGames();
  }
  
  /**
   * The first caller's Context is kept. The app lists are built once per instance; reset drops it,
   * so the next caller builds them afresh from the phone.
   */
  public static AccelerateManager getInstance(Context context)
  {
    if (mInstance == null) {
      mInstance = new AccelerateManager(context);
    }
    return mInstance;
  }

  /**
   * After this, the next getInstance call rebuilds every list and keeps that caller's Context.
   */
  public static void reset()
  {
    mInstance = null;
  }
  
  /**
   * Appends at index list_size and raises the count without checking for duplicates. With
   * list_size 2, it writes list_2 and sets list_size to 3. commit writes synchronously before
   * returning.
   */
  private void addGameToList(String packageName)
  {
    SharedPreferences.Editor editor = this.mSharedPref.edit();
    int j = this.mSharedPref.getInt("list_size", 0);
    editor.putString("list_" + j, packageName);
    editor.putInt("list_size", j + 1);
    editor.commit();
  }
  
  /**
   * Returns true when packageName matches a saved entry. It returns false for an empty list.
   */
  private boolean isInGameList(String packageName)
  {
    int j = this.mSharedPref.getInt("list_size", 0);
    int i = 0;
    for (;;)
    {
      if (i < j)
      {
        // A linear scan over the saved keys in index order, stopping at the first match.
        String entry = this.mSharedPref.getString("list_" + i, null);
        if (entry.equals(packageName)) {
          return true;
        }
      }
      else
      {
        return false;
      }
      i += 1;
    }
  }
  
  private void initApplicationInfo()
  {
    PackageManager packageManager = this.mContext.getPackageManager();
    // This flag also returns packages that were uninstalled but kept their data; getting an icon
    // or label for them can throw, which the catch below absorbs.
    List packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
    int i = 0;
    while (i < packages.size())
    {
      PackageInfo packageInfo = (PackageInfo)packages.get(i);
      // System apps are skipped, and so are the two named packages.
      if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
      {
        String packageName = packageInfo.packageName;
        if (packageName != null) {
          // An exception for one package is printed and that package is skipped, so a single bad
          // entry does not stop the scan.
          try
          {
            if ((!packageName.equals("com.zenlanor.cma.clauncher")) && (!packageName.equals("com.zenlanor.cma.doctoroptim")))
            {
              AppInfo app = new AppInfo();
              Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
              Drawable drawable = icon;
              if (icon == null) {
                drawable = this.mContext.getResources().getDrawable(R.drawable.opti_icon_apk_default);
              }
              // An adaptive or vector icon is not a BitmapDrawable, so it is drawable into a bitmap of its
              // own size.
              if (drawable instanceof BitmapDrawable) {
                app.icon = ((BitmapDrawable)drawable).getBitmap();
              } else {
                // Bitmap.createBitmap throws when the intrinsic width or height is not positive,
                // as for a drawable with no fixed size. The catch then skips the app.
                app.icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, app.icon.getWidth(), app.icon.getHeight());
                drawable.draw(new Canvas(app.icon));
              }
              app.label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
              app.packageName = packageName;
              // Byte length of the APK file at sourceDir; File.length gives 0 if that file cannot
              // be found.
              app.size = new File(packageInfo.applicationInfo.sourceDir).length();
              this.mAllApps.add(app);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      i += 1;
    }
  }
  
  private void addKnownGames()
  {
    // If the asset fails to load, the list is empty and no games are added.
    StringList knownGames = TextListLoader.loadTextList(this.mContext.getResources(), "classify_game");
    // Matching only against apps not already saved keeps each start from storing a saved game a
    // second time.
    ArrayList unselected = getUnselectedApps();
    int j = 0;
    int i;
    while (j < knownGames.items.size())
    {
      String packageName = (String)knownGames.items.get(j);
      i = 0;
      while (i < unselected.size())
      {
        if (packageName.equals(((AppInfo)unselected.get(i)).packageName)) {
          addGameToList(packageName);
        }
        i += 1;
      }
      j += 1;
    }
  }
  
  private void collectRunningApps()
  {
    // Each process is matched to mAllApps by package name. Processes of system or excluded
    // packages find no match and are ignored.
    ArrayList processes = ProcessCleaner.getInstance().scanRunningProcesses(false);
    int i = 0;
    while (i < processes.size())
    {
      RunningApp process = (RunningApp)processes.get(i);
      int j = 0;
      while (j < this.mAllApps.size())
      {
        AppInfo app = (AppInfo)this.mAllApps.get(j);
        if (app.packageName.equals(process.packageName)) {
          this.mRunningApps.add(app);
        }
        j += 1;
      }
      i += 1;
    }
  }
  
  private void removeUninstalledApps()
  {
    // A snapshot of the list. removeGameFromList shifts the stored keys, but this array and its
    // loop are not affected.
    String[] saved = readAccelerateList();
    int j = 0;
    while (j < saved.length)
    {
      boolean installed = false;
      int i = 0;
      while (i < this.mAllApps.size())
      {
        if (saved[j].equals(((AppInfo)this.mAllApps.get(i)).packageName)) {
          installed = true;
        }
        i += 1;
      }
      // drop saved entries whose package is no longer installed
      if (!installed) {
        removeGameFromList(saved[j]);
      }
      j += 1;
    }
  }
  
  /**
   * Removes the first key holding packageName and shifts later entries down, so the keys stay 0 to
   * size-1 with no gaps. With a, b, c stored, removing b writes c to list_1, removes list_2 and
   * sets list_size to 2. If packageName is absent, only an empty commit runs.
   */
  private void removeGameFromList(String packageName)
  {
    SharedPreferences.Editor editor = this.mSharedPref.edit();
    int k = this.mSharedPref.getInt("list_size", 0);
    int j = 0;
    int i = 0;
    while (i < k)
    {
      String key = "list_" + i;
      if (this.mSharedPref.getString(key, null).equals(packageName))
      {
        editor.remove(key);
        j = 1;
        break;
      }
      i += 1;
    }
    if (j != 0)
    {
      i += 1;
      while (i < k)
      {
        String key = "list_" + i;
        String entry = this.mSharedPref.getString(key, null);
        // Values come from the stored preferences, not the pending edits, so each one is read from
        // its original index.
        editor.putString("list_" + (i - 1), entry);
        i += 1;
      }
      editor.remove("list_" + (k - 1));
      editor.putInt("list_size", k - 1);
    }
    editor.commit();
  }
  
  private String[] readAccelerateList()
  {
    int i = 0;
    int j = this.mSharedPref.getInt("list_size", 0);
    // Sized by list_size. A missing key leaves null in its slot.
    String[] packages = new String[j];
    for (;;)
    {
      if (i < j)
      {
        packages[i] = this.mSharedPref.getString("list_" + i, null);
        i += 1;
        continue;
      }
      return packages;
    }
  }
  
  /**
   * Results follow saved order. Saved packages that are not installed are left out, and a package
   * saved twice is returned twice.
   */
  public final ArrayList getAcceleratingApps()
  {
    String[] saved = readAccelerateList();
    ArrayList apps = new ArrayList();
    int i = 0;
    while (i < saved.length)
    {
      String packageName = saved[i];
      int j = 0;
      while (j < this.mAllApps.size())
      {
        AppInfo app = (AppInfo)this.mAllApps.get(j);
        if (packageName.equals(app.packageName)) {
          apps.add(app);
        }
        j += 1;
      }
      i += 1;
    }
    return apps;
  }
  
  public final void removeApp(AppInfo app)
  {
    removeGameFromList(app.packageName);
  }
  
  public final ArrayList getInstalledApps()
  {
    return this.mAllApps;
  }
  
  public final void addApp(AppInfo app)
  {
    addGameToList(app.packageName);
  }
  
  /**
   * Apps whose package matches no saved entry, in mAllApps order. For every app, the inner loop
   * runs the whole saved array before deciding.
   */
  public final ArrayList getUnselectedApps()
  {
    String[] saved = readAccelerateList();
    ArrayList unselected = new ArrayList();
    int i = 0;
    while (i < this.mAllApps.size())
    {
      AppInfo app = (AppInfo)this.mAllApps.get(i);
      int j = 0;
      boolean selected = false;
      for (;;)
      {
        if (j < saved.length)
        {
          if (saved[j].equals(app.packageName)) {
            selected = true;
          }
        }
        else
        {
          if (!selected) {
            unselected.add(app);
          }
          i += 1;
          break;
        }
        j += 1;
      }
    }
    return unselected;
  }
  
  /**
   * Kills background processes of running apps that are not in the saved list.
   */
  public final void killNonGameProcesses()
  {
    // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and affects only
    // background processes of the package.
    ActivityManager activityManager = (ActivityManager)this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
    ArrayList toKill = new ArrayList();
    int i = 0;
    while (i < this.mRunningApps.size())
    {
      AppInfo app = (AppInfo)this.mRunningApps.get(i);
      if (!isInGameList(app.packageName)) {
        toKill.add(app);
      }
      i += 1;
    }
    // This runs as a second pass so mRunningApps is not changed while the first loop walks it.
    i = 0;
    while (i < toKill.size())
    {
      AppInfo app = (AppInfo)toKill.get(i);
      // AppInfo does not override equals, so remove drops the first entry that is this same
      // object.
      this.mRunningApps.remove(app);
      activityManager.killBackgroundProcesses(app.packageName);
      i += 1;
    }
  }
}
