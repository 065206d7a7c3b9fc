/*
 * Turns system UI visibility reports into the owning immersive controller's state and callback.
 */
package com.valvaria.iticket.activity.fullscreen;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

class SystemUiListener implements View.OnSystemUiVisibilityChangeListener
{
	final ImmersiveFullScreenController owner;
	
	SystemUiListener(ImmersiveFullScreenController owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
		// Any hideMask bit counts as hidden; hideFlags always include LOW_PROFILE, so every hide
		// request is recognised, with or without navigation hiding.
		if ((this.owner.hideMask & visibility) != 0)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				owner.activity.getActionBar().hide();
				owner.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			this.owner.callback.onFullScreenChanged(false);
			this.owner.uiVisible = false;
		}
		else
		{
			// Reapplies showFlags so the layout flags stay set when the bars return; isVisible
			// still gives the old value inside the callback below.
			this.owner.view.setSystemUiVisibility(this.owner.showFlags);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				owner.activity.getActionBar().show();
				owner.activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			this.owner.callback.onFullScreenChanged(true);
			this.owner.uiVisible = true;
		}
	}
}
