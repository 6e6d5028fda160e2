package com.zenderix.fakelocationpro;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenderix.fakelocationpro.AnalyticsTrackers.Target;

/**
 * Application subclass that holds the static instance and the analytics clients used across the
 * app.
 */
public class FakeGps extends Application {

	public static String defaultValue = "1";
	public static String buttonStartLabel = "Button Start Fake";
	
	private static FakeGps instance;
	
	/**
     * Firebase.
     */
	private FirebaseAnalytics firebaseAnalytics;	
	//google analitics
    boolean appOptOut = false;  
	
	
	/**
	 * Returns null until onCreate has set instance.
	 */
	public static synchronized FakeGps getInstance() {
        return instance;
    }


	public void sendEvent(String category, String action, String label) {
        // Get tracker.
        // Build and send an Event.
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}	
	
	
	public void logSelectContent(String id, String name) {
    		
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        // firebaseAnalytics is null until onCreate has run.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
         
    } 	
	
	
	/**
	 * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}	
	
	/**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        // To get the tracker via the helper class.
        return AnalyticsTrackers.getInstance().getTracker(Target.APP);
    }	
	
	
	@Override
	public void onCreate() {

		super.onCreate();
		instance = this;
		
	      // To initialize the helper class with an application context.
        AnalyticsTrackers.initialize(this);
        
        // Creates and caches the APP tracker at startup. initialize throws if it is called twice,
        // and this onCreate is its only caller shown.
        AnalyticsTrackers.getInstance().getTracker(Target.APP);
        
        GoogleAnalytics.getInstance(this).setAppOptOut(appOptOut);		
        
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
	

	
}
