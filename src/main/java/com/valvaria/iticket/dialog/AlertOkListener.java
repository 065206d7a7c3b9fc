/*
 * Forwards the OK click to the owning dialog's listener, doing nothing when none is set.
 */
package com.valvaria.iticket.dialog;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener
{
	final AlertMessageDialog owner;
	
	AlertOkListener(AlertMessageDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if (owner.listener != null)
		{
			owner.listener.onOk();
		}
	}
}
