/*
 * Finds the package of the current home screen (launcher) and checks whether a launcher already
 * holds a desktop shortcut to a given activity. getLauncherPackage first asks PackageManager which
 * activity handles the HOME intent. It then scans the running processes whose first package is one
 * of the HOME handlers that getHomePackages collects, and keeps the one with the lowest oom_adj
 * value from readOomAdj. The answer is stored in homePackage, and the lookup is skipped while the
 * time since lastUpdate is within a day. hasDesktopShortcut looks for a provider in the launcher
 * package that requires the launcher READ_SETTINGS permission, then calls existsInFavorites on
 * that provider's favorites table, or on two fixed launcher settings URIs when none is found. The
 * single instance from getInstance holds the application context, which every lookup uses.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.main.MainApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查询包名
 */
public final class ForegroundAppFinder {

    /**
     * Last launcher package found by getLauncherPackage. It stays null until a lookup succeeds,
     * and a later lookup that finds nothing leaves the earlier value in place.
     */
    private String homePackage = null;

    /**
     * Application context from MainApplication, so the singleton does not hold on to an activity.
     */
    private Context context = null;

    /**
     * Starts at 0, so the current time minus lastUpdate is more than a day and the first
     * getLauncherPackage call always runs the full lookup.
     */
    private long lastUpdate = 0;

    private static ForegroundAppFinder instance = null;

