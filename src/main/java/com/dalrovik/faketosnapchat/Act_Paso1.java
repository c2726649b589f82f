/*
 * Runs step 1, in which the user picks an image or video through a system picker and the result is
 * copied to a local file before the flow moves on. The "next" button chooses ACTION_GET_CONTENT or
 * ACTION_PICK from two check boxes, and every picker returns to onActivityResult, which tells
 * images from videos by MIME type or path. Images go to the editor with "fase" 2 and "type"
 * "Image", and videos within the size limit go to Act_Paso2 with "fase" 2 and "type" "video".
 * Oversized videos set "fase" back to 1, and the home button resets it to 0.
 */
package com.dalrovik.faketosnapchat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class Act_Paso1 extends Activity {

	private Button nextStep;
	private AdView adView;
	private AdRequest adRequest;
	private CheckBox navig;
	private CheckBox story;
	private Context ctx;
	private ImageButton home;
	SharedPreferences shared_preferences;
	Calendar calendar;
	MediaUtilities mediaUtilities;
	
	/**
	 * Posts the toast through runOnUiThread so it shows even when called off the main thread.
	 */
	public void showToast(final String toast)
	{
	    runOnUiThread(new Runnable() {
	        public void run()
	        {
	            Toast.makeText(Act_Paso1.this, toast, Toast.LENGTH_SHORT).show();
	        }
	    });
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.paso1);
		
        //Home button
        home = (ImageButton) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener()
		{
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(Act_Paso1.this, Act_Main.class);
		    startActivity(intent); 
		    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
		    
		    // Setting "fase" to 0 with a fresh "time" makes Act_Main show its home layout instead
		    // of resuming this step.
		    SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
		    shared_preferences_editor.putString("fase", "0");
		    shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
		    shared_preferences_editor.putString("type","None");
	       	shared_preferences_editor.commit();
		}  
		});
		
		//ID
		nextStep = (Button) findViewById(R.id.button3);
		navig = (CheckBox) findViewById(R.id.checkBox);
		story = (CheckBox) findViewById(R.id.checkBox2);

		//Ads
		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().addTestDevice("8D15CDBDBFEE4DE6A8EE73CD82FD1267").build();
		adView.loadAd(adRequest);
		
		
		//SharedPreferences
		shared_preferences = getSharedPreferences("shared_preferences", MODE_PRIVATE); 
		
		//Context
		ctx = this;
		
	    //MediaUtilities
		mediaUtilities = new MediaUtilities(); 
		
		//Calender
		calendar = Calendar.getInstance(); 
		
		//Create the listener
		nextStep.setOnClickListener(click1);
		
	
		
}

	


	/**
	 * The request code is not checked, so any returned result is handled as a picked file; a
	 * result other than RESULT_OK is ignored and leaves the stored state as it was.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        
        if(resultCode == RESULT_OK)
        {  
          Uri selectedImage = imageReturnedIntent.getData();
          // A null data URI falls through to the last else, which resets the step to 0 and shows
          // the "noselected" message.
          if(selectedImage !=null){
       
          File videoimages = new File(selectedImage.getPath());
          // The MIME type that the provider gives, or the URI path when it gives none.
          String tipo = getContentResolver().getType(selectedImage);
          if (tipo == null) tipo = videoimages.getPath();
        
        InputStream imageStream = null; 
        // Decides the media kind by whether the type or path contains "image" or "video".
        if (tipo.contains("image"))
          { 	    
              	//Save the image on cache/sentphoto.jpg.nomedia 
              	byte[] arraybytes = null;
            	try {
        			imageStream = getContentResolver().openInputStream(selectedImage);  
        			arraybytes = mediaUtilities.readBytes(imageStream);
        		} catch (FileNotFoundException e1) {
        			e1.printStackTrace();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        		// If opening or reading failed, nothing is saved and stored state is not changed.
        		if (arraybytes == null) {
        			showToast(ctx.getResources().getString(R.string.noselected));
        			return;
        		}
        		
    		    // The bytes go to the path that guardar builds from "cache/sentphoto.jpg.nomedia";
    		    // the editor screen is started before the preferences below are written.
    		    mediaUtilities.saveImage(arraybytes,mediaUtilities.guardar("cache/sentphoto.jpg.nomedia"));
    		    		    		    
                Intent intent = new Intent(this, Act_editImage.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                
                showToast(ctx.getResources().getString(R.string.imageselected));
        		
        		//Save the info on Shared Preferences
		        SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
				shared_preferences_editor.putString("fase","2");
				shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
				shared_preferences_editor.putString("type", "Image");
				shared_preferences_editor.commit(); 
    			
          } else if (tipo.contains("video"))
          {
        	 	// If opening fails, the "noselected" message is shown and imageStream stays null,
        	 	// so the block below is skipped and no state changes.
        	 	try {
        	 		imageStream = getContentResolver().openInputStream(selectedImage);
        		} catch (FileNotFoundException e1) {
        			e1.printStackTrace();
        			showToast(ctx.getResources().getString(R.string.noselected));
        		}
        	 	 
        	   if(imageStream !=null) {
        		
					try {
						// At most one byte over the limit is read, enough to tell a larger video.
						byte[] videos2 = mediaUtilities.readBytes(imageStream, 2532794);
						// Example: a 2000000-byte video passes and is written; a 3000000-byte one
						// is cut to 2532794 bytes by the read, fails this test and goes to the
						// else branch.
						if(videos2.length<=2532793)
	                    {
							  // The video is written to a fixed file under external storage rather
							  // than through mediaUtilities.guardar as the image is; out is closed
							  // in finally even if the write throws.
							  FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),"snapcatch/cache/sentvideo.mp4.nomedia"));
							  try {
								  out.write(videos2);  
							  } finally {
								  out.close();
							  }
				              
				              showToast(ctx.getResources().getString(R.string.videoselected));
				              
				              Intent intent = new Intent(this, Act_Paso2.class);
				              startActivity(intent);
				              overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			        		
				              // "type" is stored as lower-case "video", unlike "Image" in the
				              // image branch, so any code reading it must compare against these
				              // exact strings.
				              SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
							  shared_preferences_editor.putString("fase","2");
							  shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
							  shared_preferences_editor.putString("type", "video");
			        		  shared_preferences_editor.commit();
	                   
	                    }else
	                    {
	                	   showToast("The limit video size is 2,4MB. We are working for compress it automatically but for this moment you have to use others Apps.");
	  		        	  
	        			   // A video that is too large sets "fase" to 1, so a restart within the
	        			   // hour returns to this picker.
	        			   SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
			        	   shared_preferences_editor.putString("fase","1");
			        	   shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
			        	   shared_preferences_editor.putString("type", "None");
	            		   shared_preferences_editor.commit(); 
	        		
	        		       showToast(ctx.getResources().getString(R.string.noselected));
	                    }
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
              
          }else{  
				// A type or path that contains neither "image" nor "video" only shows the message
				// and changes no state.
				showToast(ctx.getResources().getString(R.string.noselected));
         	}
        }else {          		
        		SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
        		shared_preferences_editor.putString("fase","0");
        		shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
        		shared_preferences_editor.putString("type", "None");
        		shared_preferences_editor.commit(); 
        		
        		showToast(ctx.getResources().getString(R.string.noselected));
              }
        }     
    }
	
	//Open the intent for select video and image, other apps
	 private final View.OnClickListener click1 = new View.OnClickListener() {

	        @Override
			public void onClick(View v) {
	        	  
	            if(navig.isChecked())
	            {     
	           	 Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                 galleryIntent.setType("image/*,video/*");
                 overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                 startActivityForResult(galleryIntent, 100);
                 
	            
	            }else {
	                if(story.isChecked())
	                {     
	               	 Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	                 photoPickerIntent.setType("image/*,video/*");
	                 overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	                 startActivityForResult(photoPickerIntent, 100);
	                }else{
	            // With neither box checked, ACTION_PICK is tried first, and ACTION_GET_CONTENT is
	            // used only when no activity handles the pick intent.
	            try { 
	                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*,video/*");
                    startActivityForResult(photoPickerIntent, 100);
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	            } catch(ActivityNotFoundException ex){
                      Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                      galleryIntent.setType("image/*,video/*");
                      overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                      startActivityForResult(galleryIntent, 100);
				}
	            }
	            }
	        }};
}
