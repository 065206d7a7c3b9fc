/*
 * Runs the crop step of the photo editor. A source bitmap and its EXIF orientation arrive as a
 * BitmapCountHolder bus event and are shown in a CropImageView with a matching rotation.
 * prepareCrop first copies the view's flip, zoom, scroll and display size into fields. It then
 * builds a full crop and a half-size preview, which the two @Produce methods hand to bus
 * subscribers. Because that view state is kept in fields, a later onCreateView restores the
 * previous framing whenever zoomRatio is nonzero. The language from FilterRef events chooses the
 * text of the failure alert.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.dialog.AlertMessageDialog;
import com.valvaria.iticket.event.BitmapCountHolder;
import com.valvaria.iticket.event.BitmapHolder;
import com.valvaria.iticket.event.ButtonConfig;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.event.ThumbnailHolder;
import com.valvaria.iticket.model.EditTool;
import com.valvaria.iticket.model.Language;
import com.valvaria.iticket.view.CropImageView;
import com.valvaria.iticket.view.Rotation;

public class CropFragment extends Fragment {
	
	private static String TAG = "CropFragment";

    /**
     * Indexed by rotationIndex in quarter turns, so index i is i*90 degrees; the EXIF mapping in
     * onCreateView relies on this order.
     */
    static final Rotation[] ROTATIONS = {
            Rotation.ROTATION_0,
            Rotation.ROTATION_90,
            Rotation.ROTATION_180,
            Rotation.ROTATION_270
    };

    /**
     * Always 0..3 as an index into ROTATIONS; onCreateView sets it from a known EXIF orientation
     * and reads it back when the orientation is undefined.
     */
    int rotationIndex = 0;

	CropImageView cropView;
	

	private boolean flip;
	
	/**
	 * Together with the fields below, a copy of the CropImageView state taken by prepareCrop;
	 * zoomRatio stays 0 until the first prepareCrop, and onCreateView uses that to decide whether
	 * to restore.
	 */
	private double zoomRatio;
	private double scrollLeft;
	private double scrollTop;
	private int displayWidth;
	private int displayHeight;
	
	Bitmap photoBitmap;
	int orientation;
	
	/**
	 * Outputs of prepareCrop that the producers wrap; both are null before the first successful
	 * crop.
	 */
	Bitmap croppedBitmap;
	Bitmap previewBitmap;
	
	/**
	 * True between onAttach and the first unregister, so the bus is never unregistered twice.
	 */
	private boolean subscribed;
	
	/**
	 * Recycles a bitmap only when it is not already recycled, then asks for a collection; a null
	 * argument does nothing.
	 */
	void recycleBitmap(Bitmap bitmap){
		if (bitmap!=null){
			if (!bitmap.isRecycled())
				bitmap.recycle();
			bitmap=null;
			System.gc();
		}
	}
	
	/**
	 * Returns true only when both the crop and its preview exist. The view state is copied before
	 * the crop is requested so a recreated view can restore it even if cropping fails. A null crop
	 * or an OutOfMemoryError while scaling shows the same alert in the current language and
	 * returns false.
	 */
	final boolean prepareCrop() {
		flip = cropView.isFlipped();
		zoomRatio = cropView.getImageZoomRatio();
		scrollLeft = cropView.getImageScrollLeft();
		scrollTop = cropView.getImageScrollTop();
		displayWidth = cropView.getImageDisplayWidth();
		displayHeight = cropView.getImageDisplayHeight();
		
		croppedBitmap = cropView.getCropAndScaleBitmap();
		
		if (croppedBitmap!=null){
			try{
				// A shift right by one halves each side and drops any odd pixel, e.g. a 639x1017
				// crop gives a 319x508 preview, filtered because the last argument is true.
				previewBitmap = Bitmap.createScaledBitmap(croppedBitmap, croppedBitmap.getWidth()>>1, croppedBitmap.getHeight()>>1, true);
				
				return true;
			}catch (OutOfMemoryError ex) {
				switch (language) {
				case EN:
					AlertMessageDialog.newInstance("Sorry...","The image is too large.").show(getActivity().getSupportFragmentManager(), "dialog");
					break;
				case THAI:
					AlertMessageDialog.newInstance("ขออภัย...", "รูปที่ท่านเลือกขนาดใหญ่เกินไป").show(getActivity().getSupportFragmentManager(), "dialog");
					break;
				}
				return false;
			}
		}else{
			// A null crop takes the same alert path and falls through to return false below.
			switch (language) {
			case EN:
				AlertMessageDialog.newInstance("Sorry...","The image is too large.").show(getActivity().getSupportFragmentManager(), "dialog");
				break;
			case THAI:
				AlertMessageDialog.newInstance("ขออภัย...", "รูปที่ท่านเลือกขนาดใหญ่เกินไป").show(getActivity().getSupportFragmentManager(), "dialog");
				break;
			}
		}
		
		return false;
	}
	
  	
    /**
     * Set only by setLanguage; prepareCrop switches on it to pick the alert text.
     */
    private Language language;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Frees the previous crop outputs before a new view is built, so large bitmaps from an
		// earlier pass do not stay in memory.
		recycleBitmap(croppedBitmap);
		recycleBitmap(previewBitmap);
		
		// Tells the shared editor toolbar, through the bus, that the crop tool is active and which
		// listeners its buttons use; all the listeners are bound to this fragment.
		ButtonConfig config = new ButtonConfig(EditTool.CROP, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, null, new FilterTextClickListener(this), new EditorCloseListener(this), null);	
		ColorChangeHolder.getBus().post(config);
		
		View rootView = inflater.inflate(R.layout.fragment_crop, container, false);
		
		ImageView ivFlip = (ImageView) rootView.findViewById(R.id.ivFlip);
		ImageView ivRotateL = (ImageView) rootView.findViewById(R.id.ivRotateL);
		ImageView ivRotateR = (ImageView) rootView.findViewById(R.id.ivRotateR);
		
		cropView = (CropImageView) rootView.findViewById(R.id.cropPreview);
		
		// The same 639x1017 size appears in the effect blend resource names and in the 639 width
		// threshold of BaseFilter.
		cropView.setBitmapSize(639, 1017);
		cropView.setLetterBox(false);
		// photoBitmap is whatever the last BitmapCountHolder event supplied; it is null if none
		// has arrived yet.
		cropView.setImageBitmap(photoBitmap);
		
		ivFlip.setOnClickListener(new EditorActionListener(this));
		ivRotateL.setOnClickListener(new RotateNextListener(this));
        ivRotateR.setOnClickListener(new RotatePrevListener(this));
		
        // A known EXIF orientation sets the rotation and keeps rotationIndex in step. Other values
        // change neither. ORIENTATION_UNDEFINED reapplies the current rotationIndex.
        if (orientation!=ExifInterface.ORIENTATION_UNDEFINED){
        	switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL: 
                cropView.setRotation(Rotation.ROTATION_0);
                rotationIndex = 0; 
                break;
            case ExifInterface.ORIENTATION_ROTATE_180: 
                cropView.setRotation(Rotation.ROTATION_180);
                rotationIndex = 2;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
            	cropView.setRotation(Rotation.ROTATION_90);
                rotationIndex = 1;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
            	cropView.setRotation(Rotation.ROTATION_270);
                rotationIndex = 3;
                break;
            default: 
                break;
        	}
        }else{
        	cropView.setRotation(ROTATIONS[rotationIndex]);
        }
        
        // flip comes from the last prepareCrop and is false before any crop.
        cropView.setFlip(flip);
		
		// Only a previous prepareCrop makes zoomRatio nonzero. setInitZoom(true) comes before the
		// saved values, and invalidate redraws with them.
		if (zoomRatio!=0){
			cropView.setInitZoom(true);
			cropView.setImageZoomRatio(zoomRatio);
			cropView.setImageScrollLeft(scrollLeft);
			cropView.setImageScrollTop(scrollTop);
			cropView.setImageDisplayWidth(displayWidth);
			cropView.setImageDisplayHeight(displayHeight);
			cropView.invalidate();
		}
		
		return rootView;
	}

	/**
	 * Registers on the bus. subscribed records this so onDetach() and getPhotoOriginal do not unregister
	 * twice.
	 */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ColorChangeHolder.getBus().register(this);
        subscribed = true;
        

    }
	
	// unregisters from the bus if still registered
	@Override
	public void onDetach() {
		if (subscribed){
			ColorChangeHolder.getBus().unregister(this);
			subscribed = false;
		}
		super.onDetach();
	}
	
	@Subscribe
	public void getPhotoOriginal(BitmapCountHolder mBitmapCountHolder){
		// A null bitmap unregisters this fragment and calls getFragmentManager().popBackStack(). The fields below are still
		// assigned, so photoBitmap becomes null.
		if (mBitmapCountHolder.bitmap==null){
			ColorChangeHolder.getBus().unregister(this);
			subscribed = false;
			// Leaves the crop screen when there is no source image.
			getFragmentManager().popBackStack();
		}
			// The EXIF orientation that onCreateView maps to a rotation.
			photoBitmap = mBitmapCountHolder.bitmap;
			orientation = mBitmapCountHolder.orientation;
	}
	
    //////////////
    // Producer //
    //////////////
    
    @Produce
    public BitmapHolder producePhotoFullResolution(){
    	Log.d(TAG, "produce PhotoFullResolution");
    	// Otto calls a producer when a subscriber for the type registers; the holder may carry
    	// null if no crop has been made yet.
    	return new BitmapHolder(croppedBitmap);
    }

    @Produce
    public ThumbnailHolder producePhotoPreviewResolution(){
    	Log.d(TAG, "produce PhotoFullResolution");
    	return new ThumbnailHolder(previewBitmap);
    }
	
    //////////////////
    // SUBSSCRIBETO //
    //////////////////
    
    @Subscribe
    public void setLanguage(FilterRef mFilterRef) {
    	// A null event is ignored and the previous language is kept.
    	if (mFilterRef != null) 
    		this.language = mFilterRef.language;
   
    }
}
