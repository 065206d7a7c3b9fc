/*
 * Applies the SURUBU effect through a FilterPipeline sized to the input. It appends a "before"
 * lookup table, then a color burn and a blend that both use the same surubu blend drawable. Both
 * layers are sampled to the input width.
 */
package com.valvaria.iticket.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvaria.iticket.R;
import com.valvaria.iticket.filter.ClutFilter;
import com.valvaria.iticket.filter.ColorBurnFilter;
import com.valvaria.iticket.filter.FilterPipeline;
import com.valvaria.iticket.filter.BitmapBlendFilter;

import java.util.List;

public class SurubuFilter extends BaseFilter {

    private FilterType filterType = FilterType.SURUBU;

    public SurubuFilter(Context context) {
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
		
		filters.add(new ClutFilter(loadResource(R.drawable.surubu_clut_before, Bitmap.Config.ARGB_8888)));
		// The same drawable is decoded separately for the burn step and the blend step, so two
		// bitmaps are held.
		filters.add(new ColorBurnFilter(loadSampledResource(bitmap, R.drawable.surubu_blend_639x1017)));
		filters.add(new BitmapBlendFilter(loadSampledResource(bitmap, R.drawable.surubu_blend_639x1017)));
		
		return pipeline.render();
    }
}
