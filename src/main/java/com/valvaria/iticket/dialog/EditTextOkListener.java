/*
 * On OK, reads the dialog's edit field at click time and passes its text to the listener, if one
 * is set.
 */
package com.valvaria.iticket.dialog;

import android.content.DialogInterface;

class EditTextOkListener implements DialogInterface.OnClickListener
{
	final EditTextDialog owner;
	
	EditTextOkListener(EditTextDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (owner.listener != null)
		{
			owner.listener.onTextEntered(owner.editText.getText().toString());
		}
	}
}
