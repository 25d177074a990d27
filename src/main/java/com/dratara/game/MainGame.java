/*
 * Hosts the game as its single live activity: it builds a vertical layout holding the game canvas
 * above a 50 dp strip, which addContent fills with a banner ad or a web page, and it forwards keys
 * to the canvas. The static lifecycleState is shared by all instances: onCreate builds only when
 * it is 0, pause and save set it to 1, onRetainNonConfigurationInstance sets it to 3, and
 * onDestroy of an instance holding a canvas resets it to 0. Across a configuration change the
 * canvas object is handed to the next instance, and the game thread in MainCanvas.gameThread is
 * paused and resumed along with the activity.
 */
package com.dratara.game;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gh.mosquito.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.HashMap;

public class MainGame extends ActivityGroup {

	/**
	 * Also used as the log tag by MainGameAdListener.
	 */
	public String logTag = "MOSQX";
	
	
	private WebView webView;
	AdView adView;
	/**
	 * Set by the first back press; a second press while exitToast is still on screen finishes the
	 * activity.
	 */
	private boolean exitPending = false;
	private Toast exitToast;
	
	public MainCanvas canvas;
	
	private Display display;
	public LinearLayout rootLayout;
	/**
	 * Static so that an instance created while another is paused (1) or retaining (3) sees a
	 * non-zero value and finishes at once in onCreate.
	 */
	public static int lifecycleState;
	
    static {
        lifecycleState = 0;
	} 
	
    final static int DIALOG_PAUSE    = 0;
    final static int DIALOG_INFO     = 1;
    final static int DIALOG_UPDATE   = 9;
     
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
        // A duplicate finishes without building anything, so its rootLayout and canvas stay null,
        // and onDestroy then skips the release and leaves lifecycleState alone.
        if(lifecycleState!=0) {
        	System.out.println("add new activity"+lifecycleState);
        	finish();
        	
        }
        else {
        	
        	display= ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        	
        	rootLayout = new LinearLayout(this);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.0f);
        	rootLayout.setLayoutParams(params);
        	rootLayout.setOrientation(LinearLayout.VERTICAL);
        	
        	// Keeps the display awake while this window is shown.
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	
            setContentView(rootLayout);
            
            // 设备状态恢复
            Object data = this.getLastNonConfigurationInstance();            
            // Non-null only when a previous instance returned its map from
            // onRetainNonConfigurationInstance; clearing it drops the map's reference to the
            // canvas.
            if (data != null){
            	HashMap state = (HashMap)data;
                canvas = (MainCanvas)state.get("worker");
                Log.d(this.toString(),"restore!!!"+MainCanvas.gameThread);
                state.clear();
            }
            
            lifecycleState = 0;
        	if(canvas == null) {
        		Log.d(null, "create canvas");
        		canvas= new MainCanvas(getApplicationContext(), null, this);
				canvas.initLayout();
			} else {
				// The reused canvas is given the application context and this activity as its
				// game, so it keeps no reference to the old activity.
				canvas.context = getApplicationContext();
				canvas.game = this;
				Log.d(null, "rest canvas");
			}
			// The canvas gets the display height minus the 50 dp strip; for example, a 720x1280
			// display at density 2 gives pixels 100 and a 720x1180 canvas.
			int pixels = dpToPx(this, 50);
			// Failures while adding or sizing the canvas are only logged, and onCreate carries on.
			try {
			rootLayout.addView(canvas, display.getWidth(), display.getHeight()-pixels);
				//set canvas size
			canvas.onResize(display.getWidth(), display.getHeight()-pixels);
			}
			catch(Exception e) {
				Log.d(null, e+" create error");
			}

            lifecycleState = 0;
			Log.d(null, "start on create" + MainCanvas.gameThread);
            
            // Allow adjustment of the music volume.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }
    
