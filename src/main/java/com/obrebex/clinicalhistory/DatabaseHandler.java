/*
 * Keeps Patient records in one SQLite table and reads them back as objects. onCreate builds the
 * table from COLUMNS, and values maps a Patient's getters onto COLUMNS by position for both insert
 * and update. getAllContacts reads the columns back by index. All three places therefore share one
 * order: id at index 0, then COLUMNS at indexes 1 to 18, so adding or moving a field means
 * changing all three together.
 */
package com.obrebex.clinicalhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obrebex.dentistpro.Patient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the patients in one table, a column for each Patient field. The columns after the id
 * follow the order of the Patient constructor, then filename, filenameTooth and notes.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	private static final String TABLE_PATIENTS = "patients";

	private static final String[] COLUMNS = { "name", "last_name", "address", "date_of_birth",
			"occupation", "phone_number", "cellphone", "parent", "treatment", "kind_of_treatment",
			"medicines", "allergies", "pregnancy", "diseases", "image", "filename", "filename_tooth",
			"notes" };

	public DatabaseHandler(Context context) {
		// Opens the database named dentistpro at schema version 1; onCreate runs only when that
		// database is first created.
		super(context, "dentistpro", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The join puts " TEXT, " between the names and the last " TEXT" closes the list, giving
		// "name TEXT, last_name TEXT, ... notes TEXT", so every field is stored as text.
		db.execSQL("CREATE TABLE " + TABLE_PATIENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TextUtils.join(" TEXT, ", COLUMNS) + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts the patient and gives it the new row's id, so that a later save updates that row.
	 */
	public void addContact(Patient patient) {
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that value then
		// becomes the patient's id.
		patient.set_id((int) getWritableDatabase().insert(TABLE_PATIENTS, null, values(patient)));
	}

	/**
	 * Returns the number of rows updated: 1, or 0 when no row has the patient's id.
	 */
	public int updateContact(Patient patient) {
		return getWritableDatabase().update(TABLE_PATIENTS, values(patient), "id = ?",
				new String[] { String.valueOf(patient.get_id()) });
	}

	public List<Patient> getAllContacts() {
		List<Patient> patients = new ArrayList<Patient>();
		// A null column list selects every column in table order, which the indexes below rely on;
		// ordering by id returns patients in the order they were added.
		Cursor cursor = getReadableDatabase().query(TABLE_PATIENTS, null, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			Patient patient = new Patient(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
					cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
					cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14),
					cursor.getString(15));
			patient.setFilename(cursor.getString(16));
			patient.setFilenameTooth(cursor.getString(17));
			patient.setNotes(cursor.getString(18));
			patients.add(patient);
		}
		cursor.close();
		return patients;
	}

	private ContentValues values(Patient patient) {
		String[] fields = { patient.getName(), patient.get_last_name(), patient.get_address(),
				patient.get_dateOfBirth(), patient.get_occupation(), patient.get_phone_number(),
				patient.get_cellphone(), patient.get_parent(), patient.get_treatment(),
				patient.get_kind_of_treatment(), patient.get_medicines(), patient.get_allergies(),
				patient.get_pregnancy(), patient.get_diseases(), patient.get_image(),
				patient.getFilename(), patient.getFilenameTooth(), patient.getNotes() };
		ContentValues values = new ContentValues();
		// fields and COLUMNS both hold 18 entries in the same order; a null field is stored as SQL
		// NULL.
		for (int i = 0; i < COLUMNS.length; i++)
			values.put(COLUMNS[i], fields[i]);
		return values;
	}
}
