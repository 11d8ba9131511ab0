/*
 * Clears app storage areas, and measures and formats folder sizes for display. Most clear methods
 * resolve a directory and pass it to clearDirectoryContents: the internal cache, the external
 * cache, a video-cache folder under it, databases, shared prefs, files, or any given path.
 * clearDirectoryContents deletes only the entries directly inside that directory and keeps the
 * directory itself. clearAll runs the fixed areas in order, then clears each extra path.
 * getFolderSize sums file lengths recursively, and formatSize turns that byte count into a
 * two-decimal KB, MB, GB or TB string.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    /**
     * 清除内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void clearCache(Context context) {
        File dir = context.getCacheDir();
        clearDirectoryContents(dir);
    }

    /**
     * 清除视频缓存
     */
    public static void clearVideoCache(Context context) {
        // Builds the path under the external cache dir; when external storage is unavailable that
        // dir is null and the call does nothing.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            return;
        }
        String cacheDirPath = externalCacheDir.getAbsolutePath() + File.separator + "video-cache";
        File dir = new File(cacheDirPath);
        clearDirectoryContents(dir);
    }

    /**
     * 清除内部数据库(/data/data/com.xxx.xxx/databases)
     */
    public static void clearDatabases(Context context) {
        // The path is built from the package name instead of being asked of the Context, so it
        // assumes app data sits under /data/data.
        String cacheDirPath = "/data/data/" + context.getPackageName() + "/databases";
        File dir = new File(cacheDirPath);
        clearDirectoryContents(dir);
    }

    /**
     * 清除内部SP(/data/data/com.xxx.xxx/shared_prefs)
     */
    public static void clearSharedPrefs(Context context) {
        String cacheDirPath = "/data/data/" + context.getPackageName() + "/shared_prefs";
        File dir = new File(cacheDirPath);
        clearDirectoryContents(dir);
    }

    /**
     * 删除指定库
     */
    public static void deleteDatabase(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }

    /**
     * 清除内部文件(/data/data/com.xxx.xxx/files)
     */
    public static void clearFiles(Context context) {
        File dir = context.getFilesDir();
        clearDirectoryContents(dir);
    }

    /**
     * 清除外部存储绑定缓存
     */
    public static void clearExternalCache(Context context) {
        // Even when storage is mounted, getExternalCacheDir can return null;
        // clearDirectoryContents then does nothing.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            File dir = context.getExternalCacheDir();
            clearDirectoryContents(dir);

        }
    }

    /**
     * 清空目录
     */
    public static void clearDirectory(String path) {
        File dir = new File(path);
        clearDirectoryContents(dir);
    }

    /**
     * 清理所有的
     */
    public static void clearAll(Context context, String... otherStorageDir) {
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);
        // The null check covers a caller passing an explicit null array; zero varargs just skip
        // the loop.
        if (otherStorageDir != null) {
            for (String otherPath : otherStorageDir) {
                clearDirectory(otherPath);
            }
        }
    }

    /**
     * 清空文件夹内容
     */
    private static void clearDirectoryContents(File dir) {
        if (dir != null) {
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        // Only direct children are removed. File.delete fails on a non-empty
                        // subfolder and its result is ignored, so such folders stay;
                        // deleteRecursively removes whole trees.
                        file.delete();
                    }
                }
            }
        }
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // Subfolders are summed by recursion. Any exception, such as the null listing of a
            // plain file, is caught, and the sum so far is returned (0 for a plain file).
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 递归删除文件或文件夹全部内容
     *
     * @param path          文件路径
     * @param deleteDirSelf 是否删除所在文件夹
     */
    public static void deleteRecursively(String path, boolean deleteDirSelf) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                // Children always get deleteDirSelf true, so nested folders are emptied before
                // their own delete. Example: for /a holding file x and folder b with file y,
                // deleteRecursively("/a", false) deletes y, b and x and keeps /a.
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteDirSelf) {
                    if (file.isDirectory()) {
                        // File.delete cannot remove a non-empty directory, so the delete is tried
                        // only once nothing is left inside.
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    } else {
                        file.delete();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 格式化单位
     */
    public static String formatSize(double size) {
        // Units step by 1024 and start at KB, so 512 bytes gives "0.50KB". Example: 1536 gives
        // kiloByte 1.5 and a megaByte under 1, so the result is "1.50KB"; 5242880 gives "5.00MB".
        double kiloByte = size / 1024;

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Sizes of 1024 GB or more end here, so TB is the largest unit.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 获取文件夹大小
     */
    public static String getFormattedFolderSize(File file) throws Exception {
        return formatSize(getFolderSize(file));
    }
}
