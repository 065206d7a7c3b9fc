/*
 * Applies the TOWN effect through a FilterPipeline sized to the input. It appends a color burn
 * with a vignette layer, a blend with a white-fill layer, and then a lookup table. Both layers are
 * sampled to the input width.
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

public class TownFilter extends BaseFilter {

    private FilterType filterType = FilterType.TOWN;

    public TownFilter(Context context) {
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
		
		filters.add(new ColorBurnFilter(loadSampledResource(bitmap, R.drawable.town_blend_vignette_639x1017)));
		
		filters.add(new BitmapBlendFilter(loadSampledResource(bitmap, R.drawable.town_blend_whitefill_639x1017)));
		
		// Here the lookup table named "before" is appended last, after both layer steps.
		filters.add(new ClutFilter(loadResource(R.drawable.town_clut_before, Bitmap.Config.ARGB_8888)));
		
		return pipeline.render();
    }
}
