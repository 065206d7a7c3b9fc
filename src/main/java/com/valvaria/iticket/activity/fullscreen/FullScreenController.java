/*
 * Chooses and drives a platform-specific way of hiding the system bars. create picks the
 * system-UI-flag variant from Honeycomb on and the window-flag variant before it; both share the
 * activity, view and capability bits held here. Callers install once, then hide, show or toggle,
 * and subclasses report changes through callback.
 */
package com.valvaria.iticket.activity.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public abstract class FullScreenController
{
	
	private static FullScreenCallback defaultCallback = new NoOpCallback();
	
	public static FullScreenController create(Activity activity, View view, int immerseCapabilities)
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				? new ImmersiveFullScreenController(activity, view, immerseCapabilities)
				: new LegacyFullScreenController(activity, view, immerseCapabilities);
	}	
	
	protected Activity activity;
	protected View view;
	protected int flags;
	protected FullScreenCallback callback = defaultCallback;
	
	protected FullScreenController(Activity activity, View view, int flags)
	{
		this.activity = activity;
		this.view = view;
		this.flags = flags;
	}
	
	public abstract void install();
	public abstract boolean isVisible();
	
	public abstract void hide();
	
	public abstract void show();
	
    public void toggle()
    {
        if (this.isVisible())
        {
            this.hide();
        }
        else
        {
            this.show();
        }
    }
	
	public void setCallback(FullScreenCallback callback)
	{
		// Passing null restores the shared no-op callback instead of storing null.
		this.callback = (callback != null ? callback : defaultCallback);
	}
}
