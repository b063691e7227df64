/*
 * When the user confirms the date dialog, saves the chosen card expiry on the copy detail view's
 * expiry field as both a Calendar tag and month/year text.
 */
package qunar.sdk.pay.view.payview;

import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

import qunar.sdk.pay.utils.CalendarUtils;

final class CopyBankPayDatePickListener implements
		DialogInterface.OnClickListener {
	private final DatePicker datePicker;
    final CopyOfBankPayDetailView view;

	CopyBankPayDatePickListener(CopyOfBankPayDetailView detailCopyOfBankPayView,
			DatePicker datePicker) {
        this.view = detailCopyOfBankPayView;
        this.datePicker = datePicker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Calendar cal = Calendar.getInstance();
		cal.set(datePicker.getYear(), datePicker.getMonth(), 1);
		// The tag keeps the full Calendar for later reading, while the text shows only month and
		// year; month 0 shows as "01".
		view.expiryText.setTag(cal);
		view.expiryText.setText(CalendarUtils.format(cal, "MM/yy"));
	}
}