    // Converts a dp value to pixels for the current display density.
    private static int dpToPx(Context context, int dp){
    	DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    	// Adding 0.5 before truncating rounds to the nearest pixel; for example, 50 dp at density
    	// 0.75 gives 37.5 + 0.5 = 38.
    	return (int)(dp * displayMetrics.density + 0.5f);
    }        
    
    /**
     * Must run after onCreate has set rootLayout and display. A null url creates a banner AdView
     * with the given unit id and requests an ad; any other url loads a JavaScript-enabled WebView
     * in the strip.
     */
    final void addContent(String url, String adId){
        int pixels = dpToPx(this, 50);
        if(url== null)
        {
        	((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        		// 创建广告
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adId);
            
	         AdRequest adRequest = new AdRequest.Builder().build();
            // The listener is attached before loadAd, so the result of this first request reaches
            // MainGameAdListener.
            adView.setAdListener(new MainGameAdListener(this));
            adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
            // Added last to the vertical rootLayout, so the strip sits below the canvas at full
            // width and 50 dp high.
            rootLayout.addView(adView, display.getWidth(), pixels);
            adView.requestFocus();
            adView.loadAd(adRequest);
        }
        else
        {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            
            webView.loadUrl(url);
            rootLayout.addView(webView, display.getWidth(), pixels);
            
        }
    }
    
	/**
	 * Returns false when there is no active network at all.
	 */
	public final boolean isNetworkConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if(info != null) {
			return info.isConnected();
		}
		else
		{
		    return false;
		}
	}
	
	// 外部连接字串
	public void OpenHeroWeb(String url) 
	{ 
		// A null url, or one of four characters or fewer (for example "abcd"), is replaced by the
		// built-in store address; startActivity throws ActivityNotFoundException if no app handles
		// the intent.
		if (null == url || 4 >= url.length())
		{
			url = "http://market.store.example/shop";
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event){
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void onPause() {
    	// The banner is paused before the activity is. State 1 makes any instance created
    	// meanwhile finish in onCreate.
    	if(adView != null)
    	{
    		adView.pause();
    	}
    	super.onPause();
    	lifecycleState = 1;
    	// gameThread is static on MainCanvas and stays null until a game thread exists, hence the
    	// check.
    	if(MainCanvas.gameThread != null) {
    		MainCanvas.gameThread.pause();
    	}
	    Log.d(null, " create pause in");
    }
    
    @Override
    protected void onResume() {
    	if(adView != null)
    	{
    		adView.resume();
    	}
    	super.onResume();
    	
    	if(MainCanvas.gameThread != null) {
        	// The paused game thread resumes, and the canvas is laid out again before the state
        	// returns to 0.
        	MainCanvas.gameThread.resumeGame();
    	}
    	canvas.requestLayout();
	    Log.d(null, " create resume in");
    	lifecycleState = 0;
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
	    Log.d(null, " create restart in");
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
	    Log.d(null, " create start in");
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
	    Log.d(null, " create stop in");
    }    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	super.onKeyDown(keyCode, event);
        // Keys are ignored until the canvas has a touchHandler.
        if (canvas.touchHandler != null) {
	        	if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
	        	{      		
	    			// The toast is shown again if no exit is pending, if the toast has not been
	    			// made yet, or if it has already left the screen; only a second press while it
	    			// is visible exits.
	    			if (!exitPending || exitToast == null || !exitToast.getView().isShown()) {
	    				if(exitToast == null){
	    					exitToast = Toast.makeText(this, R.string.exit_info, 5);
	    				}
	    		        exitToast.show();
	    		        exitPending = true;
	    		    } else {
	    		    	finish();
	    		    }
	        }
	        else if(keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
	        	canvas.onKeyDown(keyCode, event);
	        }
        }
        // Returns false for every key, after the superclass has already seen it.
        return false;
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	Log.d(null, " create rest in");
    	lifecycleState = 0;
    } 
    
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
	    
    	Log.d(null, " create save in");    	    	
    	// Saving state also pauses the game thread and marks the state 1, just as onPause does.
    	if(MainCanvas.gameThread != null) {
        	MainCanvas.gameThread.pause();
    	}
    	lifecycleState = 1;
    }
    
