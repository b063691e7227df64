/*
 * Dialog button handler that closes the clicked dialog and then starts the held BankPayAction, so
 * confirming the dialog goes straight into payment.
 */
package qunar.sdk.pay.core.action;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	DialogDismissListener(final BankPayAction payAction)
	{
		mPayAction = payAction;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// Runs after the dismiss, so the payment flow starts with the dialog already gone.
		mPayAction.execute();
	}

	final BankPayAction mPayAction;

}
