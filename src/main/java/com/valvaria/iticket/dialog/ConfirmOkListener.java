/*
 * Forwards the OK click to the confirm dialog's listener as onConfirm, doing nothing when none is
 * set.
 */
package com.valvaria.iticket.dialog;

import android.content.DialogInterface;

class ConfirmOkListener implements DialogInterface.OnClickListener
{
	final ConfirmDialog dialog;
	
	ConfirmOkListener(ConfirmDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if (this.dialog.listener != null)
		{
			this.dialog.listener.onConfirm();
		}
	}
}