    @Override
    protected void onDestroy() {
		super.onDestroy();
		// Set to -1 during teardown, then back to 0 at the end so the next launch is not rejected
		// by onCreate. A duplicate that finished in onCreate holds no canvas and leaves the state
		// to the instance that runs.
		if (canvas != null) lifecycleState = -1;
		
        // The WebView is stopped, cleared and destroyed, and the field is nulled so no later use
        // reaches the destroyed view.
        if (webView != null) {
        	Log.d("del bidwe", "asv");
            // 告诉页面关注事件停止监听 
    		webView.getSettings().setJavaScriptEnabled(false);
            webView.stopLoading();
            webView.clearFormData(); 
            webView.clearHistory(); 
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy(); 
            webView = null;        
        }
    	isFinishing();
	    Log.d(null, " create destroy in");    	    	
	    // rootLayout doubles as the marker that the canvas was set up; it is null after the first
	    // teardown, so release runs once. A canvas handed on to the next instance is not released.
	    if(rootLayout != null) {
	    	if(!isChangingConfigurations()) canvas.release();
	    	      	
	    	// Removing the views detaches the canvas from this layout, because a view that still
	    	// has a parent cannot be added to the next instance's rootLayout.
	    	rootLayout.removeAllViews();
	    	rootLayout.destroyDrawingCache();
	    	rootLayout = null;
	    }      
        if(adView != null)
        {
        	// Destroys the banner; the field is nulled on the next line either way.
        	adView.destroy();
        }
		adView = null;
    	
    	System.gc();
		if (canvas != null) lifecycleState = 0;
    	finish();
		// Only the end of the running game restarts the package, not a turn or a duplicate.
		if (canvas != null && !isChangingConfigurations()) {
			ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);    
			mActivityManager.restartPackage(this.getPackageName());     
		}
    }    
    
    @Override
    public Object onRetainNonConfigurationInstance() {
	    Log.d(null, " onRetainNonConfigurationInstance in");    	       
        // onCreate reads the canvas back under the key "worker". State 3 stays set until this
        // instance's onDestroy resets it.
        HashMap state = new HashMap();
        state.put("worker", canvas);        
        Log.d(null, "worker save "+MainCanvas.gameThread);    
		lifecycleState = 3;
        return state;
    }    
    
    @Override
    protected Dialog onCreateDialog(int id){
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        
        // Any id other than these three gets an empty dialog from the builder.
        switch(id){
            case DIALOG_PAUSE:{
                builder.setTitle("PAUSE").setMessage(R.string.pause_info);
                builder.setPositiveButton(
                	R.string.yes, new ConfirmClickListener(this)
                ).setNegativeButton(
                	R.string.no, new CancelClickListener(this)
                ).setCancelable(false);
                break;
            }
            case DIALOG_INFO: {
                // The title and message are read from canvas fields when the dialog for the id is
                // built; Activity keeps the built dialog for that id.
                builder.setTitle(canvas.dialogTitle).setMessage(canvas.dialogMessage);
                builder.setPositiveButton("OK", new ExtendedClickListener(this));
                break;
                
            }
            
            case DIALOG_UPDATE: {
                builder.setTitle(canvas.dialogTitle).setMessage(canvas.dialogMessage);
                // Not cancelable, so the player must choose update or no.
                builder.setPositiveButton(
                    R.string.update, new RestartClickListener(this)
                 ).setNegativeButton(
                	R.string.no, new DismissClickListener(this)
                ).setCancelable(false);
                break;
            }
        }
        return builder.create(); 
    }
    
    /**
     * Opens the url with no fallback; startActivity throws ActivityNotFoundException if no app
     * handles it.
     */
    final void openUrl(String url){         
    	 Intent intent = new Intent(Intent.ACTION_VIEW);  
    	 intent.setData(Uri.parse(url));  
    	 startActivity(intent);         
    }  
}
