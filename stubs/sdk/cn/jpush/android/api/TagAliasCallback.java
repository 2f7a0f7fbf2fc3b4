/*
 * A plain stand-in for the JPush Android SDK (TagAliasCallback, the pre-3.0.7 API), written from
 * the app's callers, not the real SDK.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
