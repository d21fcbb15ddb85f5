package com.zenlanor.cma.doctoroptim.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    private static JunkItem item(String name, long size, long time) {
        JunkItem item = new JunkItem();
        item.appName = name;
        item.size = size;
        item.timestamp = time;
        return item;
    }

    private static String names(List items) {
        StringBuilder builder = new StringBuilder();
        for (Object o : items) {
            builder.append(((JunkItem) o).appName).append(',');
        }
        return builder.toString();
    }

    @Test
    public void appSortComparatorOrdersByNameSizeAndDate() {
        List items = new ArrayList(Arrays.asList(item("b", 10, 300), item("a", 30, 100), item("c", 20, 200)));
        Collections.sort(items, new AppSortComparator());
        assertEquals("a,c,b,", names(items));
        Collections.sort(items, new AppSortComparator(1));
        assertEquals("a,b,c,", names(items));
        AppSortComparator comparator = new AppSortComparator(1);
        comparator.setSortType(17);
        Collections.sort(items, comparator);
        assertEquals("b,c,a,", names(items));
        items.add(item(null, 0, 0));
        Collections.sort(items, new AppSortComparator(1));
        assertEquals(null, ((JunkItem) items.get(0)).appName);
    }

    @Test
    public void fallbackSorterSortsAndSurvivesBrokenComparator() {
        List items = new ArrayList();
        for (int i = 0; i < 100; i++) {
            items.add(item("n" + i, (i * 37) % 101, 0));
        }
        new FallbackSorter().sort(items, new AppSortComparator());
        for (int i = 1; i < items.size(); i++) {
            assertEquals(true, ((JunkItem) items.get(i - 1)).size >= ((JunkItem) items.get(i)).size);
        }
        Comparator broken = new Comparator() {
            public int compare(Object a, Object b) {
                return -1000;
            }
        };
        new FallbackSorter().sort(items, broken);
        assertEquals(100, items.size());
    }

    @Test
    public void storageUtilsGivesExternalRootAndItsUsage() {
        Context context = RuntimeEnvironment.getApplication();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        ArrayList paths = StorageUtils.getStoragePaths((StorageManager) context.getSystemService("storage"));
        assertEquals(Collections.singletonList(root), paths);
        ShadowStatFs.registerStats(root, 100, 50, 25);
        MemorySnapshot snapshot = StorageUtils.getMemorySnapshot(context);
        assertEquals(100L * 4096, snapshot.total);
        assertEquals(25L * 4096, snapshot.available);
    }

    @Test
    public void fileTypeUtilNamesTypeAndMimeByExtension() {
        assertEquals(R.string.rabbishclear_mimetype_video, FileTypeUtil.getTypeName("clip.final.MP4"));
        assertEquals("video/*", FileTypeUtil.getMimeType("clip.final.MP4"));
        assertEquals("application/vnd.android.package-archive", FileTypeUtil.getMimeType("a.apk"));
        assertEquals(R.string.rabbishclear_mimetype_Other, FileTypeUtil.getTypeName("readme"));
        assertEquals("*/*", FileTypeUtil.getMimeType("readme"));
    }
}
