/*
 * When the user confirms the date dialog, stores the chosen card expiry as a Calendar on the
 * detail view's expiry field and shows it as a two-digit month and year.
 */
package qunar.sdk.pay.view.payview;

import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

import qunar.sdk.pay.utils.CalendarUtils;

final class BankPayDatePickListener implements DialogInterface.OnClickListener {
	private final DatePicker datePicker;
    final BankPayDetailView detailView;

	BankPayDatePickListener(BankPayDetailView detailView, DatePicker datePicker) {
        this.detailView = detailView;
        this.datePicker = datePicker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Calendar cal = Calendar.getInstance();
		// The day is fixed to 1 so only year and month matter; DatePicker and Calendar both count
		// months from 0, so no shift is needed.
		cal.set(datePicker.getYear(), datePicker.getMonth(), 1);
		detailView.expiryText.setTag(cal);
		detailView.expiryText.setText(CalendarUtils.format(cal, "MM/yy"));
	}
}
