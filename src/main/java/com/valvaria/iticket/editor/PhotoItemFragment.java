/*
 * Shows one saved photo as a list item: the image is decoded from a file path given at creation, a
 * code label is built from the file name, and a bus event is posted when the item is tapped.
 * newInstance packs the path and position into arguments, onCreate reads them back, and
 * onCreateView builds the File, the bitmap and the label from them. The fragment stays on the Otto
 * bus from onAttach to onDetach, so FilterRef events can switch the label between English and Thai
 * while it is attached.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.event.TaggedValue;
import com.valvaria.iticket.model.Language;
import com.valvaria.iticket.view.ImageFrameView;

import java.io.File;

public class PhotoItemFragment extends Fragment {

    /**
     * Built from path in onCreateView, so getFile() and toString() see null before the first view
     * is created.
     */
    File file;
    private String path;
    private TextView codeView;

    private int position;
    private Language language;

    /**
     * The keys "path" and "pos" must match the keys that onCreate(Bundle) reads back.
     */
    public static PhotoItemFragment newInstance(String p, int pos) {
        Bundle bundle = new Bundle();
        bundle.putString("path", p);
        bundle.putInt("pos", pos);
        PhotoItemFragment fragment = new PhotoItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the label from the file name without its extension: for "A12.jpg" the label reads
     * "PICTURE CODE A12". replace removes every ".jpg" in the name, not only a trailing one. With
     * no language received yet, the English prefix is used.
     */
    private void updateCodeText() {
        if (language == null) {
            codeView.setText("PICTURE CODE " + file.getName().replace(".jpg", ""));
        } else {
            switch (language) {
                case EN:
                    codeView.setText("PICTURE CODE " + file.getName().replace(".jpg", ""));
                    break;
                case THAI:
                    codeView.setText("รหัสภาพ " + file.getName().replace(".jpg", ""));
                    break;
                // Any other language leaves codeView's text unchanged.
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("PhotoItem", "onCreateView Item:" + position);

        // path is assigned only in onCreate(Bundle), and new File(null) throws NullPointerException.
        file = new File(path);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_photolist_item, container, false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps BitmapFactory from applying density scaling, so the bitmap keeps the pixel size of
        // the file.
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // The typeface is read from assets again on every view creation, and the asset must exist
        // or createFromAsset throws.
        Typeface tb = Typeface.createFromAsset(getActivity().getAssets(), "font/DB HelvethaicaMon X Bd It v3.2.ttf");
        codeView = ((TextView) view.findViewById(R.id.tvPhotoCode));
        codeView.setTypeface(tb);
        // codeView has to be assigned first, because updateCodeText writes to it.
        updateCodeText();

        ImageFrameView v = ((ImageFrameView) view.findViewById(R.id.ivPhotoCropped));
        v.setImageBitmap(bitmap);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers get the absolute path and the same extension-free code that the
                // label shows, under the keys "path" and "code".
                Bundle bundle = new Bundle();
                bundle.putString("path", file.getAbsolutePath());
                bundle.putString("code", file.getName().replace(".jpg", ""));
                ColorChangeHolder.getBus().post(new TaggedValue(1, bundle));
            }
        });
        return view;
    }

    public File getFile() {
        return file;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("PhotoItem", "onAttach Item:" + position);
        // Paired with the unregister in onDetach(), so each attach registers once.
        ColorChangeHolder.getBus().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getArguments().getString("path");
        position = getArguments().getInt("pos");
        Log.e("PhotoItem", "onCreate Item:" + position);
    }

    @Override
    public void onDetach() {
        ColorChangeHolder.getBus().unregister(this);
        super.onDetach();
        Log.e("PhotoItem", "onDetach Item:" + position);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("PhotoItem", "onResume Item:" + position);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("PhotoItem", "onPause Item:" + position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("PhotoItem", "onDestroy Item:" + position);
    }

    /**
     * Edits the label in place by swapping one prefix for the other rather than rebuilding it, so
     * the code part is left as it is. If the view does not exist yet, only language is stored, and
     * updateCodeText uses it in onCreateView.
     */
    @Subscribe
    public void setLanguage(FilterRef ref) {
        if (ref != null) {
            language = ref.language;
            if (codeView != null) {
                switch (ref.language) {
                    case EN:
                        codeView.setText(codeView.getText().toString().replace("รหัสภาพ", "PICTURE CODE"));
                        break;
                    case THAI:
                        codeView.setText(codeView.getText().toString().replace("PICTURE CODE", "รหัสภาพ"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public String toString() {
        // Reads file, so it needs onCreateView to have run first.
        return file.getAbsolutePath() + " #" + position;
    }
}
