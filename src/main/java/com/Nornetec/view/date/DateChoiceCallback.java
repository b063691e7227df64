/*
 * Reports a chosen begin and end date, either as Calendar objects or as strings, along with the
 * DialogFragment that produced them.
 */
package com.Nornetec.view.date;

import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * 日期选择回调接口
 *
 */
public interface DateChoiceCallback {
	void choiceDate(DialogFragment mDialogFragment, Calendar begin, Calendar end);
	void choiceDate(DialogFragment mDialogFragment, String begin, String end);
}
