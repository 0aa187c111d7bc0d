/*
 * Runs a banner AdView alongside a placeholder view in one activity, plus a full-screen
 * interstitial ad. showAdvertisement and hideAdvertisement set the showAds flag at once and post
 * the view changes to a Handler. The manager is the banner's listener, so each load result decides
 * which of the two views is visible, and failed loads are retried after growing delays up to a
 * cap. initInterstitial must run before showInterstitial, and each interstitial shown is followed
 * by a request for a new one.
 */
package com.bravanor.play.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager extends AdListener
{
	public static final String OPT_ADTYPE = "adtype";
	/**
	 * The default is the enum constant's name, "Interstitial".
	 */
	public static String OPT_ADTYPE_DEF = AdType.Interstitial.name();
	/**
	 * This is the base retry delay in milliseconds; onAdFailedToLoad multiplies it by the attempt
	 * count, giving 6000, 12000 and so on up to 30000.
	 */
	static final int AD_RETRY_TIME = 6000; // 6 seconds
	static final int AD_RETRY_MAX  = 5;
	/**
	 * Load callbacks check this flag, so a load that finishes after hideAdvertisement hides the
	 * views instead of showing them.
	 */
	private boolean showAds = false;
	final Activity activity;
	final int advertisementId;
	final int fakeAdId;
	/**
	 * The counter is static, so every AdManager instance shares it; onAdLoaded resets it to zero.
	 */
	static int adRetryNum = 0;
	/**
	 * The Handler is bound to the looper of the thread that constructs the manager, and show/hide
	 * work runs there.
	 */
	final Handler adsHandler = new Handler();
	final String[] keywords;
	/**
	 * The banner request is built once, on the first showAds, and reused by every later load and
	 * retry.
	 */
	AdRequest request = null;
	InterstitialAd interstitial = null;
	String interstitialAdUnitId = null;
	
    /**
     * Things required for ads
     */
    public enum AdType
    {
    	Banner,
    	Interstitial
    }

	/**
	 * adId and fakeAdId are view ids looked up in act each time; keywords are iterated when the
	 * first banner request is built, so they must be non-null by then.
	 */
	public AdManager( Activity act, int adId, int fakeAdId, String interstitialAdUnitId, String[] keywords)
	{
		this.activity = act;
		this.advertisementId = adId;
		this.fakeAdId = fakeAdId;
		this.interstitialAdUnitId = interstitialAdUnitId;
		this.keywords = keywords;
	}
	
    /**
     * The placeholder is made visible first; the banner's own visibility is changed only by the
     * load callbacks below.
     */
    private void showAds()
    {
    	// Show our fake ad view
    	View v = activity.findViewById( fakeAdId);
    	v.setVisibility( View.VISIBLE);
    	
    	// Enable the advertisements
    	final AdView adView = activity.findViewById( advertisementId);
		adView.setAdListener( this);
		adView.setEnabled( true);
 	
    	// Initiate a generic request to load it with an ad.
    	if( request == null)
    	{
	    	AdRequest.Builder rBuild = new AdRequest.Builder();
	    	for( String keyword : keywords)
	    		rBuild.addKeyword( keyword);
	    	request = rBuild.build();
    	}
		// Loading reports back through onAdLoaded or onAdFailedToLoad on this manager.
		adView.loadAd(request);
    }
    
    private void unshowAds()
    {
    	// Turn it off
    	AdView adView = activity.findViewById( advertisementId);
    	adView.setVisibility( View.GONE);
    	adView.setEnabled( false);
    	
    	// Hide our fake ad view
    	View v = activity.findViewById( fakeAdId);
    	v.setVisibility( View.GONE);
    }
    
    final Runnable unshowAdsRunnable = new Runnable()
    {
		public void run()
		{
			unshowAds();
		}
    };
    
    final Runnable showAdsRunnable = new Runnable()
    {
		public void run()
		{
			showAds();
		}
    };
 
    /**
     * The flag changes immediately while the view work waits on the handler, so callbacks arriving
     * in between already see the new state.
     */
    public void showAdvertisement()
    {
    	showAds = true;
    	adsHandler.post( showAdsRunnable);
    }
    
    public void hideAdvertisement()
    {
    	showAds = false;
    	adsHandler.post( unshowAdsRunnable);
    }
    
    /**
     * This replaces the current interstitial with a new one using a keyword-free request;
     * isInterstitialReady stays false until it finishes loading.
     */
    public void initInterstitial()
    {
    	final InterstitialAd interstitial = new InterstitialAd(activity);
    	this.interstitial = interstitial;
    	interstitial.setAdUnitId( interstitialAdUnitId);
    	AdRequest adRequest = new AdRequest.Builder().build();
    	interstitial.loadAd(adRequest);
    }
    
    public boolean isInterstitialReady()
    {
    	if( interstitial == null)
    		return false;
    	return interstitial.isLoaded();
    }
    
    public void showInterstitial( boolean delay)
    {
    	// Passing true waits up to 2250 ms for a load still in progress; passing false shows only
    	// an ad that is already loaded.
    	final int waitForLoadMs = delay ? 2250 : 0;
    	showInterstitial( waitForLoadMs);
    }
    
    public void showInterstitial( final int waitForLoadMs)
    {
        if( waitForLoadMs > 0 && !isInterstitialReady())
        {
    		// This listener replaces any earlier one on the same interstitial, and it captures
    		// that interstitial even if the field is later replaced.
    		interstitial.setAdListener( new AdListener()
    		{
    			final InterstitialAd intAd = interstitial;
    			final long t = System.currentTimeMillis();
    			final long wait = waitForLoadMs;
    			
    			@Override
    			public void onAdLoaded()
    			{
    				long now = System.currentTimeMillis();
    				long millis = now - t;
    				// With a wait of 2250 ms, a load after 1800 ms is shown, but a load after 2400
    				// ms is not; the ad stays in the field for a later call.
    				if( millis < wait) // only show if it loaded within the wait time
    				{
    					Log.d("FNQ", "Showing interstitial after " + millis + "ms wait");
    					intAd.show();
    					initInterstitial();
    				}
    				else
    					Log.d("FNQ", "Not showing interstitial after " + millis + "ms wait");
    			}
    		});
        }
        else if( isInterstitialReady())
        {
			interstitial.show();
			initInterstitial();
        }
        else
        	Log.w("FNQ", "interstitial not loaded");
    }
    
    @Override
    public void onAdFailedToLoad( int errorCode)
    {
    	// Not using ads, decline
    	if( !showAds)
    	{
    		// If ads are no longer wanted, both views are hidden and no retry is scheduled.
    		unshowAds();
    		return;
    	}
    	
    	final AdView adView = activity.findViewById( advertisementId);
    	// Setup the fake ad view instead
    	View fakeAdView = activity.findViewById( fakeAdId);
    	
    	// Turn off the ads view
    	adView.setVisibility( View.GONE);
    	// Turn on the fake view
    	fakeAdView.setVisibility( View.VISIBLE);
    	
    	// Retry ads load after period of time
    	AdManager.adRetryNum++;
    	// The counter is incremented before the check, so the sixth failure in a row stops
    	// retrying after five retries.
    	if( AdManager.adRetryNum > AdManager.AD_RETRY_MAX)
    		return;
    	// For example, the third failure waits 3 × 6000 = 18000 ms.
    	final int waitTime = AdManager.AD_RETRY_TIME * AdManager.adRetryNum;
    	Runnable retryAd = new Runnable()
		{
			public void run() {
				try {
					// The sleep runs on a separate thread so the UI thread is not blocked, and the
					// load is then posted back to it.
					Thread.sleep(waitTime);
				} catch( InterruptedException e) {}
				activity.runOnUiThread( new Runnable()
				{
					public void run()
					{
						adView.loadAd(request);
					}
				});
			}
		};
		new Thread( retryAd).start();
    }

    @Override
    public void onAdLoaded()
    {
    	AdManager.adRetryNum = 0;
    	// Not using ads, decline
    	if( !showAds)
    	{
    		unshowAds();
    		return;
    	}
    	final View fakeAdView = activity.findViewById( fakeAdId);
    	final AdView adView = activity.findViewById( advertisementId);
    	// Switch the visibilities around
    	fakeAdView.setVisibility( View.GONE);
    	adView.setVisibility( View.VISIBLE);
     }

}
