package com.valvaria.iticket.activity.fullscreen;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Basic full screen controller for devices before Android 3.0.
 */
public class LegacyFullScreenController extends FullScreenController
{
	/**
	 * Starts true and changes only through hide() and show().
	 */
	private boolean visible = true;
	
	protected LegacyFullScreenController(Activity activity, View view, int immerseCapabilities)
	{
		super(activity, view, immerseCapabilities);
	}

	/**
	 * Unless bit 1 of the flags is set, lets the window lay out over the whole screen.
	 */
	@Override
	public void install()
	{
		// Bit 1 of the flags turns off the whole-screen layout. Bit 2 is read in hide() and
		// show().
		if ((this.flags & 1) == 0)
		{
			this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public boolean isVisible()
	{
		return this.visible;
	}

	@Override
	public void hide()
	{
		// bit 2 of the flags: hide the status bar as well
		if ((this.flags & 2) != 0)
		{
			this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The callback runs before visible is updated, so isVisible() called inside it still
		// returns the previous state.
		this.callback.onFullScreenChanged(false);
		this.visible = false;
	}

	@Override
	public void show()
	{
		if ((this.flags & 2) != 0)
		{
			// A value of 0 under the FLAG_FULLSCREEN mask clears only that flag and leaves other
			// window flags as they are.
			this.activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.callback.onFullScreenChanged(true);
		this.visible = true;
	}
}
