/*
 * Backs a list view with a List of FontSettings, using a row's position as its id. getView reuses
 * recycled rows through a FontViewHolder stored in the view's tag, so each row is inflated and
 * looked up once. setPreviewText changes the text of every row and refreshes them through
 * notifyDataSetChanged.
 */
package com.valvaria.iticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvaria.iticket.R;
import com.valvaria.iticket.font.FontSettings;
import com.valvaria.iticket.view.FontPreview;

import java.util.List;

/**
 * Lists FontSettings entries. Each row previews either the font's name or the selected text,
 * drawn in that row's typeface.
 */
public class FontAdapter extends BaseAdapter{

    /**
     * Elements must be FontSettings, or the casts in getView throw.
     */
    private List fonts  ;
    private Context context ;
    /**
     * Starts empty, so rows show font names until setPreviewText gives real text.
     */
    private String previewText = "";
    public FontAdapter(Context context, List fonts) {
        this.fonts = fonts ;
        this.context = context ;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.fonts.size() ;
    }

    public Object getItem(int i) {
        return this.fonts.get(i) ;
    }

    public long getItemId(int i) {
        return i ;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
		final FontViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.font_item, null);
			holder = new FontViewHolder();
			holder.preview = (FontPreview) view .findViewById(R.id.tvFontName);
			view.setTag(holder);
		} else {
			holder = (FontViewHolder) view.getTag();
		}

		holder.preview.setTypeface(((FontSettings)fonts.get(i)).getTypeface());
		// The font name is shown while the text is empty or still the edit prompt
        if(previewText.equals("Double tap to edit") || previewText.equals("แตะ 2 ครั้ง เพื่อแก้ไข") || previewText.equals(""))
		{
			holder.preview.setText(((FontSettings)fonts.get(i)).getFontName());
		}
		else
		{
			holder.preview.setText(previewText);
		}

		// Stored so code holding the row view can read the row's typeface from its tag.
		holder.typeface = ((FontSettings)fonts.get(i)).getTypeface();
        return view;
    }
}