    /**
     * Reads the first line of /proc/<pid>/oom_adj and parses it as an int, so a file holding " 2"
     * gives 2. A missing file, a null line or a non-numeric value is caught and returns 0.
     */
    public static int readOomAdj(int pid) {
        int oomAdj = 0;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(new File(
                    "/proc/" + pid + "/oom_adj")));
            oomAdj = Integer.valueOf(dis.readLine().trim());
        } catch (Exception e) {
            // unreadable or missing value counts as 0
        } finally {
            if (dis != null) {
                try {
                    // Closing in finally releases the file even when readLine or parsing has
                    // thrown.
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return oomAdj;
    }

    /**
     * Collects the package of every activity that answers MAIN with CATEGORY_HOME. The Set keeps a
     * package with several home activities only once, and the result is empty when the context,
     * the PackageManager or the query result is missing.
     */
    private static Set getHomePackages(Context context) {
        Set homePackages = new HashSet<String>();
        if (context == null) {
            return homePackages;
        }
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager == null) {
            return homePackages;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = pkgManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return homePackages;
        }
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Entries without activity info or a package name are skipped rather than adding null
            // to the set.
            if (resolveInfo.activityInfo == null || resolveInfo.activityInfo.packageName == null) {
                continue;
            }
            homePackages.add(resolveInfo.activityInfo.packageName);
        }
        return homePackages;
    }

    /**
     * Returns true when the favorites table at favoritesUri has at least one row whose intent
     * column contains activityClassName. A null URI gives false. Exceptions from the query are not
     * caught here, and the finally block only closes the cursor.
     */
    private boolean existsInFavorites(Uri favoritesUri, String activityClassName) {
        if (favoritesUri == null) {
            return false;
        }
        boolean exists = false;
        Cursor c = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            // The class name is passed as a LIKE argument wrapped in %, so "a.b.C" becomes
            // "%a.b.C%" and matches any intent string that contains it. It is bound as a selection
            // argument rather than joined into the SQL text.
            c = resolver.query(favoritesUri, new String[] {
                    "_id",
                    "intent" }, "intent like ?", new String[] {
                    "%" + activityClassName + "%" }, null);
            Log.v("fan", "cursor:" + (c == null));
            // A null cursor, which is what the query returns when the resolver finds no provider,
            // counts as no shortcut.
            exists = c != null && c.getCount() > 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return exists;
    }

    /**
     * Returns the content providers that packageName declares, or null when the package is not
     * installed. The caller checks for null and for an empty array.
     */
    private static ProviderInfo[] getProviders(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo == null ? null : packageInfo.providers;
    }

    /**
     * Creates the instance on the first call. MainApplication must already be set up, because the
     * constructor reads its context.
     */
    public static ForegroundAppFinder getInstance() {
        if (instance == null) {
            instance = new ForegroundAppFinder();
        }
        return instance;
    }

    private ForegroundAppFinder() {
        context = MainApplication.getInstance().getApplicationContext();
    }

    /**
     * launcherPackage is the launcher's package name. An empty callBackActivity falls back to
     * getActivityClassName(). Below SDK 8, when no matching provider is found, the result is
     * always false.
     */
    public final boolean hasDesktopShortcut(String launcherPackage, String callBackActivity) {
        String callBackCls = callBackActivity;
        if (TextUtils.isEmpty(callBackActivity)) {
            callBackCls = getActivityClassName();
        }

        String authority = null;
        ProviderInfo[] providers = getProviders(context, launcherPackage);
        // Takes the first provider whose read permission is the launcher READ_SETTINGS permission,
        // and treats its authority as the launcher's settings provider.
        if (providers != null && providers.length > 0) {
            for (int i = 0; i < providers.length; i++) {
                Log.v("fan", "authori:" + providers[i].authority + ":"
                        + providers[i].readPermission);
                if (!TextUtils.isEmpty(providers[i].readPermission)
                        && "com.android.launcher.permission.READ_SETTINGS"
                                .equals(providers[i].readPermission)) {
                    authority = providers[i].authority;
                    break;
                }
            }
        }
        Log.v("fan", "authority:" + authority);
        boolean hasShortcut = false;
        // No matching provider: the two fixed authorities are tried in order, and the second only
        // when the first finds nothing. Below FROYO (API 8) neither is queried, so the result
        // stays false.
        if (TextUtils.isEmpty(authority)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                hasShortcut = existsInFavorites(Uri
                        .parse("content://com.android.launcher.settings/favorites?notify=true"),
                        callBackCls);
                if (!hasShortcut) {
                    hasShortcut = existsInFavorites(Uri
                            .parse("content://com.android.launcher2.settings/favorites?notify=true"),
                            callBackCls);
                }
            }
        } else {
            hasShortcut = existsInFavorites(Uri.parse("content://" + authority + "/favorites?notify=true"),
                    callBackCls);
        }

        return hasShortcut;
    }

    public final String getLauncherPackage() {
        if (System.currentTimeMillis() - lastUpdate > DateUtils.DAY_IN_MILLIS) {
            String pkgName = null;
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // First stage: the single activity the system resolves for the HOME intent gives a
                // first guess at the package.
                final ResolveInfo resolveInfo = pm.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null
                        && resolveInfo.activityInfo != null
                        && resolveInfo.activityInfo.packageName != null) {
                    pkgName = resolveInfo.activityInfo.packageName;
                }
            }
            if (!TextUtils.isEmpty(pkgName)) {
                // 如果找的到，就给homePackage赋值一下
                homePackage = pkgName;
            }

            // Second stage: this can replace the first guess with a running home process. The
            // process must belong to a package from getHomePackages.
            Set homePackages = getHomePackages(context);
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppsList = activityManager
                    .getRunningAppProcesses();
            int homePackageProcessIndex = -1;
            if (runningAppsList != null && runningAppsList.size() > 0) {
                // Only home processes with oom_adj below 15 can win, and the lowest one does.
                // Because the test is strictly less than, the first process wins a tie. For
                // example, adj values 6, 0 and 2 give 0, since 6 is skipped and 2 is not below 0.
                // A process whose file can't be read reads as 0.
                int min = 15;
                int size = runningAppsList.size();
                for (int i = 0; i < runningAppsList.size(); i++) {
                    ActivityManager.RunningAppProcessInfo appProcessInfo = runningAppsList.get(i);
                    // Only the first entry of pkgList is compared with the home packages.
                    if (appProcessInfo.pkgList != null && appProcessInfo.pkgList.length > 0 &&
                            homePackages.contains(appProcessInfo.pkgList[0])) {
                        int adj = readOomAdj(appProcessInfo.pid);
                        // oom_adj 6 and 7 are skipped
                        if (adj != 6 && adj != 7 && adj < min) {
                            min = adj;
                            homePackageProcessIndex = i;
                        }
                    }
                }

                // An index of -1 means no process qualified, so homePackage keeps the value from
                // the first stage.
                if (homePackageProcessIndex >= 0 && homePackageProcessIndex < size) {
                    ActivityManager.RunningAppProcessInfo appProcessInfo = runningAppsList
                            .get(homePackageProcessIndex);
                    if ((appProcessInfo != null)
                            && (appProcessInfo.pkgList != null)
                            && (appProcessInfo.pkgList.length > 0)) {
                        homePackage = appProcessInfo.pkgList[0];
                    }
                }
            }
        }
        return homePackage;
    }

    /**
     * Class.toString returns "class " followed by the fully qualified name, so removing "class"
     * and trimming leaves the name. A string of 6 characters or fewer cannot hold a name after
     * that prefix, so the fixed string is used instead.
     */
    public static String getActivityClassName() {
        String cls = GameFolderOnDesktopActivity.class.toString();
        if (TextUtils.isEmpty(cls) || cls.length() <= 6) {
            cls = "com.zenlanor.cma.doctoroptim.gameacceleration.GameFolderOnDesktopActivity";
        } else {
            cls = cls.replace("class", "").trim();
        }
        return cls;
    }
}
