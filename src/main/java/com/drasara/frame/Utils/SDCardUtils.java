/*
 * Static helpers for the primary external storage volume. A mounted-state check gates getSDPath,
 * getAvailaleSize reports free space on that volume through StatFs, and two recursive walks over a
 * File tree measure or delete it.
 */
package com.drasara.frame.Utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtils {

    /**判断SDCard是否存在[当没有外接的SD卡时,内置ROM也被识别为存在sd卡]*/
    public static boolean sdCardAvailable(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getSDPath() {
        return sdCardAvailable() ? Environment.getExternalStorageDirectory() : null;
    }

    /**
     * Free bytes are block size times available blocks, then integer-divided twice by 1024, so the
     * result truncates to whole MB; e.g. 4096-byte blocks × 262144 free = 1073741824 bytes → 1024.
     */
    public static long getAvailaleSize(){
        File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return (blockSize * availableBlocks/1024/1024); //返回的是M
    }

    /**
     * Returns megabytes as a double: each file's length is divided by 1024², and directories sum
     * their children recursively, so a missing path or an unlistable directory adds 0.
     */
    public static double getDirSize(File file) {
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                double size = 0;
                if (children != null)
                for (File f : children)
                    size += getDirSize(f);
                    return size;
            } else {//如果是文件则直接返回其大小,以“兆”为单位
                double size = (double) file.length() / 1024 / 1024;
                return size;
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return 0.0;
        }
    }

    /**
     * Children go first, depth-first, because File.delete does not remove a non-empty directory;
     * every delete result is ignored.
     */
    public static void deleteAllFilesOfDir(File path) {
        if (!path.exists())
            return;
        if (path.isFile()) {
            path.delete();
            return;
        }
        File[] files = path.listFiles();
        if (files != null)
        for (int i = 0; i < files.length; i++) {
            deleteAllFilesOfDir(files[i]);
        }
        path.delete();
    }
}
