/*
 * Base type for photo effects. Each subclass reports its FilterType, and apply returns the
 * filtered bitmap. The helpers decode drawable resources without density scaling, for use as
 * lookup tables or blend layers.
 */
package com.valvaria.iticket.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BaseFilter {

    Context context = null;

    public BaseFilter(Context context) {
        this.context = context;
    }

    public abstract FilterType getType();
    public abstract Bitmap apply(Bitmap bitmap);
    
    /**
     * Sources narrower than 639 pixels get layers decoded at about half size, e.g. a 320-wide
     * input loads a 639-wide layer at roughly 320; sources 639 or wider get the layer at full
     * size.
     */
    public Bitmap loadSampledResource(Bitmap srcBitmap, int resId){
    	BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;
		
		// half-size blend layers for small source images
		if (srcBitmap.getWidth()<639)
			options.inSampleSize = 2;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    protected Context getContext() {
        return context;
    }
    
    /**
     * The caller chooses the pixel config; the subclasses shown pass ARGB_8888.
     */
    protected Bitmap loadResource(int resId, Bitmap.Config config) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = config;
        return BitmapFactory.decodeResource(getContext().getResources(), resId, options);
    }

}
