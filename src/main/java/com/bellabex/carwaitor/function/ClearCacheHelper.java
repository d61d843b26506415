package com.bellabex.carwaitor.function;

import com.bellabex.util.FileUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClearCacheHelper {

    /**
     * 800 * 1024 * 1024 = 838,860,800 bytes, which stays within int range.
     */
    private static final int MAX_CACHE_DIR_SIZE = 800*1024*1024 ;
    /**
     * 1000 * 3600 * 24 * 7 = 604,800,000 ms, which is seven days and still fits in an int.
     */
    private static final int INTERVAL_TIME = 1000 * 3600 * 24 * 7;

    private List<File> dirs = new ArrayList<>();

    public void addDir(File dir){
        dirs.add(dir);
    }

    public long getSize(){
        long totalSize = 0;
        for (File dir : dirs) {
            // The size of all files inside, counted recursively; a missing directory counts 0.
            totalSize+=dir.exists() ? FileUtils.sizeOf(dir) : 0;
        }
        return totalSize;
    }

    public void clearCache(){
        for (File dir : dirs) {
            // Deletes files in each added directory that are older than now minus seven days.
            FileUtil.deleteFilesBeforeTime(dir+"",(new Date().getTime()-INTERVAL_TIME));
        }
    }

    public void checkAndClearCache(){
        long totalSize = 0;
        for (File dir : dirs) {
            totalSize += dir.exists() ? FileUtils.sizeOf(dir) : 0;
        }

        // Clearing runs only when the summed size of the files exceeds 800 MB.
        if (totalSize > MAX_CACHE_DIR_SIZE){//大于最大的缓存空间
            clearCache();
        }

    }

}
