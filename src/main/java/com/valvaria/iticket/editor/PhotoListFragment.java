/*
 * Shows the photo files from FileListHolder bus events as pages of a ViewPager. The files may
 * arrive before the view exists; they are then stored and applied when onCreateView builds the
 * adapter. When an adapter already exists, a new one is built for the new list and the pager keeps
 * its current page index.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.FileListHolder;

import java.io.File;

public class PhotoListFragment extends Fragment {
	
	File[] files;
	
	ViewPager viewPager;
	PhotoPagerAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_photolist, container, false);
			
		 // Page fragments are nested, so they use the child fragment manager.
		 adapter = new PhotoPagerAdapter(this, getChildFragmentManager());
		 if (files!=null)
			 adapter.setFiles(files);
		 viewPager = ( ViewPager ) rootView.findViewById( R.id.viewPager );
         viewPager.setAdapter( adapter );
		
		return rootView;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ColorChangeHolder.getBus().register(this);
        

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	// unregisters from the bus
	@Override
	public void onDetach() {
		ColorChangeHolder.getBus().unregister(this);
		super.onDetach();
	}
	
	@Subscribe
	public void updateData(FileListHolder mFilesHolder) {
		// Expects mFilesHolder.files to be non-null, since its length is read here.
		Log.e("photolist", "Subscribe updateData : " + mFilesHolder.files.length);
		this.files = mFilesHolder.files;
		
		// A null adapter means no view yet; onCreateView will pick up the stored files.
		if (adapter!=null){
			adapter = new PhotoPagerAdapter(this, getChildFragmentManager());
			adapter.setFiles(files);
			// setAdapter resets the pager, so the page index is read first and set again
			// afterwards.
			int currentPos = viewPager.getCurrentItem();
			viewPager.setAdapter( adapter );
			viewPager.setCurrentItem(currentPos);
		}
	}
	
}
