/*
 * Forwards the CANCEL click to the confirm dialog's listener as onCancel, doing nothing when no
 * listener is set.
 */
package com.valvaria.iticket.dialog;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener
{
	final ConfirmDialog dialog;
	
	ConfirmCancelListener(ConfirmDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if (this.dialog.listener != null)
		{
			this.dialog.listener.onCancel();
		}
	}
}
