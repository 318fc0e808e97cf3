/*
 * Shows every stored patient's name in a list, reloaded from the database on each resume, and
 * starts ClinicalHistoryActivity with either the chosen patient or a new Patient as a Parcelable
 * extra.
 */
package com.obrebex.dentistpro;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrebex.clinicalhistory.ClinicalHistoryActivity;
import com.obrebex.clinicalhistory.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the stored patients by name. A tap opens the patient's clinical history;
 * the add button opens it with a new Patient, which asks for a name first.
 */
public class PatientListActivity extends ListActivity {
	List<Patient> patients;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gestures_list);
	}

	/**
	 * Loads the list again on every resume, so that a patient saved on the form shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DatabaseHandler dh = new DatabaseHandler(this);
		patients = dh.getAllContacts();
		dh.close();

		List<String> names = new ArrayList<String>();
		for (Patient patient : patients)
			names.add(patient.getName());
		// names is built in the same order as patients, so a list position indexes both.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		openPatient(patients.get(position));
	}

	public void addPatient(View v) {
		// Called by the add button, as the list test shows; the fresh Patient has no filename yet.
		openPatient(new Patient());
	}

	private void openPatient(Patient patient) {
		Intent intent = new Intent(this, ClinicalHistoryActivity.class);
		Bundle b = new Bundle();
		// ClinicalHistoryActivity reads the patient back under the key namedGesture, the same key
		// the tests use.
		b.putParcelable("namedGesture", patient);
		intent.putExtras(b);
		startActivity(intent);
	}
}
