/*
 * Builds a DatePicker that shows only month and year, with optional bounds and an initial date.
 * The day field is hidden through reflection on private framework fields, first on the picker
 * itself and then on its delegate object. Every reflection failure is swallowed, which leaves the
 * day visible. On API 11 and later the bounds go to setMinDate and setMaxDate; below that, a
 * DateRangeListener clamps the user's choices.
 */
package qunar.sdk.pay.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.Calendar;

public final class DatePickerFactory {

	public static DatePicker createDatePicker(Context context,
                                              Calendar minDate, Calendar maxDate,
                                              Calendar defaultValue) {
		DatePicker picker = new DatePicker(context);
		if (Build.VERSION.SDK_INT >= 11) {
			picker.setCalendarViewShown(false);
		}
		// Hide the day spinner so only month and year can be picked
		boolean isFound = false;
		// isFound turns true only after a matching field was read and hidden. An exception before
		// that point leaves it false, so the delegate path is tried next.
		try {
			Field[] datePickerfFields = picker.getClass().getDeclaredFields();
			for (Field datePickerField : datePickerfFields) {
				if ("mDaySpinner".equals(datePickerField.getName())
						|| "mDayPicker".equals(datePickerField.getName())) {
					datePickerField.setAccessible(true);
					((View) datePickerField.get(picker)).setVisibility(View.GONE);
					isFound = true;
				}
			}
		} catch (Exception e) {
		}

		// Fallback for pickers whose spinners live in an mDelegate object. Only that object's
		// mDaySpinner is hidden.
		if (!isFound) {
			try {
				Field[] datePickerfFields = picker.getClass()
						.getDeclaredFields();
				for (Field datePickerField : datePickerfFields) {
					if ("mDelegate".equals(datePickerField.getName())) {
						datePickerField.setAccessible(true);
						Object obj = datePickerField.get(picker);
						try {
							Field[] spinnerfFields = obj.getClass()
									.getDeclaredFields();

							for (Field spinnerField : spinnerfFields) {
								if ("mDaySpinner".equals(spinnerField.getName())) {
									spinnerField.setAccessible(true);
									((View) spinnerField.get(obj))
											.setVisibility(View.GONE);
								}
							}
						} catch (Exception ex) {
						}
					}
				}
			} catch (Exception ex) {
			}
		}

		if (defaultValue == null) {
			defaultValue = CalendarUtils.now();
		}
		// Mutates the caller's Calendar when one is passed. A null default is replaced by
		// CalendarUtils.now() first.
		defaultValue.add(Calendar.MILLISECOND, 500);

		// Moves minDate to the start of its day, in place, so the whole first day stays
		// selectable. Milliseconds are left as they were.
		if (minDate != null) {
			minDate.set(Calendar.HOUR_OF_DAY, 0);
			minDate.set(Calendar.MINUTE, 0);
			minDate.set(Calendar.SECOND, 0);
		}

		if (Build.VERSION.SDK_INT >= 11) {
			if (minDate != null) {
				picker.setMinDate(minDate.getTimeInMillis());
			}

			if (maxDate != null) {
				picker.setMaxDate(maxDate.getTimeInMillis());
			}

			picker.init(defaultValue.get(Calendar.YEAR),
					defaultValue.get(Calendar.MONTH),
					defaultValue.get(Calendar.DAY_OF_MONTH), null);
		} else {
			// No setMinDate or setMaxDate on this path, so range enforcement rests entirely on the
			// listener.
			picker.init(defaultValue.get(Calendar.YEAR),
					defaultValue.get(Calendar.MONTH),
					defaultValue.get(Calendar.DAY_OF_MONTH),
					new DateRangeListener(minDate, maxDate));
		}

		return picker;
	}
}
