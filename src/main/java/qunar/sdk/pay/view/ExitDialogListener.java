/*
 * Negative-button handler of the leave-cashier dialog in MainPayView: a click ends the cashier
 * through the host's activity with RESULT_OK.
 */
package qunar.sdk.pay.view;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainPayView host;

    ExitDialogListener(final MainPayView mainPayView) {
        host = mainPayView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // 点击退出收银台
        host.getActivity().qBackForResult("qunar_pay_action", 4, Activity.RESULT_OK);
    }
}
