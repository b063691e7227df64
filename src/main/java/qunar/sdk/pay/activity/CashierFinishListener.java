/*
 * Dialog click listener that finishes the CashierActivity it was given, whichever button index is
 * clicked.
 */
package qunar.sdk.pay.activity;

import android.content.DialogInterface;

final class CashierFinishListener implements DialogInterface.OnClickListener {

    final CashierActivity activity;

    CashierFinishListener(CashierActivity cashieractivity) {
        activity = cashieractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
