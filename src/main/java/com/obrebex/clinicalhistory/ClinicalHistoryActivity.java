/*
 * Shows and edits one patient's clinical history form, taking the Patient from the extra
 * "namedGesture". When that patient has no file name yet, a dialog asks for a name, creates the
 * patient's .jpg and .tooth files in the dentistpro folder on external storage and inserts the
 * record. The form is then filled from the patient, and addPatient copies it back, upper-cased,
 * and inserts or updates the record through DatabaseHandler. The date of birth is edited in
 * DataPickerActivity, which returns the chosen date through the "thisDate" shared preferences that
 * onResume reads. The photo path comes from the gallery picker and is kept across recreation in
 * the saved state.
 */
package com.obrebex.clinicalhistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrebex.dentistpro.Patient;
import com.obrebex.dentistpro.R;
import com.obrebex.dentistpro.ShowMouthActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class ClinicalHistoryActivity extends Activity {
	/**
	 * Request code for the gallery pick; onActivityResult acts only on a result carrying this
	 * code.
	 */
	private static int RESULT_LOAD_IMAGE = 1;

	/**
	 * Path of the patient's photo file, taken from the patient, the saved state or the gallery
	 * pick, and written back to the patient in addPatient.
	 */
	String picturePath;

	Patient patient;

	DatabaseHandler dh;

	/**
	 * False only while the date picker is open, so only the resume that returns from it copies the
	 * stored date into the field. Every other resume leaves the date of birth alone.
	 */
	boolean DontRunOnResume;

	AdView adView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Create the adView
		adView = (AdView) this.findViewById(R.id.ad);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());

		Bundle b = getIntent().getExtras();

		// Starts true so that the onResume that follows onCreate leaves the date field as filled
		// from the patient.
		DontRunOnResume = true;

		patient = b.getParcelable("namedGesture");

		String filename = patient.getFilename();

		// A null file name marks a patient with no files or record yet, so a name must be asked
		// for first.
		if (filename == null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(ClinicalHistoryActivity.this);
			final EditText input = new EditText(ClinicalHistoryActivity.this);
			dialog.setView(input);
			dialog.setMessage(getString(R.string.set_patient_name));
			dialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					// Trimming first makes a name of only spaces count as empty, which closes the
					// screen.
					if(input.getText().toString().trim().toUpperCase().equals("")){
						Toast.makeText(getApplicationContext(),
								getString(R.string.empty_not_allowed), Toast.LENGTH_LONG).show();
						finish();
					}
					else{
						String path = Environment.getExternalStorageDirectory().toString();
						patient.setName(input.getText().toString().trim().toUpperCase());

						// For example " ana " becomes "ANA" and the photo file
						// .../dentistpro/ANA.jpg, whose existence below decides whether the name
						// is taken.
						File file = new File (path + "/dentistpro", patient.getName() + ".jpg");

						patient.setFilename( file.getAbsolutePath() );

						File folder = new File(path+"/dentistpro");
						// mkdir creates only this last folder level, and its false result when the
						// folder already exists is ignored.
						folder.mkdir();

						// A taken name closes the screen before any file is created or any record
						// is written.
						if(file.exists()){
							Toast.makeText(getApplicationContext(),
									getString(R.string.already_exists), Toast.LENGTH_LONG).show();
							finish();

						}

						else{
							try {

								file.createNewFile();

								// file now points to the .tooth file, so the toast below shows that
								// name, for example "ANA.tooth".
								file = new File (path + "/dentistpro", patient.getName() + ".tooth");

								patient.setFilenameTooth(file.getAbsolutePath());

								file.createNewFile();

								// The record is inserted only after both files were created; an
								// IOException from either skips the insert and closes the screen.
								dh = new DatabaseHandler(ClinicalHistoryActivity.this);

								dh.addContact(patient);

								dh.close();

							} catch (IOException e) {
								Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
								finish();
								return;
							}

							// The form was already filled before the dialog was answered, so the
							// new name is put in here.
							EditText name = (EditText) findViewById(R.id.editname);
							name.setText(patient.getName());

							Runtime.getRuntime().gc();
							
							Toast.makeText(ClinicalHistoryActivity.this,file.getName(),Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});

			dialog.show();

		}

		// This runs right after dialog.show() without waiting for it, so a new patient's form is
		// filled with empty values while the dialog is open.
		if(b != null){
			if(b.getParcelable("namedGesture") != null){
				
				//get the components from the gui
				EditText name=(EditText)findViewById(R.id.editname);
				EditText address=(EditText)findViewById(R.id.editaddress);
				EditText dateOfBirth=(EditText)findViewById(R.id.editdateofbirth);
				EditText occupation=(EditText)findViewById(R.id.editoccupation);
				EditText phoneNumber=(EditText)findViewById(R.id.editphonehouse);
				EditText editCellphone=(EditText)findViewById(R.id.editcelphone);
				EditText editParent=(EditText)findViewById(R.id.editparentortutor);
				CheckBox editTreatment=(CheckBox)findViewById(R.id.isundermedicaltreatment);
				EditText editKindOfTreatment=(EditText)findViewById(R.id.editkindoftreatment);
				EditText editMedicines=(EditText)findViewById(R.id.editmedicines);
				EditText editAllergies=(EditText)findViewById(R.id.editallergies);
				CheckBox editPregnancy=(CheckBox)findViewById(R.id.pregnancy);
				EditText editDiseases=(EditText)findViewById(R.id.editillnesses);
				ImageView image=(ImageView)findViewById(R.id.imageView1);
				
				
				//set the values of the visiting patient
				name.setText(patient.getName());
				address.setText(patient.get_address());
				dateOfBirth.setText(patient.get_dateOfBirth());
				occupation.setText(patient.get_occupation());
				phoneNumber.setText(patient.get_phone_number());
				editCellphone.setText(patient.get_cellphone());
				editParent.setText(patient.get_parent());
				// Both flags are stored as the text "true" or "false"; any other value, null
				// included, leaves the box unchecked.
				editTreatment.setChecked("true".equals(patient.get_treatment()));
				editKindOfTreatment.setText(patient.get_kind_of_treatment());
				editMedicines.setText(patient.get_medicines());
				editAllergies.setText(patient.get_allergies());
				editPregnancy.setChecked("true".equals(patient.get_pregnancy()));
				editDiseases.setText(patient.get_diseases());
				picturePath=patient.get_image();
				
				//change the text of the submit button to query as "update"
				Button addButton=(Button)findViewById(R.id.buttonAccept);
				addButton.setText(R.string.button_modify);
				
				//set the patients image
				if(patient.get_image() != null)
				{
					Runtime.getRuntime().gc();
					
					Bitmap patientImage = BitmapFactory.decodeFile(patient.get_image(),getBitmapOptions());
					image.setImageBitmap(patientImage);
				}
			}

		}


		ImageView image=(ImageView)findViewById(R.id.imageView1);

		// The saved path replaces the patient's stored image, so a photo picked but not yet saved
		// survives a rotation.
		if (savedInstanceState!=null){

			String currentImage = savedInstanceState.getString("picture");

			picturePath = currentImage;

			if(currentImage != null)
			{
				Bitmap patientImage = BitmapFactory.decodeFile(currentImage,getBitmapOptions());
				image.setImageBitmap(patientImage);
			}

		}

	}

	public void openMouthImage(View v){ 
		Intent intent=new Intent(ClinicalHistoryActivity.this,ShowMouthActivity.class);

		Bundle b2 = new Bundle();

		b2.putParcelable("namedGesture", patient);

		intent.putExtras(b2);

		startActivity(intent);
	}


	/**
	 * Copies every form field into the patient and either inserts it or updates it by id, then
	 * closes the screen; an empty name keeps the screen open.
	 */
	public void addPatient(View v){
		dh = new DatabaseHandler(this);
		//get the components from the gui

		boolean newPatient = false;
		EditText name=(EditText)findViewById(R.id.editname);
		EditText address=(EditText)findViewById(R.id.editaddress);
		EditText dateOfBirth=(EditText)findViewById(R.id.editdateofbirth);
		EditText occupation=(EditText)findViewById(R.id.editoccupation);
		EditText phoneNumber=(EditText)findViewById(R.id.editphonehouse);
		EditText editCellphone=(EditText)findViewById(R.id.editcelphone);
		EditText editParent=(EditText)findViewById(R.id.editparentortutor);
		CheckBox editTreatment=(CheckBox)findViewById(R.id.isundermedicaltreatment);
		EditText editKindOfTreatment=(EditText)findViewById(R.id.editkindoftreatment);
		EditText editMedicines=(EditText)findViewById(R.id.editmedicines);
		EditText editAllergies=(EditText)findViewById(R.id.editallergies);
		CheckBox editPregnancy=(CheckBox)findViewById(R.id.pregnancy);
		EditText editDiseases=(EditText)findViewById(R.id.editillnesses);

		// Without a patient a new one is built, and newPatient records this so a failed save can
		// drop it again.
		if(patient == null){
			patient = new Patient();
			newPatient = true;
		}

		patient.set_address(address.getText().toString().trim().toUpperCase());
		patient.set_dateOfBirth(dateOfBirth.getText().toString().trim().toUpperCase());
		patient.set_occupation(occupation.getText().toString().trim().toUpperCase());
		patient.set_phone_number(phoneNumber.getText().toString().trim().toUpperCase());
		patient.set_cellphone(editCellphone.getText().toString().trim().toUpperCase());
		patient.set_parent(editParent.getText().toString().trim().toUpperCase());
		// Checkbox states are stored as "true" or "false", the same text onCreate compares
		// against.
		patient.set_treatment(String.valueOf(editTreatment.isChecked()));
		patient.set_kind_of_treatment(editKindOfTreatment.getText().toString().trim().toUpperCase());
		patient.set_medicines(editMedicines.getText().toString().trim().toUpperCase());
		patient.set_allergies(editAllergies.getText().toString().trim().toUpperCase());
		patient.set_pregnancy(String.valueOf(editPregnancy.isChecked()));
		patient.set_diseases(editDiseases.getText().toString().trim().toUpperCase());
		patient.setName(name.getText().toString().trim().toUpperCase());
		patient.set_image(picturePath);

		// The name was trimmed and upper-cased above, so spaces alone also count as empty here.
		if(patient.getName().equals("")){
			Toast.makeText(this,R.string.required,Toast.LENGTH_LONG).show();
			name.requestFocus();
			dh.close();
			// Resetting to null makes the next attempt build a fresh patient again instead of
			// reusing this unsaved one.
			if(newPatient)
				patient = null;
		}else{
			// An id of 0 marks a patient with no record yet, so it is inserted; otherwise the
			// update's count of changed rows is logged.
			if(newPatient || patient.get_id() == 0)
				dh.addContact(patient);
			else
				Log.d("rows affected",String.valueOf(dh.updateContact(patient)));

			dh.close();
			finish();
		}

	}

	public void cancelPatient(View v){
		finish();
	}

	public void selectDate(View v){
		EditText dateOfBirth=(EditText)findViewById(R.id.editdateofbirth);

		Intent i = new Intent(this,DataPickerActivity.class);
		Bundle b = new Bundle();
		// The current text, for example "15/3/1990", lets the picker open on the date already
		// entered.
		b.putString("thisDate", dateOfBirth.getText().toString());
		i.putExtras(b);
		// Lowering the flag makes the onResume that follows the picker's close copy the chosen
		// date into the field.
		DontRunOnResume = false;
		startActivity(i);

	}

	public void changeImage(View v){
		Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	public void callLandLine(View v){
		EditText et = (EditText)findViewById(R.id.editphonehouse);
		String number = et.getText().toString().trim();
		call(number);
	}

	public void callCellphone(View v){
		EditText et = (EditText)findViewById(R.id.editcelphone);
		String number = et.getText().toString().trim();
		call(number);
	}

	/**
	 * Dials the number directly with ACTION_CALL and a "tel:" URI; an empty number, or no
	 * telephony service, shows a toast instead.
	 */
	private void call(String number){
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager == null){
			Toast.makeText(this, R.string.no_number_to_call,Toast.LENGTH_LONG).show();
		}else if(number.length() > 0){
			String uri = "tel:" + number;
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse(uri));
			startActivity(intent);
		}else{
			Toast.makeText(this, R.string.no_number_to_call,Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!DontRunOnResume){
			String THIS_DATE = "thisDate";

			// Today's date is the default for any value the picker has not stored yet.
			final Calendar calendar = Calendar.getInstance();
			SharedPreferences settings = getSharedPreferences(THIS_DATE, MODE_PRIVATE);
			int day = settings.getInt("day", calendar.get(Calendar.DAY_OF_MONTH));
			int month = settings.getInt("month", calendar.get(Calendar.MONTH));
			// The stored month is zero-based, so a date picked in March is stored as 2 and shown
			// as "15/3/1990".
			month++;
			int year = settings.getInt("year", calendar.get(Calendar.YEAR));

			EditText dateofbirth=(EditText)findViewById(R.id.editdateofbirth);
			dateofbirth.setText(day + "/" + month + "/" + year);
			DontRunOnResume = true;
		}	
	}



	@Override
	public void onBackPressed() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(getString(R.string.save_changes));
		// Toast refuses a null text, so the path is shown only once an image is set.
		if (this.picturePath != null) Toast.makeText(this, this.picturePath, Toast.LENGTH_LONG).show();
		//set the dialog params
		alert.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// OK saves through addPatient; with an empty name that shows a toast, but finish
				// still follows, so the screen closes without saving.
				addPatient(findViewById(R.id.linearLayout1));
				finish();
			}
		});
		alert.setNegativeButton(R.string.cancel_action,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {


				finish();
			}
		});

		alert.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Only a completed pick with data is handled; a cancelled pick keeps the current photo.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			//get the image path from the content provider
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex( filePathColumn[0] );

			picturePath=cursor.getString(columnIndex);

			cursor.close();

			//show the picked image, decoded at 1/8 of its size
			try
			{
				// A failed decode or too little memory shows a toast, while the path found above
				// is still kept.
				Runtime.getRuntime().gc();
				Bitmap patientImage  = BitmapFactory.decodeFile(picturePath,getBitmapOptions());
				ImageView imageView=(ImageView) findViewById(R.id.imageView1); 
				imageView.setImageBitmap(patientImage);
			}
			catch(Exception | OutOfMemoryError e)
			{
				Toast.makeText(getApplicationContext(), "Image too big, memory exceeded", Toast.LENGTH_LONG).show();
			}

			// addPatient also copies picturePath into the patient, so this only matters if the
			// patient is used before saving.
			if (patient != null) {
				patient.set_image(picturePath);
			}

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the photo path is saved; onCreate reads it back under the same key "picture".
		outState.putString("picture", picturePath);
	}	

	/**
	 * Options shared by every decode of the patient photo in this class, chosen to keep the bitmap
	 * small in memory.
	 */
	private BitmapFactory.Options getBitmapOptions(){

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false; 
		opts.inPurgeable = true; 
		opts.inInputShareable = true; 
		opts.inTempStorage = new byte[32 * 1024];
		// A sample size of 8 keeps every eighth pixel on each side, so a 4000x3000 photo is
		// decoded as 500x375.
		opts.inSampleSize = 8;

		return opts;
	}


}
