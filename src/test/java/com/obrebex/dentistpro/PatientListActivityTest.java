/*
 * Stores two patients, starts the manifest's launcher entry and checks that the list shows their
 * names in insertion order. It also checks that a tap passes the tapped patient with its row id,
 * and that the add button passes a patient with no filename.
 */
package com.obrebex.dentistpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obrebex.clinicalhistory.ClinicalHistoryActivity;
import com.obrebex.clinicalhistory.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatientListActivityTest {

	@Test
	public void launcherListsStoredPatientsAndOpensThem() {
		DatabaseHandler dh = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Only the name is set; the other fourteen constructor arguments are null.
		dh.addContact(new Patient("ANA", null, null, null, null, null, null, null, null, null, null, null, null, null, null));
		dh.addContact(new Patient("LUIS", null, null, null, null, null, null, null, null, null, null, null, null, null, null));
		dh.close();

		// Started as the device starts an app: through the manifest's launcher entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obrebex.dentistpro");
		PatientListActivity activity = Robolectric.buildActivity(PatientListActivity.class, launch).setup().get();
		ListView list = activity.getListView();
		// populateItems makes the ListView build its rows, which the count and the click below
		// need.
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		assertEquals("ANA", list.getItemAtPosition(0));
		assertEquals("LUIS", list.getItemAtPosition(1));

		shadowOf(list).performItemClick(1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClinicalHistoryActivity.class.getName(), opened.getComponent().getClassName());
		Patient patient = opened.getExtras().getParcelable("namedGesture");
		assertEquals("LUIS", patient.getName());
		// LUIS was the second row inserted into a fresh table, so its autoincrement id is 2.
		assertEquals(2, patient.get_id());

		activity.findViewById(R.id.addButton).performClick();
		patient = shadowOf(activity).getNextStartedActivity().getExtras().getParcelable("namedGesture");
		assertNull(patient.getFilename());
	}
}
