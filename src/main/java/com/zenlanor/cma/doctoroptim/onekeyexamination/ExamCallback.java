package com.zenlanor.cma.doctoroptim.onekeyexamination;

public interface ExamCallback {
    public void setItemSummary(int itemCount, long itemSize);

    /**
     * categoryWeight names the category: 2 system cache, 3 logs, 4 temp files, 5 empty
     * directories.
     */
    public void setCategorySummary(int itemCount, long itemSize, int categoryWeight);

    public void setSizeProgress(long itemSize, int categoryWeight);

    public void showPath(String path);

    public void onScanFinished();

    public void setJunkSummary(int junkCount, long junkSize);

    public void setAppSummary(int appCount, long appSize);

    public void setCacheLevel(int cacheLevel);

    public void setJunkLevel(int junkLevel);

    public void setCacheSummary(int cacheCount, long cacheSize);
}
