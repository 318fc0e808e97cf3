/*
 * Shows one patient's tooth image full screen as a drawing surface, where the user picks stroke
 * colours, clears, opens notes, or saves the drawing as a PNG to the patient's tooth file. The
 * patient arrives as the parcelable extra "namedGesture" and is handed on to the notes screen
 * under the same key. A colour change snapshots the current view into a bitmap and builds a new
 * DrawView with that bitmap as background, so earlier strokes stay while the pen colour changes.
 * The drawView field is replaced on colour change and clear, so each method reads the current
 * instance through it.
 */
package com.obrebex.dentistpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShowMouthActivity extends Activity{
	
	DrawView drawView;
	Patient patient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The platform requires requestWindowFeature to run before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		drawView = new DrawView(this);
		setContentView(drawView);
		drawView.requestFocus();
		
		Bundle b = getIntent().getExtras();		
		patient = b.getParcelable("namedGesture");
		File toothFile = new File(patient.getFilenameTooth());
		// File.length returns 0 for a missing file as well as an empty one, so either case falls
		// back to the default tooth drawable.
		long filesize = toothFile.length();
		if(filesize > 0){
			BitmapDrawable bd=new BitmapDrawable(patient.getFilenameTooth());
			drawView.setBackgroundDrawable(bd);
		}else{
			drawView.setBackgroundResource(R.drawable.tooth);
		}	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.patient_teeth_menu, menu);
			return true;
	}
	
	/**
	 * Action for each option menu item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

	    switch (item.getItemId()) {	    
	        case R.id.save:
	            saveDrawing(drawView);
	        	// Resets the flag so a later back press leaves without asking to save.
	        	drawView.setChanged(false);
	            break;
	        case R.id.cyan:        	
	        	changeColor(Color.CYAN);
	            break;
	        case R.id.black:
	        	changeColor(Color.BLACK);
	            break;
	        case R.id.white:
	        	changeColor(Color.WHITE);
	            break;
	            
	        case R.id.blue:
	        	changeColor(Color.BLUE);
	            break;
	            
	        case R.id.green:
	        	changeColor(Color.GREEN);
	            break;
	            
	        case R.id.pink:
	        	changeColor(Color.rgb(255, 125, 180));
	            break;
	            
	        case R.id.yellow:
	        	changeColor(Color.YELLOW);
	            break;
	        case R.id.notes:	  
	        	Toast.makeText(this, patient.getName(), Toast.LENGTH_SHORT).show();
	        	
					Intent i = new Intent(this, NotesActivity.class);
					Bundle b = new Bundle();
					b.putParcelable("namedGesture", patient);
					i.putExtras(b);
					startActivity(i);
	            break;
	            
	        case R.id.red:
	        	changeColor(Color.RED);
	            break;
	        case R.id.magenta:
	        	changeColor(Color.MAGENTA);
	            break;    
	        case R.id.clear:
	        	// Clearing drops all strokes and any saved background, restarting from the default
	        	// tooth; marking it changed makes leaving prompt to save, and saving then
	        	// overwrites the tooth file with the blank tooth.
	        	drawView = new DrawView(this);	
	        	drawView.setBackgroundResource(R.drawable.tooth);
	    		setContentView(drawView);
	    		drawView.setChanged(true);
	    		drawView.requestFocus();
	    		
	            break;	            
	        // List and image both go through onBackPressed so they get the same unsaved-changes
	        // prompt.
	        case R.id.list:
	        	onBackPressed();
	            break;
	        case R.id.image:
	        	onBackPressed();
	        	break;
	        default:
	            result = super.onOptionsItemSelected(item);
	            break;
	    }

	    return result;
	}
	
	/**
	 * Strokes are flattened into the background because the new view starts with no strokes of its
	 * own.
	 */
	private void changeColor(int color){
		BitmapDrawable bd = tempSave(drawView);
		drawView = new DrawView(this, color);
		drawView.setBackgroundDrawable(bd);
		setContentView(drawView);
		drawView.requestFocus();
	}
	
	public BitmapDrawable tempSave(View view)
	{
		view.setDrawingCacheEnabled(true);
		// The view must already be laid out, since createBitmap rejects a zero width or height.
		Bitmap bm=Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(bm);
		drawView.draw(c);		
		BitmapDrawable bd = new BitmapDrawable(bm);
		// The old view also gets the snapshot as background before it is replaced.
		drawView.setBackgroundDrawable(bd);
		return bd;
	}
	
	@Override
	public void onBackPressed(){
		// Without changes the activity closes at once; otherwise OK saves then closes and cancel
		// closes, discarding the drawing.
		if(drawView.isChanged()){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(getString(R.string.save_changes));
			alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveDrawing(drawView);
					finish();
				}}); 		
			alert.setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}}); 
				alert.show();
		}else{
			finish();
		}
	}
	
	public BitmapDrawable saveDrawing(View view)
	{
		view.setDrawingCacheEnabled(true);
		Bitmap bm=Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(bm);
		drawView.draw(c); 
	
		BitmapDrawable bd = new BitmapDrawable(bm);
		drawView.setBackgroundDrawable(bd);	
		
		File file = new File(patient.getFilenameTooth());
		// The old file is removed before the new PNG is written to the same path.
		file.delete();
		OutputStream fOut;
		try {
			fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			Toast.makeText(getApplicationContext(), getString(R.string.patient_saved),Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
			Toast.makeText(getApplicationContext(), getString(R.string.patient_not_saved),Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			// Unlike a missing file, a write error shows no toast and is only printed.
			e.printStackTrace();
		} 
		// Callers in this class ignore the returned drawable.
		return bd;
    }
}
