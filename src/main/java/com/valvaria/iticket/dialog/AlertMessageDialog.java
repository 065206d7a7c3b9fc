/*
 * Fragment dialog showing a title and message in the app's alert layout with one OK button.
 * AlertOkListener forwards that button's press to the listener set here.
 */
package com.valvaria.iticket.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;

public class AlertMessageDialog extends DialogFragment
{
	/**
	 * Package-visible for AlertOkListener; not kept in the arguments, so a recreated fragment has
	 * no listener until setListener is called again.
	 */
	AlertListener listener;
	
	public static AlertMessageDialog newInstance(String title, String message)
	{
	    AlertMessageDialog dialog = new AlertMessageDialog();
	    // Title and message travel in the arguments bundle, which the fragment framework restores
	    // on recreation, unlike plain fields.
	    Bundle args = new Bundle();
	    args.putString("title", title);
	    args.putString("message", message);
	    dialog.setArguments(args);
	    return dialog;
	}
	
	public void setListener(AlertListener listener)
	{
		this.listener = listener;
	}
	
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		View view = inflater.inflate(R.layout.alert_message, null);
		
		TextView titleView = (TextView) view.findViewById(R.id.tvDialogTitle);
		TextView messageView = (TextView) view.findViewById(R.id.tvDialogMessage);
		
		titleView.setTypeface(ITicketApplication.getMediumTypeface());
		messageView.setTypeface(ITicketApplication.getLightTypeface());
		
		titleView.setText(getArguments().getString("title"));
		messageView.setText(getArguments().getString("message"));

		builder.setView(view);
		builder.setPositiveButton("OK", new AlertOkListener(this));

		return builder.create();
    }
    
}
