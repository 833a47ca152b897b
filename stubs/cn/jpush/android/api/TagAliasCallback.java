/*
 * Stand-in for the JPush push SDK (not served here): the result callback of setting the alias and
 * tags.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Gets the result of {@link JPushInterface#setAliasAndTags}: code 0 is success.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
