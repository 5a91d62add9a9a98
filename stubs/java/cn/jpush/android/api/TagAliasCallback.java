package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush client (not served by Maven Central): the answer to an alias and tag
 * request, 0 when they are set.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
