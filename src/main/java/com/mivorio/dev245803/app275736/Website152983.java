/*
 * An activity that shows one WebView and loads, in order of preference, a bundled asset page named
 * by the NAVIGATION_PAGE extra, the state saved in the Bundle, or the URL from a string resource.
 * onCreate sets up the action bar theme, the clients, the settings and the download handler. The
 * lifecycle methods pass pause and resume to the WebView through reflection, start and stop cookie
 * syncing, and report to AnalyticsHelper. The back key walks the WebView history before it leaves
 * the activity. The refresh item reloads the page, and its progress indicator only works after
 * onCreateOptionsMenu has stored the item.
 */
package com.mivorio.dev245803.app275736;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Website152983 extends SherlockActivity {
	/**
	 * -1 means not yet resolved; onCreate fills it once and onStart reapplies it.
	 */
	int themeId = -1;
    private int unusedCounter = -1;
	WebView webView;
    boolean unusedFlag = false;
    
	// Menu items
	private MenuItem refreshMenuItem;
	
	// Page state and options
	boolean showRefreshProgress = false;	
	/**
	 * Read once in onCreate; geolocation is turned on only if this is true at that point.
	 */
	boolean geolocationEnabled = false;
	/**
	 * Drives the four zoom and viewport settings together in onCreate.
	 */
	private boolean zoomEnabled = true;

	// Calls a no-argument WebView method by name, if this platform version has it
	private void invokeWebViewMethod(String methodName)
    {
      if (this.webView != null)
      {
        try
        {
          // getMethod finds only public methods; a missing method or a failing call is swallowed,
          // so the callbacks still run where the platform lacks it.
          WebView.class.getMethod(methodName).invoke(this.webView);
        }
        catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
        {
        }
      }
    }
	
    /**
     * Does nothing until onCreateOptionsMenu has stored refreshMenuItem.
     */
    protected final void showRefreshIndicator() {
    	if (refreshMenuItem != null) {
        	refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    	}
    }
    
    protected final void hideRefreshIndicator() {
    	if (refreshMenuItem != null) {
        	// A null action view puts back the item's normal icon.
        	refreshMenuItem.setActionView(null);
    	}
    }	
	
    @Override
    public void onBackPressed()
    {
      AnalyticsHelper.trackBackPressed(this);
      super.onBackPressed();
    }	
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.website152983);
                
        // Set up the theme
        if (themeId == -1)
        	themeId = ActivityHelper.getThemeId(this);
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	ActivityHelper.configureActionBar(actionBar, false);
        	ActivityHelper.setActionBarTheme(actionBar, themeId);
        }
        
        // Must be created before onResume and onPause call CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);
        
        // Setup controls
     	webView = (WebView) findViewById(R.id.webView1);

     	// WebClient & WebChrome Client
     	webView.setWebChromeClient(new ChromeClientImpl(this, (byte) 0));
     	    	
     	if (geolocationEnabled == true) {
     		webView.getSettings().setGeolocationEnabled(true);
     	}
     	
     	webView.setWebViewClient(new WebClientImpl(this, (byte) 0));
     	
     	// Settings
     	webView.getSettings().setJavaScriptEnabled(true);
     	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
     	
     	webView.getSettings().setLightTouchEnabled(true);
     	
     	webView.getSettings().setDatabaseEnabled(true);
     	// Built from the package name, e.g. package x.y gives /data/data/x.y/databases/.
     	String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
     	webView.getSettings().setDatabasePath(databasePath);
         
         // Plugin state is set only above API level 7 (ECLAIR_MR1).
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
         	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
         
     	// Should zooming be enabled?
     	webView.getSettings().setBuiltInZoomControls(zoomEnabled);
     	webView.getSettings().setSupportZoom(zoomEnabled);
     	webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
     	webView.getSettings().setUseWideViewPort(zoomEnabled);
     	webView.getSettings().setDomStorageEnabled(true);		

		// Download handler
		webView.setDownloadListener(new DownloadHandler(this));
        
        // Get the selected navigation page (if there is one)
        String navigationPage = "";
        // getStringExtra returns null when the extra is absent, and the check below treats that
        // like an empty string.
        Intent intent = getIntent();
        if (intent != null) {
        	navigationPage = intent.getStringExtra("com.mivorio.dev245803.app275736.NAVIGATION_PAGE");
        }
        if (navigationPage != null && !navigationPage.equals("")) {
            String targetUrl = "file:///android_asset/Website152983" + navigationPage;
            webView.loadUrl(targetUrl);
        }
        else {
            // Saved state is used only when no navigation page was given; a page in the intent
            // wins even after recreation.
            if (savedInstanceState != null){
            	webView.restoreState(savedInstanceState);
            }
            else {
                // Set the content to the url defined in the string resources
                webView.loadUrl(getString(R.string.Website152983_webview_content));
            }
        }
        
        // Set up the analytics and the ad
        AnalyticsHelper.attachBanner(this, (LinearLayout)findViewById(R.id.contentLayout), LayoutMode.NONE, false);
        UpdateChecker.checkForUpdates(this);
    }	
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	
    	switch (id) {
	    	case 0:
	    		dialog = DialogFactory.createDialog(this);
	    		break;
	    	default:
	    		dialog = super.onCreateDialog(id);
	    		break;
    	}
    	
		return dialog;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		MenuInflater inflater = getSupportMenuInflater();
	    // Both menus are inflated into the same Menu, the web view items first.
	    inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
	    
	    // We need to grab references to some menu items we'll need to configure
		refreshMenuItem = menu.findItem(R.id.refresh);
	    
	    // Show the refresh progress indicator if requested
		if (showRefreshProgress) {
			// Checked here because the indicator cannot be set before the item exists.
			this.showRefreshIndicator();
		}
		
		return super.onCreateOptionsMenu(menu); 
	}

    @Override
    protected void onDestroy() {
    	AnalyticsHelper.onActivityDestroyed(this);
    	super.onDestroy();
    }	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// When the user presses the back button, check to see if the WebView has a valid history.  If so, navigate backwards.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	        webView.goBack();
	        // Returning true consumes the key, so the activity is not finished while history
	        // remains.
	        return true;
	    }
	    
	    // Perform the default action
	    return super.onKeyDown(keyCode, event);    
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
	  // Stays true for refresh; otherwise it becomes false only if neither ActivityHelper nor the
	  // superclass handled the item.
	  boolean success = true;
	  
	  switch (item.getItemId()) {		
			case R.id.refresh:
				if (webView != null) {
					webView.reload();
				}
				break;
			default:
				if (!ActivityHelper.handleOptionsItem(this, item)) {
					if (!super.onOptionsItemSelected(item)) {
						success = false;
					}
				}    					
				break;
	    }

	  return success; 
	}
    
    @Override
    protected void onPause() {
    	AnalyticsHelper.dispatchPending();
    	AnalyticsHelper.activityPaused(this);
       	super.onPause();
       	// Reaches WebView.onPause after super.onPause, through reflection, so platforms without
       	// that method are skipped.
       	this.invokeWebViewMethod("onPause");
       	CookieSyncManager.getInstance().stopSync();
   }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    }	
	
    @Override
    protected void onResume()
    {
      super.onResume();
      this.invokeWebViewMethod("onResume");
      CookieSyncManager.getInstance().startSync();
      AnalyticsHelper.activityResumed(this);
    } 
     
	@Override
    protected void onSaveInstanceState(Bundle state){
    	super.onSaveInstanceState(state);
    	// Pairs with restoreState in onCreate, which is used only when no navigation page is
    	// given.
    	webView.saveState(state); 
    }
	
    @Override
    protected void onStart() {
       super.onStart();
       AnalyticsHelper.activityStarted(this);
       // Reapplied on every start, using the themeId resolved in onCreate.
       ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeId);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
        AnalyticsHelper.stopSession();
    }	
}
