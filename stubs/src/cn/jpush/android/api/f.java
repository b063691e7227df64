/*
 * Stand-in for the JPush SDK (not available here), under the name the app's code uses: the callback
 * of setting an alias or tags (0 = success, 6002 = timeout).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface f {

    void gotResult(int code, String alias, Set<String> tags);
}
