/*
 * Creates one PhotoItemFragment per file, passing its absolute path and position. getItemPosition
 * looks up an existing page's file in the current list. A page whose file is no longer listed is
 * dropped, and any other page moves to its file's new index.
 */
package com.valvaria.iticket.editor;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.List;

class PhotoPagerAdapter extends FragmentStatePagerAdapter {
	
	private List files;
	final PhotoListFragment owner;
	
    public PhotoPagerAdapter(PhotoListFragment owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
	public int getItemPosition(Object object) 
	{
		PhotoItemFragment fragment = (PhotoItemFragment)object;
		// File.equals compares paths, e.g. a file that moves from index 2 to 0 reports 0, and a
		// file that is gone gives -1.
		int newIndex = files.indexOf(fragment.getFile());
		Log.e("photolist", "##getItemPosition object:"+object.toString()+" newIndex:"+newIndex);
		if (newIndex < 0) {
			return POSITION_NONE;
		}
		else {
			return newIndex;
		}
	}
    
    @Override
    public android.support.v4.app.Fragment getItem(int position) {
    	Log.e("photolist", "##getItem pos:"+position+" file:"+((File)files.get(position)).getAbsolutePath());
        return PhotoItemFragment.newInstance(((File)files.get(position)).getAbsolutePath(), position);
    }

    public void setFiles(File[] files){
    	// Arrays.asList gives a fixed-size list backed by the given array.
    	this.files = Arrays.asList(files);
    }
    
    // number of pages
    @Override
    public int getCount() {
        // No pages until setFiles is called.
        return files!=null?files.size():0;
    }
}
