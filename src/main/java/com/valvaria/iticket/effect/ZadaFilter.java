/*
 * Applies the ZADA effect through a FilterPipeline sized to the input. It appends a "before"
 * lookup table, a white-fill blend, a vignette blend and an "after" lookup table. A screen step
 * with a pink layer comes last. Every layer goes through loadSampledResource, so narrow inputs get
 * half-size layers.
 */
package com.valvaria.iticket.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvaria.iticket.R;
import com.valvaria.iticket.filter.BitmapBlendFilter;
import com.valvaria.iticket.filter.ClutFilter;
import com.valvaria.iticket.filter.FilterPipeline;
import com.valvaria.iticket.filter.ScreenFilter;

import java.util.List;

public class ZadaFilter extends BaseFilter {

    private FilterType filterType = FilterType.ZADA;

    public ZadaFilter(Context context) {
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
		
		filters.add(new ClutFilter(loadResource(R.drawable.zada_clut_before, Bitmap.Config.ARGB_8888)));
		filters.add(new BitmapBlendFilter(loadSampledResource(bitmap, R.drawable.zada_blend_whitefill_639x1017)));
		filters.add(new BitmapBlendFilter(loadSampledResource(bitmap, R.drawable.zada_blend_vignette_639x1017)));
		filters.add(new ClutFilter(loadResource(R.drawable.zada_clut_after, Bitmap.Config.ARGB_8888)));
		
		// The only screen step among the effects shown; it is appended after the second lookup
		// table.
		filters.add(new ScreenFilter(loadSampledResource(bitmap, R.drawable.zada_blend_pinkscreen_639x1017)));
		
		return pipeline.render();
    }
}
