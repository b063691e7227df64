/*
 * Per-request state shared between the manager and its task: the param, an optional handler, a
 * cancel flag and a resultCode that starts at 1317.
 */
package qunar.sdk.pay.net;

import android.os.Handler;

public final class RequestEntry {

    public final NetworkParam param;
    public final Handler handler;

    public boolean cancelled = false;
    public int resultCode = 1317;

    public RequestEntry(final NetworkParam param, final Handler handler) {
        this.param = param;
        this.handler = handler;
    }

}
