package com.drasara.frame.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件和目录。所有目录都在应用的外部文件目录下（没有时用内部文件目录），取目录时自动创建。
 */
public class FileUtils {

    private static File root(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * 应用目录下的路径；name 为目录时自动创建
     */
    public static String getPath(Context context, String name) {
        File file = new File(root(context), name);
        if (!name.contains(".")) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /*录音文件*/
    public static String getAudioPath(Context context) {
        return getPath(context, "audio");
    }

    /*下载的音乐*/
    public static String getMusicPath(Context context) {
        return getPath(context, "music");
    }

    /*分享图片*/
    public static String getSharePath(Context context) {
        return getPath(context, "share");
    }

    /*待上传的数据文件*/
    public static String getUploadFilePath(Context context) {
        return getPath(context, "upload");
    }

    /*调试日志*/
    public static String getDebugLogPath(Context context) {
        return getPath(context, "debuglog");
    }

    /*同步日志*/
    public static String getSyncLogPath(Context context) {
        return getPath(context, "synclog");
    }

    /*日志文件*/
    public static String getLogFilePath(Context context, String name) {
        return new File(getPath(context, "log"), name).getPath();
    }

    /*保存的头像文件，上传用*/
    public static String getUserHeadPath(Context context) {
        return new File(getPath(context, "head"), "userhead.jpg").getPath();
    }

    /*拍照的头像文件*/
    public static String getHeadFilePath(Context context) {
        return new File(getPath(context, "head"), "head.jpg").getPath();
    }

    /**
     * 保存头像，返回文件路径
     */
    public static String saveUserHead(Context context, Bitmap bitmap) {
        return savePic(getUserHeadPath(context), bitmap);
    }

    /**
     * 保存图片为 jpg，返回路径；失败返回 null
     */
    public static String savePic(String path, Bitmap bitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除文件或目录
     */
    public static void deleteFileOfPath(String path) {
        SDCardUtils.deleteAllFilesOfDir(new File(path));
    }

    /**
     * 取接口缓存，没有时返回 null
     */
    public static String getUrlCatch(Context context, String md5) {
        File file = new File(getPath(context, "urlcatch"), md5);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存接口缓存
     */
    public static void saveUrlCatch(Context context, String md5, String json) {
        File file = new File(getPath(context, "urlcatch"), md5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
