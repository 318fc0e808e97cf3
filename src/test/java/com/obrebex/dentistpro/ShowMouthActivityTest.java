/*
 * Robolectric tests of the tooth chart and its notes screen, for a patient whose .jpg and .tooth
 * files are empty files in a temporary folder. The chart test draws a dot, checks the
 * unsaved-changes prompt on back, saves through the menu and reopens the chart to find the saved
 * PNG as its background. The notes test saves text to the .jpg path with a .txt suffix, reads it
 * back, and checks the failed and cancelled cases.
 */
package com.obrebex.dentistpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShowMouthActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Patient patient() throws IOException {
		Patient patient = new Patient();
		patient.setName("ANA");
		// newFile creates each file empty, so the chart first shows the plain tooth drawable.
		patient.setFilename(folder.newFile("ANA.jpg").getPath());
		patient.setFilenameTooth(folder.newFile("ANA.tooth").getPath());
		return patient;
	}

	static <T extends android.app.Activity> T open(Class<T> screen, Patient patient) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("namedGesture", patient);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void drawingIsSavedAsPngAndShownAgain() throws IOException {
		Patient patient = patient();
		ShowMouthActivity chart = open(ShowMouthActivity.class, patient);
		assertEquals(R.drawable.tooth, shadowOf(chart.drawView.getBackground()).getCreatedFromResId());
		// With nothing drawn, back finishes at once and shows no dialog.
		chart.onBackPressed();
		assertTrue(chart.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		chart = open(ShowMouthActivity.class, patient);
		shadowOf(chart).clickMenuItem(R.id.red);
		// Idling runs anything the menu click posted before the touch is sent.
		shadowOf(Looper.getMainLooper()).idle();
		// One ACTION_DOWN at (20, 20) adds one red dot and sets the changed flag.
		chart.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		assertEquals(Color.RED, chart.drawView.paint.getColor());
		assertTrue(chart.drawView.isChanged());
		// Now back asks to save and leaves the chart open until the question is answered.
		chart.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(chart.getString(R.string.save_changes), shadowOf(ask).getMessage().toString());
		assertFalse(chart.isFinishing());

		shadowOf(chart).clickMenuItem(R.id.save);
		assertFalse(chart.drawView.isChanged());
		byte[] png = Files.readAllBytes(new File(patient.getFilenameTooth()).toPath());
		// Bytes 1 to 3 of every PNG file spell PNG, so this checks the format the save wrote.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

		int width = chart.drawView.getWidth();
		chart = open(ShowMouthActivity.class, patient);
		// Reopened, the chart uses the saved bitmap as its background, as wide as the view it was
		// drawn on.
		assertEquals(width, ((BitmapDrawable) chart.drawView.getBackground()).getBitmap().getWidth());

		// Clearing counts as a change that would need saving.
		shadowOf(chart).clickMenuItem(R.id.clear);
		assertTrue(chart.drawView.isChanged());
	}

	@Test
	public void notesAreSavedAndShownAgainOrCancelled() throws IOException {
		Patient patient = patient();
		ShowMouthActivity chart = open(ShowMouthActivity.class, patient);
		shadowOf(chart).clickMenuItem(R.id.notes);
		Intent intent = shadowOf(chart).getNextStartedActivity();
		NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
		((EditText) notes.findViewById(R.id.notesText)).setText("caries\nfilling");
		notes.findViewById(R.id.save).performClick();
		assertEquals(notes.getString(R.string.notes_saved), ShadowToast.getTextOfLatestToast());
		assertTrue(notes.isFinishing());
		// The notes land in the .jpg path plus .txt, byte for byte as typed.
		assertEquals("caries\nfilling", new String(Files.readAllBytes(new File(patient.getFilename() + ".txt").toPath())));

		notes = open(NotesActivity.class, patient);
		// Read back, each line ends in a newline, so the last line gains one the typed text
		// lacked.
		assertEquals("caries\nfilling\n", ((EditText) notes.findViewById(R.id.notesText)).getText().toString());

		// A file that cannot be written keeps the screen and its text open.
		patient.setFilename(new File(folder.getRoot(), "gone/ANA.jpg").getPath());
		NotesActivity unwritable = open(NotesActivity.class, patient);
		unwritable.findViewById(R.id.save).performClick();
		assertEquals(notes.getString(R.string.notes_not_saved), ShadowToast.getTextOfLatestToast());
		assertFalse(unwritable.isFinishing());

		notes.findViewById(R.id.buttonCancel).performClick();
		// Cancel shows the same not-saved toast but, unlike a failed save, closes the screen.
		assertEquals(notes.getString(R.string.notes_not_saved), ShadowToast.getTextOfLatestToast());
		assertTrue(notes.isFinishing());
	}
}
