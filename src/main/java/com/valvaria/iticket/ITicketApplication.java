/*
 * Holds process-wide static state: the application context and two typefaces loaded from assets in
 * onCreate, plus a cache of f objects keyed by TrackerName. Activities read the typefaces through
 * the getters and call trackScreen. Both work only after onCreate has set appContext and the
 * typefaces, and Android runs that before any activity starts.
 */
package com.valvaria.iticket;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.google.android.gms.b.a_2;
import com.google.android.gms.b.d;
import com.google.android.gms.b.f;

import java.util.HashMap;

public class ITicketApplication extends Application {
	private static Context appContext = null;
	private static Typeface lightTypeface;
	private static Typeface mediumTypeface;
	
	/**
	 * Maps each TrackerName to its f object. The synchronized static getters guard it, so
	 * concurrent first calls build one object per key.
	 */
	static HashMap trackers = new HashMap();

	public static Typeface getLightTypeface() {
		return lightTypeface;
	}

	// Each tracker is created once and cached by its name.
	static synchronized f getTracker(TrackerName trackerId) {
		// The key only picks the cache slot. Every key's object is built by the same calls from
		// appContext.
		if (!trackers.containsKey(trackerId)) {

			a_2 analytics = a_2.a(appContext);
            analytics.a(false);
			analytics.d().a(1);
			f tracker = analytics.a("UA-XXXXXXXX-X");

			trackers.put(trackerId, tracker);

		}
		return (f) trackers.get(trackerId);
	}

	public static void trackScreen(String screenName) {
		f tracker = getDefaultTracker();
		tracker.a(screenName);
		tracker.a(new d().a());
	}

	public static Typeface getMediumTypeface() {
		return mediumTypeface;
	}
	
	static synchronized f getDefaultTracker() {
		return getTracker(TrackerName.APP_TRACKER);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		lightTypeface = Typeface.createFromAsset(getAssets(), "font/DB Helvethaica X Li v3.2.ttf");
		mediumTypeface = Typeface.createFromAsset(getAssets(), "font/DB Helvethaica X Med v3.2.ttf");
	}
}
