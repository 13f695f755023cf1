/*
 * Immutable progress snapshot for one download, made Serializable so it can travel as an Intent
 * extra.
 */
package com.mivevel.ksw.utils.downloadutil;

import java.io.Serializable;

/**
 * 下载任务进度，随广播发出
 */
public class FileInfo implements Serializable {
    private final String url;
    private final long size;
    /**
     * Bytes written so far; in a pause report, the file's length on disk.
     */
    private final long downloadLocation;
    private final int downloadStatus;

    public FileInfo(String url, long size, long downloadLocation, int downloadStatus) {
        this.url = url;
        this.size = size;
        this.downloadLocation = downloadLocation;
        this.downloadStatus = downloadStatus;
    }

    public long getSize() {
        return size;
    }

    public long getDownloadLocation() {
        return downloadLocation;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }
}
