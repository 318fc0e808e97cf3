/*
 * Lets the user view and edit a free-text note for one patient, kept in a file at the patient's
 * filename plus ".txt". onCreate takes the patient from the intent, sets the title to the name and
 * loads any existing file into the text box. saveNotes overwrites the file and closes the screen
 * only if the write succeeds; cancelNotes closes without writing.
 */
package com.obrebex.dentistpro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class NotesActivity extends Activity {
	Patient patient;
	AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.notes_layout);        
        
        // Look up the AdView as a resource and load a request.
        adView = (AdView) findViewById(R.id.ad);
        adView.loadAd(new AdRequest());
        
        Bundle bundle = this.getIntent().getExtras();
        // The launching code must have stored the patient under the key "namedGesture"; it is
        // rebuilt through Patient.CREATOR.
        patient = bundle.getParcelable("namedGesture");
        setTitle(patient.getName());
        
        File file = new File(patient.getFilename()+".txt");           
        if(file.exists())
        {
            EditText text = (EditText) findViewById(R.id.notesText);            

    		// readLine drops line endings, so each line gets the platform separator back; a file
    		// holding "a" then "b" loads with a separator after "b" too.
    		StringBuffer fileContent = new StringBuffer();
    		
    		BufferedReader reader;
			// Read errors are ignored, so the box shows whatever lines were appended before the
			// error, possibly nothing.
			try {
				reader = new BufferedReader(new FileReader(file));
				String line = null;
	    	    while( (line = reader.readLine()) != null ) {    	    	
		    	    fileContent.append(line);
		    	    fileContent.append(System.getProperty("line.separator"));
	    	    }
	    	    reader.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
    	    
            text.setText(fileContent.toString());        	
        }
	}
	
	public void saveNotes(View view)
	{		
    	EditText text = (EditText) findViewById(R.id.notesText);
    	
    	String notesText = text.getText().toString();
 	
		FileWriter fw;
		try
		{
			// The writer opens without append, so the saved text fully replaces the old note.
			fw = new FileWriter(patient.getFilename()+".txt");
			fw.write(notesText);
			fw.close();
			
			Toast.makeText(getApplicationContext(), getString(R.string.notes_saved), Toast.LENGTH_SHORT).show();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// The screen stays open with the text, so nothing typed is lost.
			Toast.makeText(getApplicationContext(), getString(R.string.notes_not_saved), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Reached only after a successful write, because the catch block returns first.
		finish();
	}
	
	public void cancelNotes(View view)
	{		
		// Edits are dropped without writing, and the message matches a failed save.
		Toast.makeText(getApplicationContext(), getString(R.string.notes_not_saved), Toast.LENGTH_SHORT).show();

		finish();
	}
}
