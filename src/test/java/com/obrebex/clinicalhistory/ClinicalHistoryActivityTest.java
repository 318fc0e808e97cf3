/*
 * Robolectric tests that drive ClinicalHistoryActivity the way a user would, by clicking its views
 * and dialog buttons. They then check the files under external storage, the toasts, the started
 * intents and the rows DatabaseHandler returns. Helpers open the form with a Patient extra, answer
 * the new-patient name dialog, type into fields and read the table back. Each test follows one
 * flow from opening the form to saving or leaving it.
 */
package com.obrebex.clinicalhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.obrebex.dentistpro.Patient;
import com.obrebex.dentistpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClinicalHistoryActivityTest {
	/**
	 * The form writes each new patient's .jpg and .tooth files here, named after the trimmed,
	 * upper-cased name.
	 */
	File folder = new File(Environment.getExternalStorageDirectory(), "dentistpro");

	static ActivityController<ClinicalHistoryActivity> open(Patient patient) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClinicalHistoryActivity.class);
		intent.putExtra("namedGesture", patient);
		// setup runs the activity through create, start and resume, so a new patient's name dialog
		// is already showing when this returns.
		return Robolectric.buildActivity(ClinicalHistoryActivity.class, intent).setup();
	}

	/** Opens the form with a new patient and answers the name dialog with name. */
	static ActivityController<ClinicalHistoryActivity> create(String name) {
		ActivityController<ClinicalHistoryActivity> form = open(new Patient());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		return form;
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click posts, so toasts, saves and finish calls
		// are visible to the assertions that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static List<Patient> stored() {
		DatabaseHandler dh = new DatabaseHandler(RuntimeEnvironment.getApplication());
		List<Patient> patients = dh.getAllContacts();
		dh.close();
		return patients;
	}

	@Test
	public void nameDialogCreatesTheFilesAndStoresThePatient() {
		// Worked case: "ana " is trimmed to "ana" and upper-cased to "ANA", which names both
		// files, fills the name field and becomes the stored row's name.
		ClinicalHistoryActivity activity = create("ana ").get();

		assertTrue(new File(folder, "ANA.jpg").exists());
		assertTrue(new File(folder, "ANA.tooth").exists());
		assertEquals("ANA", ((EditText) activity.findViewById(R.id.editname)).getText().toString());
		Patient patient = stored().get(0);
		assertEquals("ANA", patient.getName());
		assertEquals(new File(folder, "ANA.tooth").getAbsolutePath(), patient.getFilenameTooth());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void blankOrExistingNameOrCancelledDialogClosesTheScreen() {
		ClinicalHistoryActivity activity = create("  ").get();
		assertEquals(activity.getString(R.string.empty_not_allowed), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// The first create stores ANA; "Ana" upper-cases to the same name, so it is refused and
		// the table keeps one row.
		create("ana");
		activity = create("Ana").get();
		assertEquals(activity.getString(R.string.already_exists), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(1, stored().size());

		activity = open(new Patient()).get();
		// Cancelling the dialog, rather than pressing one of its buttons, also closes the form.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveUpdatesTheStoredRowTrimmedAndUpperCased() {
		ClinicalHistoryActivity activity = create("ana").get();
		type(activity, R.id.editname, " ana maria ");
		type(activity, R.id.editaddress, " main street 1 ");
		((CheckBox) activity.findViewById(R.id.pregnancy)).setChecked(true);
		// The pregnancy box is stored as the text "true" and the untouched treatment box as
		// "false", as the asserts below show.
		activity.findViewById(R.id.buttonAccept).performClick();

		assertTrue(activity.isFinishing());
		List<Patient> patients = stored();
		assertEquals(1, patients.size());
		assertEquals("ANA MARIA", patients.get(0).getName());
		assertEquals("MAIN STREET 1", patients.get(0).get_address());
		assertEquals("true", patients.get(0).get_pregnancy());
		assertEquals("false", patients.get(0).get_treatment());
	}

	@Test
	public void emptyNameStaysOpenAndBackAsksToSave() {
		ClinicalHistoryActivity activity = create("ana").get();
		// A name of only spaces counts as empty after trimming, so saving is refused with the
		// required toast.
		type(activity, R.id.editname, " ");
		activity.findViewById(R.id.buttonAccept).performClick();
		assertEquals(activity.getString(R.string.required), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		type(activity, R.id.editname, "bea");
		// After an edit, back asks to save; the positive button saves BEA and closes the form.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.save_changes), shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals("BEA", stored().get(0).getName());
	}

	@Test
	public void dateOfBirthGoesThroughThePicker() {
		Patient patient = new Patient();
		// Unlike create, this patient already has a filename, and the test goes straight to the
		// form's buttons without answering a dialog.
		patient.setFilename("ANA.jpg");
		patient.set_dateOfBirth("5/1/1990");
		ActivityController<ClinicalHistoryActivity> form = open(patient);
		form.get().findViewById(R.id.buttonSelectDate).performClick();

		Intent intent = shadowOf(form.get()).getNextStartedActivity();
		DataPickerActivity picker = Robolectric.buildActivity(DataPickerActivity.class, intent).setup().get();
		DatePicker dp = (DatePicker) picker.findViewById(R.id.datePicker1);
		// The stored text is day/month/year: 5/1/1990 opens the picker at day 5, month 0 and year
		// 1990, because DatePicker counts months from 0.
		assertEquals(1990, dp.getYear());
		assertEquals(0, dp.getMonth());
		assertEquals(5, dp.getDayOfMonth());

		picker.onBackPressed();
		// Back alone does not close the picker; only the accept button does.
		assertFalse(picker.isFinishing());
		// Month 11 is December, so accepting gives 24/12/2001 once the form resumes.
		dp.updateDate(2001, 11, 24);
		picker.findViewById(R.id.buttonAcceptDate).performClick();
		assertTrue(picker.isFinishing());

		form.pause().resume();
		assertEquals("24/12/2001", ((EditText) form.get().findViewById(R.id.editdateofbirth)).getText().toString());

		// Coming back from any other screen keeps the patient's own date.
		ClinicalHistoryActivity other = open(patient).pause().resume().get();
		assertEquals("5/1/1990", ((EditText) other.findViewById(R.id.editdateofbirth)).getText().toString());
	}

	/** Stands in for the device's media store: every image it is asked for lies at path. */
	public static class Images extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider instance itself and the test sets the
		 * path before that happens.
		 */
		static String path;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor requires each row to match the projection, so this serves a query for
			// exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void pickedPhotoIsShownSmallAndSavedAfterRotation() throws IOException {
		ActivityController<ClinicalHistoryActivity> form = create("ana");
		File photo = new File(folder, "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Images.path = photo.getPath();
		Robolectric.setupContentProvider(Images.class, "images");

		form.get().findViewById(R.id.button1).performClick();
		Intent pick = shadowOf(form.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(form.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/1")));
		ImageView image = (ImageView) form.get().findViewById(R.id.imageView1);
		// The 80-pixel-wide photo is shown 10 pixels wide, an eighth of its size.
		assertEquals(10, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		// recreate destroys and rebuilds the activity as a rotation does; the picked image path
		// must survive it to reach the saved row.
		form.recreate();
		form.get().findViewById(R.id.buttonAccept).performClick();
		assertEquals(photo.getPath(), stored().get(0).get_image());
	}

	@Test
	public void callDialsTheNumberOrToastsWhenEmpty() {
		Patient patient = new Patient();
		patient.setFilename("ANA.jpg");
		ClinicalHistoryActivity activity = open(patient).get();
		type(activity, R.id.editphonehouse, " 5551234 ");
		activity.findViewById(R.id.buttonCallLandLine).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number is trimmed before it becomes the tel: URI of an ACTION_CALL intent.
		assertEquals("tel:5551234", call.getDataString());

		activity.findViewById(R.id.buttoncellphone).performClick();
		// The empty cell phone field starts nothing and shows the no_number_to_call toast instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.no_number_to_call), ShadowToast.getTextOfLatestToast());
	}
}
