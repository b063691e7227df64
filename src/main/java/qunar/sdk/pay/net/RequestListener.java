/*
 * Callback the task uses to report cancellation or completion of an entry.
 */
package qunar.sdk.pay.net;

public interface RequestListener {
    void onRequestCancelled(RequestEntry t);
    void onRequestFinished(RequestEntry t);
}
