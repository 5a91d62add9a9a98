/*
 * Static helpers that need a Context: they open the private tkinfo preferences, copy text to the
 * clipboard with a toast, and check whether a package is installed. One more helper trims trailing
 * zeros from decimal strings. Each method works on its own and none keeps state.
 */
package com.landatix.baicai.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.Gravity;

import com.soft.valravel.toastplus.ToastPlus;

/**
 * 描述：获取缓存中的基本信息
 */
public class CacheData {

    /**
     * 得到tkinfo缓存
     */
    public static SharedPreferences getLoadCache(Context context) {
        return context.getSharedPreferences("tkinfo", Context.MODE_PRIVATE);
    }

    /**
     * 文字复制
     * @param content 需要复制的内容
     */
    public static void copyContent(final Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stores the text as an unlabeled plain-text clip, replacing what the clipboard held, then
        // shows a centered confirmation toast.
        cmb.setPrimaryClip(ClipData.newPlainText(null, content));
        ToastPlus.Companion.show(context, "文字复制成功", Gravity.CENTER, false);

    }

    /**
     * 检查是否安装了某个应用
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return true 安装 false 没有安装
     */
    public static boolean checkHasInstalledApp(@NonNull final Context context, final String packageName) {
        PackageManager pm = context.getPackageManager();
        // A RuntimeException from the lookup is swallowed and false is returned, because
        // hasInstalled only turns true after getPackageInfo returns.
        boolean hasInstalled = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
            hasInstalled = true;
        } catch (PackageManager.NameNotFoundException exception) {
            hasInstalled = false;
        } catch (RuntimeException e) {
        }
        return hasInstalled;
    }

    //删除数字末尾多余的零
    public static String deleteZeor(String number){
        String zero= number;
        if (EmptyUtils.isNotEmpty(zero)&&zero.contains(".")) {
            // Two trailing zeros drop three characters, the zeros and the point, so "2.00" becomes
            // "2". One trailing zero drops just itself, so "2.50" becomes "2.5".
            if(zero.substring(zero.length()-1).equals("0")&&zero.substring(zero.length()-2,zero.length()-1).equals("0")){
                return zero.substring(0, zero.length()-3);
            }else if(zero.substring(zero.length()-1).equals("0")){
                return zero.substring(0, zero.length()-1);
            }else {
                return number;
            }
        }else{
            return number;
        }
    }
}
