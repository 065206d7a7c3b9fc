/*
 * Shows the front of a photo card. The image file named by the "path" argument goes into an
 * ImageFrameView, and the "code" argument goes into a label drawn with a font loaded from the app
 * assets. The label prefix follows the language from the last FilterRef event, falling back to
 * English. setLanguage swaps the prefix of text that is already shown. The fragment is registered
 * on the bus from onAttach until onDetach. A PhotoCardBorderListener shares firstBorderChange with
 * it.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.view.ImageFrameView;

public class PhotoCardFragment extends Fragment {
	
	private ImageFrameView frameView;
	private TextView codeView;
	private String code;
	private String path;
		
	/**
	 * Read and cleared by PhotoCardBorderListener; true means the first border change has not yet
	 * been posted.
	 */
	boolean firstBorderChange = true;
	
	/**
	 * Needs codeView to exist; a null language gives the English prefix.
	 */
	private void updateCodeText(){
		if (language == null)
			codeView.setText("PICTURE CODE " + code);
		else
		switch (language) {
		case EN:
			codeView.setText("PICTURE CODE " + code);
			break;
		case THAI:
			codeView.setText("รหัสภาพ " + code);
			break;
		}
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ColorChangeHolder.getBus().register(this);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requires arguments holding "code" and "path"; if no arguments were set, getArguments
		// returns null here.
		code = getArguments().getString("code");
		path = getArguments().getString("path");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

    	View rootView = inflater.inflate(R.layout.fragment_photocard_front, container, false);
    	
    	Typeface codeFontFace = Typeface.createFromAsset(getActivity().getAssets(), "font/DB HelvethaicaMon X Bd It v3.2.ttf");
    	codeView = (TextView) rootView.findViewById(R.id.tvPhotoCode);
    	codeView.setTypeface(codeFontFace);
    	updateCodeText();
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at the file's own pixel size, with no density scaling.
		options.inScaled = false;
		
    	Bitmap bmp = BitmapFactory.decodeFile(path, options);
    	frameView = (ImageFrameView) rootView.findViewById(R.id.ivPhotoCropped);
		frameView.setImageBitmap(bmp);
		frameView.setOnBorderChangedListener(new PhotoCardBorderListener(this));
		
		return rootView;
	}
	
	@Override
	public void onDetach() {
		ColorChangeHolder.getBus().unregister(this);
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private com.valvaria.iticket.model.Language language;
    
    @Subscribe
    public void setLanguage(FilterRef mFilterRef) {
    	if (mFilterRef != null){
    		this.language = mFilterRef.language;
    		if (codeView!=null){
    			// Only the prefix is replaced, so the code after it is kept, e.g. "PICTURE CODE
    			// 42" keeps " 42" under the Thai prefix.
    			switch (mFilterRef.language) {
				case EN:
					codeView.setText(codeView.getText().toString().replace("รหัสภาพ", "PICTURE CODE"));
					break;
				case THAI:
					codeView.setText(codeView.getText().toString().replace("PICTURE CODE", "รหัสภาพ"));
					break;
				}
    		}
    	} 
    }

}
