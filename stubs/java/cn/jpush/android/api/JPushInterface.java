package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush client (not served by Maven Central; a push service is not rebuilt):
 * it keeps the alias and tags this device asks for and answers each request with code 0. No
 * push arrives through it.
 */
public class JPushInterface {
    private static String sAlias = "";
    private static Set<String> sTags = new HashSet<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        sTags = new HashSet<>(tags);
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        sAlias = alias;
        sTags = new HashSet<>(tags);
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, sAlias, sTags));
    }
}
