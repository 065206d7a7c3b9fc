/*
 * Applies the JIYA effect by building a FilterPipeline sized to the input bitmap. The pipeline
 * holds a single color lookup step from the jiya_clut drawable, and apply returns what the
 * pipeline renders.
 */
package com.valvaria.iticket.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvaria.iticket.R;
import com.valvaria.iticket.filter.ClutFilter;
import com.valvaria.iticket.filter.FilterPipeline;

import java.util.List;

public class JiyaFilter extends BaseFilter {

    private FilterType filterType = FilterType.JIYA;

    public JiyaFilter(Context context) {
        super(context);
    }

    @Override
    public FilterType getType() {
        return filterType;
    }
    
    @Override
    public Bitmap apply(Bitmap bitmap){
    	FilterPipeline pipeline = new FilterPipeline(getContext(),
    			bitmap, bitmap.getWidth(),bitmap.getHeight());
		
        //add filters to pipeline
		List filters = pipeline.getFilters();
        // The lookup table is loaded at full resolution with loadResource, not sampled like blend
        // layers.
        filters.add(new ClutFilter(loadResource(R.drawable.jiya_clut, Bitmap.Config.ARGB_8888)));        
        
		return pipeline.render();
    }
}
