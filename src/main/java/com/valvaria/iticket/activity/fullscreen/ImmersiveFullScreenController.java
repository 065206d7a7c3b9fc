/*
 * Hides the system bars through the view's system UI visibility flags. hide and show only request
 * a state. SystemUiListener, attached by install, later updates uiVisible and fires the callback,
 * so isVisible lags until the system reports back. install replaces the inherited one and sets no
 * window layout flags.
 */
package com.valvaria.iticket.activity.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImmersiveFullScreenController extends LegacyFullScreenController
{
	boolean uiVisible = true;
	int showFlags = View.SYSTEM_UI_FLAG_VISIBLE;
	private int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
	int hideMask = View.SYSTEM_UI_FLAG_LOW_PROFILE;
	private View.OnSystemUiVisibilityChangeListener visibilityListener = new SystemUiListener(this);
	
	protected ImmersiveFullScreenController(Activity activity, View view, int immerseCapabilities)
	{
		super(activity, view, immerseCapabilities);
		// Bit 2 adds the status bar; with flags 2 the next test also passes, since 2 & 6 is
		// nonzero.
		if ((flags & 2) != 0)
		{
			this.showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			this.hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		
		// Bit 2 or bit 4 hides navigation and adds it to hideMask; flags 4 alone gives hideFlags
		// LOW_PROFILE, LAYOUT_HIDE_NAVIGATION and HIDE_NAVIGATION.
		if ((flags & 6) != 0)
		{
			showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			hideMask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}
	
	@Override
	public void install()
	{
		this.view.setOnSystemUiVisibilityChangeListener(visibilityListener);
	}

	@Override
	public boolean isVisible()
	{
		return this.uiVisible;
	}

	@Override
	public void hide()
	{
		this.view.setSystemUiVisibility(this.hideFlags);
	}

	@Override
	public void show()
	{
		this.view.setSystemUiVisibility(this.showFlags);
	}
}
