/*
 * Home screen activity that links to the food entry, report, export and import screens and shows
 * rotating banner ads. onCreate sets the layout and then calls init, which wires the three
 * buttons, adds two code-built ad views to the top and bottom containers and starts loading four
 * of them. A Handler runnable then swaps visibility every 15 seconds within two pairs, adView with
 * adView5 and adView2 with adView4, and reposts itself until onDestroy removes it. Only adView is
 * paused, resumed and destroyed along with the activity.
 */
package com.appspot.sohguanh.HelpCookAd;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.adcash.mobileads.AdcashBannerView;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.smaato.soma.BannerView;

public class HelpCook extends ActionBarActivity {

	private static String TAG = "HelpCook";
	public static long loadAdTime = 0;
	public static int loadAdCnt = 0;
	public static int INTERSTITIAL_AD_MAX = 5;
	public static int INTERSTITIAL_AD_SPAN = 15;

	private ScrollView m_scrollview;
	private Button m_btnFood;
	private Button m_btnProcess;
	private Button m_btnExit;
	private Handler m_handler;
	private Runnable m_runnable;
	private Resources m_resources;

	private AdView adView;	
	private BannerView adView2;
	private AppBrainBanner adView3;
	private com.facebook.ads.AdView adView4;
	private AdcashBannerView adView5;
	
	/**
	 * Must run after setContentView, because each findViewById here looks up views in
	 * R.layout.main.
	 */
	private void init(Bundle savedInstanceState) {

		m_resources = getResources();
		m_scrollview = (ScrollView) findViewById(R.id.scrollView);

		m_btnFood = (Button) findViewById(R.id.btnFood);
		m_btnFood.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// launch the enter food screen
				Intent intent = new Intent();
				intent.setClass(HelpCook.this, HelpCookFood.class);
				startActivity(intent);
			}
		});

		m_btnProcess = (Button) findViewById(R.id.btnProcess);
		m_btnProcess.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// launch the process report screen
				Intent intent = new Intent();
				intent.setClass(HelpCook.this, HelpCookProcess.class);
				startActivity(intent);
			}
		});

		m_btnExit = (Button) findViewById(R.id.btnExit);
		m_btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});        
 
	    // AdMob	    
	    adView = (AdView) findViewById(R.id.adView);
	    
	    // Smaatoo
	    adView2 = (BannerView) findViewById(R.id.adView2);

	    // AppBrain
	    adView3 = new AppBrainBanner(HelpCook.this);	    
	    
	    // Facebook
		adView4 = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		
		// Adcash
		adView5 = (AdcashBannerView) getLayoutInflater().inflate(R.layout.adcash, null);
		adView5.setAdUnitId("YOUR_ADCASH_AD_UNIT_ID");
   
		RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rlTop);
		// adView5 and adView4 are built in code rather than found in the layout, so they are
		// attached here, centred in the top and bottom containers.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlTop.addView(adView5, params);

		RelativeLayout rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlBottom.addView(adView4, params1);
		
	    // Start with exactly one visible view per pair. The runnable depends on this: if both
	    // views of a pair were gone, neither branch would match and that pair would never swap
	    // again.
	    adView.setVisibility(View.VISIBLE);
	    adView5.setVisibility(View.GONE);
	    adView2.setVisibility(View.VISIBLE);
	    adView4.setVisibility(View.GONE);
	    	    
	    // All four rotating views start loading now, so the hidden one in each pair can already be
	    // loaded when it is swapped in.
	    adView.loadAd(new AdRequest.Builder().build()); // AdMob
	    adView2.asyncLoadNewBanner(); // Smaato
	    adView4.loadAd(); // Facebook
	    adView5.loadAd(); // Adcash
	    
	    // to load up banner ads every 15 seconds (alternate between different ads)
	    m_handler = new Handler();
	    // Each run flips both pairs and then reposts itself. Example: at 15 s adView5 and adView4
	    // are showing, and at 30 s adView and adView2 are showing again.
	    m_runnable = new Runnable() {

			@Override
			public void run() {
				try {
					if (adView.getVisibility() == View.VISIBLE) {
						adView.setVisibility (View.GONE);
						adView5.setVisibility(View.VISIBLE);
					} else if (adView5.getVisibility() == View.VISIBLE) {
						adView5.setVisibility (View.GONE);
						adView.setVisibility(View.VISIBLE);
					}
					if (adView2.getVisibility() == View.VISIBLE) {
						adView2.setVisibility (View.GONE);
						adView4.setVisibility(View.VISIBLE);
					} else if (adView4.getVisibility() == View.VISIBLE) {
						adView4.setVisibility (View.GONE);
						adView2.setVisibility(View.VISIBLE);
					}
					// The repost happens only after both swaps finish, so a NullPointerException
					// caught below ends the cycle and no further run is scheduled.
					m_handler.postDelayed(m_runnable, 15000L);					
				} catch (NullPointerException e) {						
				}
			}	    			
	    };
    	// Schedules only the first run, 15 s after init; every later run is scheduled by the
    	// runnable itself.
    	m_handler.postDelayed(m_runnable, 15000L);            


    	// Initialise AppBrain
    	AppBrain.init (HelpCook.this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * adView is paused before super.onPause and resumed after super.onResume, so its pause window
	 * sits inside the activity's.
	 */
	@Override
	public void onPause() {
		// Pause the AdView
	    adView.pause();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resume the AdView
		adView.resume();
	}

	@Override
	public void onDestroy() {
    	// unregister the handler/runnable
    	if (m_handler != null) {
        	// Removes the pending self-reposting runnable so it does not fire after the activity
        	// is destroyed.
        	m_handler.removeCallbacks(m_runnable);    	   		
    	}
	    // Destroy the AdView
	    adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate menu
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Export and import each start their own activity and return true to mark the item
		// handled; any other id goes to the superclass.
		switch(item.getItemId()) { 
		
		case R.id.export:
			Intent exportIntent = new Intent();
			exportIntent.setClass(HelpCook.this, HelpCookExport.class);
			startActivity(exportIntent);
			break;
		case R.id.import2:
			Intent importIntent = new Intent();
			importIntent.setClass(HelpCook.this, HelpCookImport.class);
			startActivity(importIntent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		} 
		
		return true;
	}

}
