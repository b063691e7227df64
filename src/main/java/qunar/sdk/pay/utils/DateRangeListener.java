/*
 * Keeps a DatePicker inside optional bounds: when the user picks a date outside them, it resets
 * the picker to minDate or maxDate.
 */
package qunar.sdk.pay.utils;

import android.widget.DatePicker;

import java.util.Calendar;

final class DateRangeListener implements DatePicker.OnDateChangedListener {

	private final Calendar minDate;
	private final Calendar maxDate;

	DateRangeListener(Calendar minDate, Calendar maxDate) {
		this.minDate = minDate;
		this.maxDate = maxDate;
	}

	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// c keeps the current time of day. So picking minDate's own day, with minDate at midnight,
		// is not before minDate and is accepted.
		Calendar c = Calendar.getInstance();
		c.set(year, monthOfYear, dayOfMonth);
		if (minDate != null && minDate.after(c)) {
			view.init(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH),
					minDate.get(Calendar.DAY_OF_MONTH), this);

		}
		if (maxDate != null && c.after(maxDate)) {
			// Passing this attaches the same listener again after the picker is re-initialised.
			view.init(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH),
					maxDate.get(Calendar.DAY_OF_MONTH), this);
		}
	}
}
