/*
 * Fragment dialog with a title, a message, OK and CANCEL, reusing the alert layout. Each button
 * has its own listener class, which calls onConfirm or onCancel on the listener set here. Unlike
 * the other dialogs it extends the framework DialogFragment, so it is shown through the framework
 * fragment manager.
 */
package com.valvaria.iticket.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;

public class ConfirmDialog extends DialogFragment 
{
	/**
	 * Package-visible for both button listeners; lost when the fragment is recreated.
	 */
	ConfirmListener listener;
	
	public static ConfirmDialog newInstance(String title, String message) 
	{
		ConfirmDialog dialog = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		dialog.setArguments(args);
		return dialog;
	}
	
	public void setListener(ConfirmListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		String dialogTitle = getArguments().getString("title");
		String dialogMessage = getArguments().getString("message");
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		View view = inflater.inflate(R.layout.alert_message, null);
		
		TextView titleView = (TextView) view.findViewById(R.id.tvDialogTitle);
		TextView messageView = (TextView) view.findViewById(R.id.tvDialogMessage);
		
		// Only an empty title hides the title view; a null title leaves it visible and blank.
		if (dialogTitle != null && dialogTitle.length() == 0)
		{
			titleView.setVisibility(View.GONE);
		}
		
		titleView.setTypeface(ITicketApplication.getMediumTypeface());
		messageView.setTypeface(ITicketApplication.getLightTypeface());
		
		titleView.setText(dialogTitle);
		messageView.setText(dialogMessage);

		builder.setView(view);
		builder.setPositiveButton("OK", new ConfirmOkListener(this));
		builder.setNegativeButton("CANCEL", new ConfirmCancelListener(this));

		return builder.create();
	}
}
