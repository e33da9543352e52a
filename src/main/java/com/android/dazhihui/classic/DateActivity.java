/*
 * Collects a begin and an end date for a fund query and opens the matching table with them.
 * onCreate fills both pickers with a default range; the confirm handler reads the pickers when
 * tapped, formats each through format and then closes this screen.
 */
package com.android.dazhihui.classic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.android.dazhihui.classic.trade.FundBargainTable;
import com.android.dazhihui.classic.trade.FundEntrustTable;

import java.util.Calendar;

/**
 * Date range for the fund queries (FundMenu, extras screenId): 3087 the entrust query, 3070 the
 * bargain history. The chosen range goes on to the table as sdate/edate (yyyyMMdd).
 */
public class DateActivity extends Activity {
	private DatePicker beginPicker;
	private DatePicker endPicker;
	private int screenId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dateactivity_layout);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, screenId stays 0, and so does any other value besides 3070; all of
			// these open the entrust table.
			screenId = extras.getInt("screenId");
		}
		beginPicker = (DatePicker) findViewById(R.id.date_begin);
		endPicker = (DatePicker) findViewById(R.id.date_end);
		// The range ends today and starts one month back.
		Calendar begin = Calendar.getInstance();
		endPicker.updateDate(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
		// The end picker is set first because the same Calendar is then moved back. Calendar
		// clamps an out-of-range day, so the 31st becomes the last day of a shorter previous
		// month.
		begin.add(Calendar.MONTH, -1);
		beginPicker.updateDate(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
		findViewById(R.id.date_confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DateActivity.this,
						screenId == 3070 ? FundBargainTable.class : FundEntrustTable.class);
				intent.putExtra("sdate", format(beginPicker));
				intent.putExtra("edate", format(endPicker));
				startActivity(intent);
				// Closing here means going back from the table skips the date screen.
				finish();
			}
		});
	}

	private static String format(DatePicker picker) {
		// getMonth is zero-based, so month index 0 is written as 01; each field is zero-padded to
		// yyyyMMdd.
		return String.format("%04d%02d%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
	}
}
