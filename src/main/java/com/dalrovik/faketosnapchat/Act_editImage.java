/*
 * Lets the user rotate a photo, lay a caption strip over it and save the flattened result as a
 * JPEG. The photo comes from a cache file on external storage. One click listener routes every
 * button and the photo tap by view identity. A touch listener on the caption EditText drags the
 * caption up and down and opens the keyboard. Worker threads Createinitialcanvas and
 * Createfinalcanvas build the strip bitmap off the UI thread. They hand it over through the shared
 * fields drawabletoadd and parmstoadd and post the view updates through refreshcanvas. The
 * letterbox margins, the image view size and ycordenada are shared by all of these and use -1 to
 * mean "not computed yet".
 */
package com.dalrovik.faketosnapchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Act_editImage extends Activity {
	
	// Variables Publicidad
	private AdView adView;
	/**
	 * The ad banner, its wrapping layouts and its close button. They are hidden while the caption
	 * is being edited and shown again afterwards, unless the user has closed the ad.
	 */
	private AdRequest adRequest;
	private RelativeLayout rladv;
	private FrameLayout fladv;
	Button closeadv;
	
	/**
	 * Fill paint for the translucent caption strip; its colour and style are set at the end of
	 * onCreate.
	 */
	Paint pintarect;
	/**
	 * Paint for the caption text: white, centred on its x coordinate, sized like the EditText
	 * text.
	 */
	Paint pintartexto;
	/**
	 * Flattened photo-plus-caption built by the draw action's worker thread, then set on image
	 * from the UI thread.
	 */
	Drawable finaldraw;
	/**
	 * Created in onCreate on the UI thread, so runnables posted to it by worker threads run on the
	 * UI thread.
	 */
	Handler refreshcanvas;
	/**
	 * text is the caption being typed; texttofocus only provides a window token and a focus target
	 * so the keyboard can be hidden.
	 */
	EditText text, texttofocus;
	/**
	 * First nonzero height of the caption view; Createinitialcanvas polls until the view has been
	 * laid out.
	 */
	int textheight;
	Canvas canvtoadd;
	/**
	 * Latest strip drawable built by either canvas thread. It is read by addcanvas, by the
	 * Createfinalcanvas UI runnable, and by send and draw after they join that thread.
	 */
	Drawable drawabletoadd;
	/**
	 * Layout params for imagecanvas, with the strip's topMargin filled in by the canvas threads.
	 */
	FrameLayout.LayoutParams parmstoadd;
	/**
	 * Ad bar height restored when the ad is shown again. onCreate reads the measured height before
	 * layout, so the first photo tap captures it if it is still zero.
	 */
	int heightpublicity;
	/**
	 * Caption line count, one plus the number of newline characters; a change triggers a rebuild
	 * of the strip.
	 */
	int canvaslineas;
	/**
	 * True while the caption is being edited with the keyboard up; a photo tap then ends editing
	 * instead of starting it.
	 */
	boolean edditing;
	/**
	 * Cleared for good once the ad's close button is pressed, so later restores leave the ad
	 * hidden.
	 */
	boolean publicidad;
	/**
	 * Set during a drag while the caption has focus, so the keyboard is hidden once per gesture;
	 * reset on ACTION_UP.
	 */
	boolean focused;
	Button seelctmedia, close, send, pintar;
	CheckBox checknotfromgallery;
	MediaUtilities mediaUtilities;
	Context ctx;
	/**
	 * Raw Y of the first ACTION_MOVE of a gesture, 0 meaning not yet recorded; used for the 50
	 * pixel drag threshold.
	 */
	int position1;
	/**
	 * Caption view's Y at ACTION_DOWN, compared on each move to detect that the view itself moved.
	 */
	float ystart;
	boolean moving;
	/**
	 * Letterbox sizes, in view pixels, of the photo inside image: top and bottom, and left and
	 * right. At most one is nonzero after a computation, and -1 means not computed.
	 */
	int marginsheight;
	int marginswith;
	int dontworkyet;
	/**
	 * Top of the caption strip in image view coordinates; -1 makes the canvas threads centre it.
	 */
	int ycordenada;
	/**
	 * Width and height of image, captured whenever the margins are computed.
	 */
	int totalwith;
	int totalheight;
	ImageView image;
	/**
	 * Overlay view showing the caption strip bitmap at the caption's vertical position.
	 */
	public ImageView imagecanvas;

	Button rotlef;
	Button rotright;

	
	/**
	 * Single listener for all clickable views. Branches compare by identity, so each view must be
	 * registered with this instance in onCreate.
	 */
	private final View.OnClickListener OnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			
			// Ocultar Publicidad
			if (v.equals(closeadv)) {

				// Collapses the ad area to zero height and clears publicidad so no later restore
				// brings it back.
				fladv.setVisibility(View.GONE);
				rladv.getLayoutParams().height = 0;
				closeadv.setVisibility(View.GONE);
				publicidad = false;
			}
			
			else if (v.equals(rotlef)) {
				

				
				// Renders the current drawable at its intrinsic size into a bitmap, then rotates
				// it 90 degrees counter-clockwise. A 1200x800 photo becomes 800x1200.
				Drawable imagen = image.getDrawable();
				// convertimos el drawable a bitmap
				Bitmap bitmap = Bitmap.createBitmap(
						imagen.getIntrinsicWidth(),
						imagen.getIntrinsicHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				imagen.setBounds(0, 0, canvas.getWidth(),
						canvas.getHeight());
				imagen.draw(canvas);
				// Rotamos el bitmap con una matriz
				
				Matrix matrix = new Matrix();
				matrix.postRotate(-90);
				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// Convertimos el bitmap rotado a drawable de nuevo
				Drawable drawable = new BitmapDrawable(getResources(), rotatedBitmap);
				
				// Lo añadimos al image
				image.setImageDrawable(drawable);
				
			
				
				// The aspect ratio just changed, so the letterbox is recomputed. The smaller of
				// the two view/photo ratios is taken as the shown scale. Example: view 1080x1500,
				// photo 800x1200 gives ratios 1.25 and 1.35. The else branch runs, so marginswith
				// = (1080 - 800*1.25)/2 = 40 and marginsheight = 0.
				int totalheight1 = image.getHeight();
				int totalwidth = image.getWidth();
				totalwith = totalwidth;
				totalheight = totalheight1;
				// Sacamos margenes para canvas
				Drawable imagen1 = image.getDrawable();
				int heightimage = imagen1.getIntrinsicHeight();
				int withimage = imagen1.getIntrinsicWidth();
				float realcionheight = (float) totalheight1/heightimage;
				float relacionwith = (float) totalwidth/withimage;
				
				// A larger height ratio means width limits the scale, leaving equal empty space
				// above and below the photo.
				if (realcionheight > relacionwith) {
					
					// Calcular la diferencia del escalado y dividir entre 2 para saber el margen
					float espaciosobrantes = (totalheight1 - heightimage*relacionwith)/2;
					marginsheight = (int) espaciosobrantes;
					marginswith = 0;

				} else {
					
					float espaciosobrantes = (totalwidth - withimage*realcionheight)/2;
					marginsheight = 0;
					marginswith = (int) espaciosobrantes;
				}

				// Rebuilds the text strip, since totalwith and the margins have just changed. With no
				// text shown there is no strip to rebuild.
				if (text.getVisibility() == View.VISIBLE) {
					Thread one = new Createinitialcanvas();
					one.start();
				}
				
				
			} else if (v.equals(rotright)) {



				// Same steps as the left rotation, but with a clockwise quarter turn.
				Drawable imagen = image.getDrawable();
				// convertimos el drawable a bitmap
				Bitmap bitmap = Bitmap.createBitmap(
						imagen.getIntrinsicWidth(),
						imagen.getIntrinsicHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				imagen.setBounds(0, 0, canvas.getWidth(),
						canvas.getHeight());
				imagen.draw(canvas);
				// Rotamos el bitmap con una matriz
				
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// Convertimos el bitmap rotado a drawable de nuevo
				Drawable drawable = new BitmapDrawable(getResources(), rotatedBitmap);
				
				// Lo añadimos al image
				image.setImageDrawable(drawable);
				
			
				
				int totalheight1 = image.getHeight();
				int totalwidth = image.getWidth();
				totalwith = totalwidth;
				totalheight = totalheight1;
				// Sacamos margenes para canvas
				Drawable imagen1 = image.getDrawable();
				int heightimage = imagen1.getIntrinsicHeight();
				int withimage = imagen1.getIntrinsicWidth();
				float realcionheight = (float) totalheight1/heightimage;
				float relacionwith = (float) totalwidth/withimage;
				
				if (realcionheight > relacionwith) {
					
					// Calcular la diferencia del escalado y dividir entre 2 para saber el margen
					float espaciosobrantes = (totalheight1 - heightimage*relacionwith)/2;
					marginsheight = (int) espaciosobrantes;
					marginswith = 0;

				} else {
					
					float espaciosobrantes = (totalwidth - withimage*realcionheight)/2;
					marginsheight = 0;
					marginswith = (int) espaciosobrantes;
				}

				// Rebuilds the text strip for the new margins, when text is shown.
				if (text.getVisibility() == View.VISIBLE) {
					Thread one = new Createinitialcanvas();
					one.start();
				}
				
				
			}
			
			// Cerrar todo
			else if (v.equals(close)) {
				
				// Returns to Act_Paso2 unless the stored "old_interface" preference is the string
				// "true", in which case this click does nothing.
				SharedPreferences settings = getSharedPreferences(
						"shared_preferences", MODE_PRIVATE);
				String primeravez = settings.getString("old_interface", "false");
				
				if (!primeravez.equals("true")){
				Intent in = new Intent(Act_editImage.this, Act_Paso2.class);
				startActivity(in);
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
				finish();
				}

			}
			
			// Enviar imagen y cerrar todo
			else if (v.equals(send)) {

				// Flattening and saving run on a worker thread. The navigation below runs right
				// after start() on the UI thread and does not wait for the save.
				Thread one = new Thread() {

					public void run() {

						Bitmap resizedBitmap;
						
						// Text exists, so the text strip is flattened into the photo before
						// saving.
						if (text.getVisibility() == View.VISIBLE){
							
							// Started before the photo is rendered so both proceed together; the
							// join below makes sure drawabletoadd holds the strip with the text
							// drawn in.
							Thread createfinalcanvas = new Createfinalcanvas();
							createfinalcanvas.start();
														
							Drawable imagen = image.getDrawable();
							// convertimos el drawable a bitmap
							Bitmap bitmap = Bitmap.createBitmap(
									imagen.getIntrinsicWidth(),
									imagen.getIntrinsicHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bitmap);
							imagen.setBounds(0, 0, canvas.getWidth(),
									canvas.getHeight());
							imagen.draw(canvas);

							try {
								sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							try {
								createfinalcanvas.join();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// The strip with the text, as Createfinalcanvas left it in drawabletoadd. Its
							// posted update may not have reached imagecanvas yet.
							Drawable animagen = drawabletoadd;
							
							// convertimos el drawable a bitmap
							Bitmap abitmap = Bitmap.createBitmap( animagen.getIntrinsicWidth(), animagen.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
							Canvas acanvas = new Canvas(abitmap);
							animagen.setBounds(0, 0, acanvas.getWidth(), acanvas.getHeight() );
							animagen.draw(acanvas);

							// Composite at the photo's own pixel size: the photo first, then the
							// strip scaled from view pixels into photo pixels.
							Bitmap bmOverlay = Bitmap.createBitmap(imagen.getIntrinsicWidth(), imagen.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
							Canvas canvas1 = new Canvas(bmOverlay);

							canvas1.drawBitmap(bitmap, 0, 0, null);
							
							    	float escaladoactual = bitmap.getWidth();
							    	
							    	// Escala para reajustar el canvas al tamano real
							    	float escalatamaino = escaladoactual/(abitmap.getWidth()-marginswith*2);

							    	Bitmap resizedBitmap1 = Bitmap.createScaledBitmap(abitmap, (int) (abitmap.getWidth()*escalatamaino), (int) (abitmap.getHeight()*escalatamaino), true);
							    	
							    	// Continuing the example, the strip scales to 864 wide and is
							    	// drawn at x = -32, so its margin part falls outside the
							    	// photo. Its y is (ycordenada - marginsheight)*0.8, measured
							    	// from the photo's top edge.
							    	canvas1.drawBitmap(resizedBitmap1, -marginswith*escalatamaino ,(ycordenada-marginsheight)*escalatamaino, null);

							resizedBitmap = bmOverlay;

						} else {
							// Recuperar imagen
							Drawable imagen = image.getDrawable();
							// convertimos el drawable a bitmap
							Bitmap imagenplana = Bitmap.createBitmap(
									imagen.getIntrinsicWidth(),
									imagen.getIntrinsicHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(imagenplana);
							imagen.setBounds(0, 0, canvas.getWidth(),
									canvas.getHeight());
							imagen.draw(canvas);
							resizedBitmap = imagenplana;
						}

				         // JPEG at quality 90, written to the path mediaUtilities.guardar gives
				         // for the cache name.
				         ByteArrayOutputStream blob = new ByteArrayOutputStream();
				         resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, blob);

				         byte[] bitmapdata = blob.toByteArray(); 
				         
						mediaUtilities.saveImage(
								bitmapdata,
								mediaUtilities
										.guardar("cache/sentphoto.jpg.nomedia"));
					}
				};
				one.start();
				
				// Same preference check as the close button.
				SharedPreferences settings = getSharedPreferences(
						"shared_preferences", MODE_PRIVATE);
				String primeravez = settings.getString("old_interface", "false");
				
				if (!primeravez.equals("true")){
				Intent in = new Intent(Act_editImage.this, Act_Paso2.class);
				startActivity(in);
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
				finish();
				}
			}

			// Presiona imagen
			else if (v.equals(image)) {

				// -1 means the margins are not known yet: either the first tap since onCreate, or
				// the first tap since the draw action reset them.
				if (marginsheight == -1){
					
					int totalheight1 = image.getHeight();
					int totalwidth = image.getWidth();
					totalwith = totalwidth;
					totalheight = totalheight1;
					// Sacamos margenes para canvas
					Drawable imagen1 = image.getDrawable();
					int heightimage = imagen1.getIntrinsicHeight();
					int withimage = imagen1.getIntrinsicWidth();
					float realcionheight = (float) totalheight1/heightimage;
					float relacionwith = (float) totalwidth/withimage;
					
					if (realcionheight > relacionwith) {
						
						// Calcular la diferencia del escalado y dividir entre 2 para saber el margen
						float espaciosobrantes = (totalheight1 - heightimage*relacionwith)/2;
						marginsheight = (int) espaciosobrantes;
						marginswith = 0;

					} else {
						
						float espaciosobrantes = (totalwidth - withimage*realcionheight)/2;
						marginsheight = 0;
						marginswith = (int) espaciosobrantes;
					}
					
				}
				
				// Captures the ad height once the layout has given the bar a size.
				if (heightpublicity == 0) {
					heightpublicity = rladv.getHeight();
				}
				
				// Mostrar Edittext text input method
				if (text.getVisibility() == View.GONE) {

					// With the margins from above, one of the two margins is zero, so both
					// branches place the caption at half the view height, e.g. 750 for a 1500
					// pixel view.
					FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) text.getLayoutParams();
					if (marginswith != 0 ){
					parms.topMargin = (totalheight-(marginsheight*2))/2;
					} else {
						parms.topMargin = totalheight/2;
					}
					text.setLayoutParams(parms);
					text.setVisibility(View.VISIBLE);
					// Builds the empty translucent strip behind the newly shown caption.
					Thread one = new Createinitialcanvas();
					one.start();
				}
				
				// Lanzar cursor sin canvas
				if (edditing == false) {

					text.requestFocus();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					
				}
				// Pulsar al presionar punto de color
				else {

					// Quita el canvas y el mostrar publicidad
					edditing = false;
					// Focus moves to texttofocus to hide the keyboard and then to the photo.
					// Turning focusability off and on drops focus from the caption while still
					// letting later taps focus it.
					texttofocus.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(texttofocus.getWindowToken(), 0);
					image.requestFocus();
					text.setFocusableInTouchMode(false);
					text.setFocusable(false);
					text.setFocusableInTouchMode(true);
					text.setFocusable(true);
					if (publicidad) {
						fladv.setVisibility(View.VISIBLE);
						rladv.getLayoutParams().height = heightpublicity;
						closeadv.setVisibility(View.VISIBLE);
					}
					
					// A caption that is only the single space placed by the key listener, or that
					// is empty, counts as no caption, so both the caption and its strip are
					// hidden.
					if (text.getText().toString().equals(" ")) {
						
						text.setVisibility(View.GONE);
						imagecanvas.setVisibility(View.GONE);
					
					}
					if (text.getText().toString().equals("")) {
						
						text.setVisibility(View.GONE);
						imagecanvas.setVisibility(View.GONE);
					}

				}
			} 
			
			// Pulsar texto runtime
			else if (v.equals(text)) {
				
					// Borra el canvas y el mostrar publicidad
					edditing = true;
					fladv.setVisibility(View.GONE);
					rladv.getLayoutParams().height = 0;
					closeadv.setVisibility(View.GONE);
				
			} else if (v.equals(pintar)) {
				
			
				// Draws the caption into the photo shown on screen instead of saving it.
				// Afterwards the caption and strip are hidden, and the margins and position are
				// reset so the next caption starts fresh.
				Thread one = new Thread() {

					public void run() {

						if (text.getVisibility() == View.VISIBLE){

							Thread createfinalcanvas = new Createfinalcanvas();
							createfinalcanvas.start();
							
							Drawable imagen = image.getDrawable();
							
							 // convertimos el drawable a bitmap

							Bitmap bh = null;
							try {
								bh = Bitmap.createBitmap( imagen.getIntrinsicWidth(), imagen.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
							} catch (IllegalArgumentException e){
								
								 try {
									sleep(200);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
								 
								 bh = Bitmap.createBitmap( imagen.getIntrinsicWidth(), imagen.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
							}
							Canvas canvas = new Canvas(bh);
							imagen.setBounds(0, 0, canvas.getWidth(), canvas.getHeight() );
							imagen.draw(canvas);

							try {
								sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							try {
								createfinalcanvas.join();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// The strip with the text, from drawabletoadd as in send.
							Drawable animagen = drawabletoadd;

							 // convertimos el drawable a bitmap
							Bitmap abitmap = Bitmap.createBitmap( animagen.getIntrinsicWidth(), animagen.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
							Canvas acanvas = new Canvas(abitmap);
							animagen.setBounds(0, 0, acanvas.getWidth(), acanvas.getHeight() );
							animagen.draw(acanvas);

							Bitmap bmOverlay = Bitmap.createBitmap(imagen.getIntrinsicWidth(), imagen.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
							Canvas canvas1 = new Canvas(bmOverlay);

							canvas1.drawBitmap(bh, 0, 0, null);
							
							    	float escaladoactual = bh.getWidth();
							    	
							    	// Escala para reajustar el canvas al tamano real
							    	float escalatamaino = escaladoactual/(abitmap.getWidth()-marginswith*2);

							    	Bitmap resizedBitmap1 = Bitmap.createScaledBitmap(abitmap, (int) (abitmap.getWidth()*escalatamaino), (int) (abitmap.getHeight()*escalatamaino), true);
							    	
							    	canvas1.drawBitmap(resizedBitmap1, -marginswith*escalatamaino ,(ycordenada-marginsheight)*escalatamaino, null);

							// Built on the worker thread and handed to the UI thread through this
							// field and the posted runnable.
							finaldraw = new BitmapDrawable(getResources(), bmOverlay);
							
			                refreshcanvas.post(new Runnable() {
			                    public void run() {
			                    	
			                		
			                    	imagecanvas.setVisibility(View.GONE);
			                    	text.setVisibility(View.GONE);
			                		image.setImageDrawable(finaldraw);
			                    }
			                });
			                
							// Forces the next photo tap to recompute the margins and the canvas
							// threads to centre the next strip.
							marginsheight = -1;
							ycordenada = -1;

						}
					}
				};
				one.start();
			}
		}
	};

	
	/**
	 * Can be called from worker threads, since the toast is shown through runOnUiThread.
	 */
	public void showToast(final String toast)
	{
	    runOnUiThread(new Runnable() {
	        public void run()
	        {
	            Toast.makeText(Act_editImage.this, toast, Toast.LENGTH_LONG).show();
	        }
	    });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_image);

		// Orientation is locked, so the view sizes and margins captured on a tap stay valid while
		// the activity lives.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		refreshcanvas = new Handler();
		textheight = 0;
		moving = false;

		pintar = (Button) findViewById(R.id.draw);
		pintar.setOnClickListener(OnClickListener);
		
		// Load adView publicidad
		adView = (AdView) this.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
		ctx = getBaseContext();
		adView.loadAd(adRequest);

		dontworkyet = 0;
		
		// Declarar referencia a Publicidad
		
		rladv = (RelativeLayout) findViewById(R.id.rladView);
		fladv = (FrameLayout) findViewById(R.id.fladView);
		closeadv = (Button) this.findViewById(R.id.closeadv);
		closeadv.setOnClickListener(OnClickListener);
		
		close = (Button) this.findViewById(R.id.close);
		close.setOnClickListener(OnClickListener);

		send = (Button) this.findViewById(R.id.send);
		send.setOnClickListener(OnClickListener);
		
		mediaUtilities = new MediaUtilities();

		// Text focus con el teclado arriba y el otro arbajo
		focused = false;
		position1 = 0;
		ycordenada = -1;
		
		imagecanvas = (ImageView) findViewById(R.id.imageView2);
		
		// Traemos referencia a la imagen
		File coger = new File(Environment.getExternalStorageDirectory(),
				"snapcatch/cache/sentphoto.jpg.nomedia");
		Bitmap bitmapcoger = BitmapFactory.decodeFile(coger.getPath());
		// -1 margins mark them as not computed; the first photo tap fills them in.
		marginsheight = -1;
		marginswith = -1;
		image = (ImageView) findViewById(R.id.imageView);
		 Drawable drawable = new BitmapDrawable(getResources(), bitmapcoger);
        image.setImageDrawable(drawable);
		image.setVisibility(View.VISIBLE);
		image.setOnClickListener(OnClickListener);
		
		rotlef = (Button) findViewById(R.id.rotleft);
		rotlef.setOnClickListener(OnClickListener);
		
		rotright = (Button) findViewById(R.id.rotright);
		rotright.setOnClickListener(OnClickListener);
		

		text = (EditText) findViewById(R.id.editText);
		canvaslineas = 1;

		// Canvas
		edditing = false;
		// Measured height before the first layout pass; corrected on the first photo tap if zero.
		heightpublicity = rladv.getMeasuredHeight();
		publicidad = true;

		text.setText("");
		// Handles caption gestures: a tap opens the keyboard and a vertical drag moves the caption
		// and its strip together. Returning true consumes every event, so the EditText's own touch
		// handling does not run.
		text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				switch (arg1.getAction()) {

				case MotionEvent.ACTION_DOWN:

				    // Save view position
	                ystart = v.getY();
					break;

				case MotionEvent.ACTION_MOVE:

					// Any change in the view's own Y since ACTION_DOWN counts as a drag.
					float yposition = v.getY();
					float difference = ystart - yposition;

					// Cuando hay un movimiento en el eje de las Y
					if (!(Math.abs(difference) < 0.0001)) {

						// Not click movement W/O gesture
						moving = true;
					}

					// Significa que no se ha movido
					if (moving == false) {

						// Without view movement, the drag starts once the finger has travelled
						// more than 50 raw pixels from the first move. Example: first move at 400
						// and a later one at 460 gives -60, so moving is set.
						if (position1 == 0) {

							// Si solo se ha movido minima cantidad
							position1 = (int) arg1.getRawY();

						} else {

							// Si se ha movido lo suficiente
							int position2 = (int) arg1.getRawY();
							float diferencia1 = position1 - position2;
							if (diferencia1 > 50 || diferencia1 < -50) {

								moving = true;

							}
						}
					} else {
						
						// The finger's raw Y is used as the bottom edge of the caption, which is
						// why the strip top is y_cord minus the view height.
						int y_cord = (int) arg1.getRawY();

						 // First drag step while the caption has focus hides the keyboard and
						 // restores the ad, once per gesture.
						 if (v.hasFocus()) {
							// Already in focus
							if (focused == false){
								
								focused = true;
								
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						        imm.hideSoftInputFromWindow(texttofocus.getWindowToken(), 0);
								
								if (publicidad) {

									fladv.setVisibility(View.VISIBLE);
									rladv.getLayoutParams().height = heightpublicity;
					    			
									closeadv.setVisibility(View.VISIBLE);
								}
							}
						
						}

						// Move text throw Y Cord
						if (!(y_cord > v.getHeight() + marginsheight && y_cord < totalheight-marginsheight)) {
							
							FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) v.getLayoutParams();
							
							if (y_cord < v.getHeight() + marginsheight ){
								
								if (parms.topMargin != marginsheight ){
									parms.topMargin = marginsheight;
									text.setLayoutParams(parms);
									FrameLayout.LayoutParams parms5 = (FrameLayout.LayoutParams) imagecanvas.getLayoutParams();
									parms5.topMargin = marginsheight;
									imagecanvas.setLayoutParams(parms5);
								}

							} else if (y_cord > totalheight-marginsheight && parms.topMargin != 
									(totalheight-marginsheight-v.getHeight())) {
								
								

								
								parms.topMargin = (totalheight-marginsheight-v.getHeight());
								text.setLayoutParams(parms);
								FrameLayout.LayoutParams parms5 = (FrameLayout.LayoutParams) imagecanvas.getLayoutParams();
								parms5.topMargin = (totalheight-marginsheight-v.getHeight());
								imagecanvas.setLayoutParams(parms5);
								
							} 
						} else {
							
							// Only in-range moves update ycordenada, which the canvas threads and
							// the flattening use as the strip top.
							ycordenada = y_cord-v.getHeight();

							FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) v.getLayoutParams();
							parms.topMargin = y_cord-v.getHeight();
							text.setLayoutParams(parms);

							FrameLayout.LayoutParams parms1 = (FrameLayout.LayoutParams) imagecanvas.getLayoutParams();
							parms1.topMargin = y_cord-v.getHeight();
							imagecanvas.setLayoutParams(parms1);
							
						}
					}
					break;

				case MotionEvent.ACTION_UP:
					
					// A tap, or a drag that hid the keyboard, ends by focusing the caption and
					// forcing the keyboard up.
					if (moving == false || focused) {
						

						// Launch keyboard after touch
						text.requestFocus();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						
						
		 				// if keyboard show must be remove canvas
						edditing = true;
						fladv.setVisibility(View.GONE);
						rladv.getLayoutParams().height = 0;
						closeadv.setVisibility(View.GONE);
						
					}

					// Per-gesture state is cleared so the next gesture starts with no drag and no
					// recorded position.
					focused = false;
					position1 = 0;
					moving = false;
					break;
				
				case MotionEvent.ACTION_POINTER_UP:
					
	 				break;
				
				} // switch

				return true;
			}
		});
		
		
		texttofocus = (EditText) findViewById(R.id.editText2);
		
		// A delete on an empty caption inserts a single space. On key release the lines are
		// counted again, and the strip is rebuilt only when the count changed, so its height
		// follows the EditText.
		text.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
					
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& ((keyCode == KeyEvent.KEYCODE_DEL) || (keyCode == KeyEvent.KEYCODE_FORWARD_DEL))
						
						) {
					
					
					if((text.getText().toString().equals(""))){

						text.setText(" ");
						
					}
					
				}
				
                if (event.getAction() == KeyEvent.ACTION_UP){
                	
                	
                	int canvaslineasold = canvaslineas;
                	
                	char[] letras = text.getText().toString().toCharArray();
                	canvaslineas = 1;
                	
            	    for (int i=0;i<letras.length;i++){
            	        if (letras[i]=='\n'){
            	        	
            	        	canvaslineas = canvaslineas + 1;
            	        	
            	        }
            	    }
            	    
            	    if (canvaslineasold != canvaslineas){
            	    	
            	    	Thread one = new Createinitialcanvas();
            			one.start();
            	    	
            	    }
                	
                }
				return false;
			}
		});
		
		// The ad follows the caption's focus: hidden while focused, restored on focus loss unless
		// the user closed it.
		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			    if (!hasFocus) {
			    	
			    	// Borra el canvas y el mostrar publicidad
			    	edditing = false;
			    	
			    	if (publicidad) {
 
			    			fladv.setVisibility(View.VISIBLE);
							rladv.getLayoutParams().height = heightpublicity;
							closeadv.setVisibility(View.VISIBLE);
						}
			    } else {
			    	 
						edditing = true;
						fladv.setVisibility(View.GONE);
						rladv.getLayoutParams().height = 0;
						closeadv.setVisibility(View.GONE);
		     }
			}
		});
		
		// Starts with the caption hidden and focus on the photo, so the first photo tap shows the
		// caption.
		image.requestFocus();
		text.setVisibility(View.GONE);

		// Tengo que sacar altura y anchura del texto y luego el canvas ponerlo en una imageview

		// Crear Canvas para despues dibujar texto sobre imagen original
    	// Crear canvas traslucido, ponerle color de fondo al rectangulo; pintar el texto color blanco
    	pintarect = new Paint();
    	pintarect.setColor(ctx.getResources().getColor(R.color.negrotrans));
    	pintarect.setStyle(Paint.Style.FILL);
    	pintartexto = new Paint();
    	pintartexto.setColor(ctx.getResources().getColor(R.color.white));
    	pintartexto.setStyle(Paint.Style.FILL);
    	pintartexto.setTextAlign(Paint.Align.CENTER);
    	// Matching the EditText text size makes the drawn text the same size as the typed text.
    	pintartexto.setTextSize(text.getTextSize());
    	
	}
	
	/**
	 * Builds the empty translucent strip sized totalwith by the caption height and places it at
	 * ycordenada, or at the centre when that is -1. The result goes into the shared fields and is
	 * shown through addcanvas on the UI thread. The loops poll every 250 ms until the caption view
	 * has a height.
	 */
	class Createinitialcanvas extends Thread {

		public void run() {

			Rect rect = new Rect();
			Bitmap dontgivemeerrors = null;

			// Antes de crear el primer canvas obtener el tamano del texto
			// binario para el tamano de los canvas adicionales
			if (textheight == 0) {
				while (textheight == 0) {
					textheight = text.getHeight();
					if (textheight == 0) {
						try {
							sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			while (dontgivemeerrors == null) {

				try {
					sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				int textheight1 = text.getHeight();

				if (textheight1 > 0) {

					// The fill covers only the photo's displayed width; the margins stay
					// transparent. Example: totalwith 1080 and marginswith 40 fill x 40 to 1040.
					rect.set(marginswith, 0, totalwith-marginswith, textheight1);

					Bitmap bitmapOg = Bitmap.createBitmap(totalwith,
							textheight1, Bitmap.Config.ARGB_8888);
					Canvas canv = new Canvas(bitmapOg);
					canv.drawRect(rect, pintarect);
					
					// Crear parametros para el ImageView del canvas
					
					FrameLayout.LayoutParams parms2 = (FrameLayout.LayoutParams) imagecanvas.getLayoutParams();
					
					// With no position yet, the strip goes to the view's middle and the value is
					// stored so later rebuilds keep it.
					if (ycordenada == -1) {
						
						ycordenada = totalheight/2;
						parms2.topMargin = totalheight/2;
						
					} else {
						
						parms2.topMargin = ycordenada;
					}
					
					parmstoadd = parms2;

					// Pasar el bitmap a un imageview
					Drawable drawable = new BitmapDrawable(getResources(),
							bitmapOg);
					drawabletoadd = drawable;
					
					try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
	                // View changes are posted to the UI thread, where addcanvas reads the fields
	                // set just above.
	                refreshcanvas.post(new Runnable() {
	                    public void run() {
	                    	
	                		addcanvas();
	                    }
	                });

					dontgivemeerrors = bitmapOg;

				} else {

					try {
						sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}

	}
	
	/**
	 * Like Createinitialcanvas, but also draws the typed text into the strip. It then replaces the
	 * EditText with the finished image and clears the text. The send and draw actions start it and
	 * join it before reading drawabletoadd.
	 */
	class Createfinalcanvas extends Thread {

		/**
		 * Polls every 250 ms until the caption has a height, then draws the strip, the text and
		 * the placement within one pass.
		 */
		public void run() {

			Rect rect = new Rect();
			Bitmap dontgivemeerrors = null;

			while (dontgivemeerrors == null) {

				try {
					sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				int textheight1 = text.getHeight();

				if (textheight1 > 0) {

					rect.set(marginswith, 0,
							totalwith-marginswith, textheight1);

					Bitmap bitmapOg = Bitmap.createBitmap(
							totalwith, textheight1, Bitmap.Config.ARGB_8888);
					Canvas canv = new Canvas(bitmapOg);
					canv.drawRect(rect, pintarect);
					
					// Create Text with Canvas
					char[] toarray = text.getText().toString()
							.toCharArray();
					String stringtowrite = "";
					// counter is the line count and counter1 the current line. Each baseline is
					// counter1*height/counter - counter1*10. Example: height 200 with two lines
					// gives baselines 90 and 180, each centred at totalwith/2.
					int counter = 1;
					int counter1 = 1;
					
					for (int i=0;i<toarray.length;i++){
	        	        if (toarray[i]=='\n'){
	        	        	
	        	        	counter++;
	        	        	
	        	        }
	        	    }

					for (int j = 0; j < toarray.length; j++) {

						if (toarray[j] == '\n') {
							canv.drawText(stringtowrite, totalwith/2, ((counter1*textheight1/counter)-(counter1*10)) , pintartexto);
							stringtowrite = "";
							counter1++;
						} else {
							stringtowrite = stringtowrite + toarray[j];
							// The last segment is drawn on the final character; a trailing newline
							// leaves its empty line undrawn.
							if (j == toarray.length-1){
								
								canv.drawText(stringtowrite, totalwith/2, ((counter1*textheight1/counter)-(counter1*10)), pintartexto);

							}
						}
					}
					
					// Crear parametros para el ImageView del canvas
					
					FrameLayout.LayoutParams parms2 = (FrameLayout.LayoutParams) imagecanvas.getLayoutParams();
					
					// With no stored position, the strip is centred within the photo's height.
					// Example: (1500 - 2*100)/2 = 650.
					if (ycordenada == -1) {
						
						parms2.topMargin = (totalheight-(marginsheight*2))/2;
						
					} else {
						
						parms2.topMargin = ycordenada;
					}
					
					parmstoadd = parms2;

					// Pasar el bitmap a un imageview
					Drawable drawable = new BitmapDrawable(getResources(),
							bitmapOg);
					drawabletoadd = drawable;
					
					dontgivemeerrors = bitmapOg;

	            	try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				
	                // On the UI thread the caption is cleared and hidden and the strip with the
	                // text is shown. After 500 ms a helper thread resets the position and line
	                // count and hides the keyboard.
	                refreshcanvas.post(new Runnable() {
	                    public void run() {
	                    	
	                    	// Borrar texto
	                		text.setText("");
	                		// setear parametros al canvas nuevo (view text)
	                		imagecanvas.setImageDrawable(drawabletoadd);
	                		imagecanvas.setLayoutParams(parmstoadd);
	                		imagecanvas.setVisibility(View.VISIBLE);
	                		text.setVisibility(View.GONE);
		                    
		                    Thread threadhiddenmouse = new Thread(){
		            			
		            			public void run(){
		            				
		            				try {
										sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
		        				 	ycordenada = -1;
		        				 	canvaslineas = 1;
		        				 	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        			        imm.hideSoftInputFromWindow(texttofocus.getWindowToken(), 0);
		            				
		            			}
		            	   
		            		};

		            		threadhiddenmouse.start();
	                    }
	                });
					
				} else {
					
					try {
						sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

		}

	}
	
	/**
	 * Must run on the UI thread; the canvas threads reach it through refreshcanvas after setting
	 * drawabletoadd and parmstoadd.
	 */
	private void addcanvas(){
		
		imagecanvas.setImageDrawable(drawabletoadd);
		imagecanvas.setLayoutParams(parmstoadd);
		
		// Ponemos el canvas visible
		imagecanvas.setVisibility(View.VISIBLE);
		
	}
	
	protected void onDestroy() {
		
		super.onDestroy();
		
	    // texttofocus supplies the window token used to hide the keyboard as the activity is torn
	    // down.
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(texttofocus.getWindowToken(), 0);
			
	}
	
	protected void onStop() {
		
		super.onStop();

		// Hides the keyboard when the activity is no longer visible.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(texttofocus.getWindowToken(), 0);
			
	}
	protected void onPause() {
		
		super.onPause();

		// Hides the keyboard whenever the activity leaves the foreground.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(texttofocus.getWindowToken(), 0);
			
	}
	
	protected void onResume() {
		super.onResume();
		// The keyboard is shown again on return if editing was in progress when the activity left
		// the screen. onStart has toggled it already, so here it is only shown, not toggled back.
		if (edditing || focused){
			
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, InputMethodManager.SHOW_FORCED);
			
		}
	}
	
	/**
	 * When coming back while editing, the keyboard hidden in onPause and onStop is toggled back
	 * on.
	 */
	protected void onStart() {
		
		super.onStart();
		if (edditing || focused){
			
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			
		}
	}

}
