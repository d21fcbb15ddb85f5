package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.storage.StorageManager;

import com.zenlanor.cma.doctoroptim.appmanager.ApkFileScanner;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.CacheManager;
import com.zenlanor.cma.doctoroptim.util.DirectoryMatcher;
import com.zenlanor.cma.doctoroptim.util.FileMatcher;
import com.zenlanor.cma.doctoroptim.util.FileScanner;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;
import com.zenlanor.cma.doctoroptim.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ScanThread extends Thread {

    final OneKeyExaminer owner;

    ScanThread(OneKeyExaminer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {

        // scan running processes.
        owner.processCleaner = ProcessCleaner.getInstance();
        // Registering the owner routes ProcessCleaner's progress paths through onProgress to
        // showPath.
        owner.processCleaner.setListener(owner);
        owner.cacheItems = owner.processCleaner.scanRunningProcesses(true);
        owner.cacheSize = owner.processCleaner.getReclaimableMemory();
        if (owner.listener != null) {
            // Memory level uses sizeLevel; 8 MiB of reclaimable memory gives level 7.
            owner.listener.setCacheLevel(OneKeyExaminer.sizeLevel(
                    owner.cacheSize));
            owner.listener.setItemSummary(owner.cacheItems.size(), owner.cacheSize);
        }

        PackageManager packageManager = owner.appContext.getPackageManager();
        // System cache is read once here and only reported as a size, under weight 2.
        owner.systemCacheSize = CacheManager.getInstance().getTotalCacheSize();
        ArrayList storagePaths = StorageUtils.getStoragePaths((StorageManager) owner.appContext.getSystemService(Context.STORAGE_SERVICE));
        // A single FileScanner carries every matcher, so each storage path is walked once for
        // logs, temp files, APKs and empty directories together.
        owner.scanner = new FileScanner();
        owner.scanner.setProgressListener(owner);
        FileMatcher logMatcher = new LogFileCollector(owner);
        FileMatcher tempMatcher = new TempFileCollector(owner);
        owner.scanner.addFileMatcher(logMatcher);
        owner.scanner.addFileMatcher(tempMatcher);
        DirectoryMatcher emptyDirMatcher = new EmptyDirCollector(owner);
        owner.scanner.setDirectoryMatcher(emptyDirMatcher);
        // A cancel that came before this scanner existed stops it as well.
        owner.scanner.cancelled = owner.cancelled;
        // The lists are created before the walk because the collectors and ApkFileScanner add to
        // them during it; until this point they are null on the owner.
        owner.logFiles = new ArrayList();
        owner.emptyDirs = new ArrayList();
        owner.tempFiles = new ArrayList();
        owner.uninstalledApps = new ArrayList();
        owner.installedApps = new ArrayList();

        if (packageManager != null) {
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            if (packages != null && packages.size() > 0) {
                for (PackageInfo info : packages) {
                    owner.appVersions.put(info.packageName, info.versionCode);
                }
            }
        }

        // ApkFileScanner receives the owner's own lists, so APKs it finds land directly in
        // uninstalledApps and installedApps.
        owner.appExamination = new ApkFileScanner(owner.appContext,
                owner.appVersions, owner.uninstalledApps, owner.installedApps);
        owner.scanner.addFileMatcher(owner.appExamination);

        try {
            // Paths are scanned one after another; a path missing from the list is simply not
            // walked.
            if (storagePaths != null && storagePaths.size() > 0) {
                for (Object storagePath : storagePaths) {
                    String path = (String) storagePath;
                    owner.scanner.scan(new File(path));
                }
            }
        } catch (OutOfMemoryError error) {
            // Stop scanning and keep what was found so far.
        }
        owner.scanner.clearFileMatchers();

        if (owner.listener != null) {
            // System cache reports a count of 0 because only its size is known; the level then
            // uses cacheLevel, so a 12 MiB total gives 16.
            owner.listener.setCategorySummary(0, owner.systemCacheSize, 2);
            owner.listener.setCategorySummary(owner.logFiles.size(), owner.logSize,
                    3);
            owner.listener.setCategorySummary(owner.emptyDirs.size(), owner.emptyDirSize,
                    5);
            owner.listener.setCategorySummary(owner.tempFiles.size(), owner.tempSize, 4);
            owner.listener.setCacheLevel(OneKeyExaminer.cacheLevel(
                    owner.systemCacheSize + owner.logSize + owner.emptyDirSize + owner.tempSize));

        }
        // appCount and appSize start from 0 here since startScan runs a scan at most once per
        // examiner.
        owner.countUserApps(packageManager);
        // Same totals as setAppLists: items of 100 and 250 bytes give junkCount 2 and junkSize
        // 350.
        long sizeSum = 0;
        if (owner.uninstalledApps != null) {
            for (Object uninstalledApp : owner.uninstalledApps) {
                JunkItem item = (JunkItem) uninstalledApp;
                sizeSum += item.size;
            }
        }
        if (owner.installedApps != null) {
            for (Object installedApp : owner.installedApps) {
                JunkItem item = (JunkItem) installedApp;
                sizeSum += item.size;
            }
        }
        owner.junkSize = sizeSum;
        owner.junkCount = owner.uninstalledApps.size() + owner.installedApps.size();
        if (owner.listener != null) {
            owner.listener.setJunkSummary(owner.junkCount, owner.junkSize);
            owner.listener.setAppSummary(owner.appCount, owner.appSize);
        }

        if (owner.listener != null) {
            owner.listener.onScanFinished();
        }
    }
}
