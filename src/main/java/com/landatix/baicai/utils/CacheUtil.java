/*
 * Measures and clears the app's on-disk folders, then reports the result through a listener behind
 * a waiting dialog. getTotalCacheSize must run first, because it stores the database and cache
 * folders in static fields that clearAllCache deletes later. clearAllCache shows the dialog, which
 * posts a one-second delayed task, and then deletes folders synchronously. That task dismisses the
 * dialog and hands isClearSuccess to the listener.
 */
package com.landatix.baicai.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landatix.baicai.R;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {

    /** The app's databases folder, beside its files folder. */
    private static final String CACHE_DATA_DB = "/databases";
    /**
     * Appended to the files-folder path, not to the data root, by getTotalCacheSize.
     */
    private static final String CACHE_DATA_CACHE = "/data/com.landatix.easytbk/cache";
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so the dismiss task runs on that thread.
     */
    static Handler mHandler = new Handler();
    static boolean isClearSuccess = true;
    /**
     * Null until getTotalCacheSize has run; deleteDir treats null as nothing to delete and returns
     * true.
     */
    private static File databaseDir;
    private static File cacheDataDir;
    /**
     * Reused while it exists. The dismiss task sets it back to null, so the next call builds a
     * fresh dialog.
     */
    private static Dialog waitingDialog;
    static ShowClearResultListener mListener;

    //=========获取应用程序缓存=========
    /**
     * 获取缓存并且计算缓存大小
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        databaseDir = new File(context.getFilesDir().getParent() + CACHE_DATA_DB);
        cacheDataDir = new File(context.getFilesDir().getPath() + CACHE_DATA_CACHE);
        long cache = 0;
        cache = getFolderSize(databaseDir) + getFolderSize(cacheDataDir);
        cache += getFolderSize(context.getFilesDir());
        // Glide's disk-cache folder under the internal cache dir is counted here, but it is not
        // among the folders clearAllCache deletes.
        cache += getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache"));
        //先判断是否需要计算外部缓存文件夹的缓存
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null; getFolderSize then catches the exception and
            // adds 0.
            cache += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cache);
    }

    //清除缓存
    public static void clearAllCache(Context context, ShowClearResultListener listener) {
        mListener = listener;
        // The delayed dismissal is scheduled here, before any deletion runs, so the listener hears
        // back about one second after this call, on the handler's thread.
        showWaitingDialog(context);
        //清除glide内存缓存
        Glide.get(context).clearMemory();
        //清除数据库
        isClearSuccess = deleteDir(databaseDir);
        //清除缓存
        isClearSuccess = deleteDir(cacheDataDir);
        //清除files目录下文件
        isClearSuccess = deleteDir(context.getFilesDir());
        //先判断是否可以清除外部缓存中的内容
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //清除文件夹以及文件
            isClearSuccess = deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 递归删除文件及文件夹
     */
    private static boolean deleteDir(File dir) {

        // Children are emptied first because File.delete removes only empty folders, and the first
        // failure stops the walk with false. A plain file skips the loop and is deleted directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，删除目录; a folder that is not there (null) leaves nothing to delete
        return dir == null || dir.delete();
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // A null file throws here, and the catch returns the size summed so far, which is 0 in
            // that case.
            File[] fileList = file.listFiles();
            if (EmptyUtils.isNotEmpty(fileList)) {
                for (int i = 0; i < fileList.length; i++) {
                    Log.d("test11", "file" + i + " = " + fileList[i].toString());
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getFormatSize(double size) {
        double kib = size / 1024;
        // Each unit steps by 1024 and is shown with two decimals, rounded half up: 1536 bytes
        // gives "1.50KB" and 5242880 gives "5.00MB". Anything under 1024 bytes shows as "0.0M".
        if (kib < 1) {
            return "0.0M";
        }

        double mib = kib / 1024;
        if (mib < 1) {
            BigDecimal b = new BigDecimal(Double.toString(kib));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gib = mib / 1024;
        if (gib < 1) {
            BigDecimal b = new BigDecimal(Double.toString(mib));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double tib = gib / 1024;
        if (tib < 1) {
            BigDecimal b = new BigDecimal(Double.toString(gib));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        BigDecimal b = new BigDecimal(tib);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    //清除缓存等待框
    public static void showWaitingDialog(Context context) {
        popupConfirmDialog(context, "清除中...");
    }

    //创建等待dialog
    private static void popupConfirmDialog(Context context, String clearTips) {
        // Only built when no dialog exists, so a reused dialog keeps the tip text and context from
        // the call that built it.
        if (waitingDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_waiting_for_opr, null);
            TextView cacheInfo = view.findViewById(R.id.dialog_content_text);
            cacheInfo.setText(clearTips);
            waitingDialog = new Dialog(context, R.style.clearCacheDialogTheme);
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.setContentView(view);
        }
        waitingDialog.show();
        sleepToWaitClear();
    }

    private static Runnable mRunnableDialogDismiss = new Runnable() {
        @Override
        public void run() {
            if (waitingDialog != null) {
                waitingDialog.dismiss();
                waitingDialog = null;
                mListener.Clear(isClearSuccess);
            }
        }
    };

    //延迟1秒以等待清除缓存
    private static void sleepToWaitClear() {
        mHandler.postDelayed(mRunnableDialogDismiss, 1000);
    }

    public interface ShowClearResultListener {

        void Clear(boolean isSuccess);

    }
}
