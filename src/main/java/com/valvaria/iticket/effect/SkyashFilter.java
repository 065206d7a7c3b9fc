/*
 * Applies the SKYASH effect through a FilterPipeline sized to the input bitmap. It appends a
 * "before" lookup table, a vignette blend, a white-fill blend and an "after" lookup table, in that
 * order. Blend layers come from loadSampledResource, so inputs narrower than 639 pixels get
 * half-size layers.
 */
package com.valvaria.iticket.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvaria.iticket.R;
import com.valvaria.iticket.filter.BitmapBlendFilter;
import com.valvaria.iticket.filter.ClutFilter;
import com.valvaria.iticket.filter.FilterPipeline;

import java.util.List;

public class SkyashFilter extends BaseFilter {

    private FilterType filterType = FilterType.SKYASH;

    public SkyashFilter(Context context) {
        super(context);
    }

    @Override
    public FilterType getType() {
        return filterType;
    }
    
    @Override
    public Bitmap apply(Bitmap bitmap){
    	FilterPipeline pipeline = new FilterPipeline(
    			getContext(), bitmap, bitmap.getWidth(),bitmap.getHeight());
		
        //add filters to pipeline
		List filters = pipeline.getFilters();
        
        // Lookup tables use loadResource and are never sampled down, unlike the blend layers.
        filters.add(new ClutFilter(loadResource(R.drawable.skyash_clut_before, Bitmap.Config.ARGB_8888)));
        
        //Blend Vignette        
        filters.add(new BitmapBlendFilter(loadSampledResource(bitmap, R.drawable.eff_skyash_blend_vignette_639x1017)));
        
        //Blend Whitefill
        filters.add(new BitmapBlendFilter(loadSampledResource(bitmap, R.drawable.eff_skyash_blend_whitefill_639x1017)));
          
        //Blend CLUT
        filters.add(new ClutFilter(loadResource(R.drawable.skyash_clut_after, Bitmap.Config.ARGB_8888)));
	
		return pipeline.render();
    }
}
