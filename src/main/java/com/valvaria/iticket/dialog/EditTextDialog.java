/*
 * Fragment dialog asking for text. onCreateDialog builds a large custom title and an edit field
 * prefilled from the arguments. When OK is pressed, EditTextOkListener reads the field and hands
 * the text to the listener. Both onCreateView and onCreateDialog ask for the soft keyboard.
 */
package com.valvaria.iticket.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;

public class EditTextDialog extends DialogFragment
{
	EditTextListener listener;
	
	private TextView titleView;
	
	public static EditTextDialog newInstance(String title, String defaultText)
	{
		EditTextDialog dialog = new EditTextDialog();
		Bundle args = new Bundle();
		args.putString("oldText", defaultText);
		args.putString("title", title);
		
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// DialogFragment calls onCreateDialog before onCreateView, so getDialog() already returns
		// the dialog here; the base result is returned, leaving the content built in
		// onCreateDialog.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void setListener(EditTextListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Package-visible so EditTextOkListener can read the text when OK is pressed.
	 */
	EditText editText;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		float density = getResources().getDisplayMetrics().density;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View v = inflater.inflate(R.layout.fragment_edit_text, null);

		titleView = new TextView(getActivity());
		// Padding of 12 dp on each side converted to pixels; at density 2.0 that is 24 px,
		// truncated by the int cast.
		titleView.setPadding((int)(12 * density), (int)(12 * density), (int)(12 * density), (int)(12 * density));
		titleView.setText(getArguments().getString("title"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
		titleView.setTypeface(ITicketApplication.getMediumTypeface());
		builder.setCustomTitle(titleView);
		
		editText = (EditText) v.findViewById(R.id.etText);
		editText.setTypeface(ITicketApplication.getLightTypeface());
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		editText.setText(getArguments().getString("oldText"));
		// Focus comes first so the keyboard request below targets this field.
		editText.requestFocus();
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

		builder.setView(v).setPositiveButton("OK", new EditTextOkListener(this));

		return builder.create();
	}
}
