/*
 * Shows the platform date dialog opened at a yyyy-MM-dd date and writes the picked day back into
 * the target TextView in the same format. By flag it limits the range to today or earlier (1) or
 * to today or later (2); any other flag leaves the range open.
 */
package com.mivevel.nurserystock.view.wheeldate;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选日期的对话框，选好的 yyyy-MM-dd 写进 target。flag 1：不晚于今天（获取时间）；2：不早于今天（截止日期）
 */
public class DatePicker {

	private Context context;

	public DatePicker(Context context) {
		this.context = context;
	}

	public void selectDateDialog(final TextView target, String date, String title, int flag) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		final Calendar c = Calendar.getInstance();
		// If date does not parse, the ParseException is swallowed and c keeps the current time, so
		// the dialog opens on today.
		try {
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			// 读不懂就从今天开始选
		}
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
				// Reuses the same Calendar; the dialog's month is 0-based and format prints it
				// 1-based, so month index 0 comes out as 01.
				c.set(year, month, day);
				target.setText(format.format(c.getTime()));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		if (flag == 1) {
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		} else if (flag == 2) {
			// The minimum sits one second before the current moment, so the current day stays
			// selectable while earlier days are blocked.
			dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		}
		dialog.show();
	}
}
