/*
 * Lets the user pick a date of birth and returns it to ClinicalHistoryActivity through the private
 * shared preferences named "thisDate". onCreate opens the picker on the "d/m/yyyy" text passed in
 * the extra "thisDate", or on today otherwise, and loadDate stores day, zero-based month and year
 * before closing the screen.
 */
package com.obrebex.clinicalhistory;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.obrebex.dentistpro.Patient;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Calendar;

public class DataPickerActivity extends Activity {
	
	AdView adView;
	
	SharedPreferences settings;
	Patient patient;
	
	String THIS_DATE = "thisDate";
	
	DatabaseHandler dh;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.obrebex.dentistpro.R.layout.datapicker);
		
		// Create the adView
	    adView = (AdView)this.findViewById(com.obrebex.dentistpro.R.id.ad);
	    // Initiate a generic request to load it with an ad
	    adView.loadAd(new AdRequest());
		
		Intent i = this.getIntent();
		Bundle b = i.getExtras();
		String thisDate = b.getString("thisDate");
		String[] dateArray = thisDate.split("/");
		
		
		settings = getSharedPreferences(THIS_DATE, MODE_PRIVATE);
		
		final Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		
		// Only text with exactly three parts is parsed: "15/3/1990" gives day 15, month 2 after
		// the decrement, and year 1990, while an empty field keeps today.
		if(dateArray.length == 3){
			day = Integer.parseInt(dateArray[0]);
			month = Integer.parseInt(dateArray[1]);
			month--;
			year = Integer.parseInt(dateArray[2]);
		}
		
		DatePicker dp=(DatePicker)findViewById(com.obrebex.dentistpro.R.id.datePicker1);
		dp.updateDate(year, month, day);
	}
	
	public void loadDate(View v){
		// The picker is looked up through the parent of the pressed view, so the button must sit
		// in the same layout group as the picker.
		DatePicker dp=(DatePicker)(((View) v.getParent()).findViewById(com.obrebex.dentistpro.R.id.datePicker1));
		settings = getSharedPreferences(THIS_DATE, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("day", dp.getDayOfMonth());
		// The month is kept zero-based, as DatePicker gives it; the caller adds one when it shows
		// the date.
		editor.putInt("month", dp.getMonth());
		editor.putInt("year", dp.getYear());
		// commit writes the values synchronously, so they are already stored when the caller's
		// onResume reads them after finish.
		editor.commit();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// back is ignored; the screen is left through loadDate
	}
		
}
