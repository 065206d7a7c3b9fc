/*
 * Runs a filter, and for the upload also the text decorations, on a background thread, then hands
 * the result back to FilterTextFragment on the UI thread. The fragment fills one LayerSettings and
 * calls execute; doInBackground delegates to processImage and onPostExecute to handleResult. State
 * is shared through the fragment's package-private fields. processing is set in onPreExecute and
 * cleared in handleResult, and the result lands in previewView or uploadBitmap depending on the
 * preview flag. A null bitmap in the returned settings signals an out-of-memory failure.
 */
package com.valvaria.iticket.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;

import com.valvaria.iticket.activity.UploadActivity;
import com.valvaria.iticket.decoration.DecorationItem;
import com.valvaria.iticket.dialog.AlertMessageDialog;
import com.valvaria.iticket.event.LayerSettings;

import java.util.List;

class FilterProcessTask extends AsyncTask<LayerSettings, Void, LayerSettings> {
    final FilterTextFragment fragment;

    FilterProcessTask(FilterTextFragment filterTextFragment) {
        this.fragment = filterTextFragment;
    }

    /**
     * Only the first array element is used. A preview run with a null filter skips both steps and
     * returns its input bitmap unchanged.
     */
    protected LayerSettings processImage(LayerSettings... layerSettingsArr) {
        if (layerSettingsArr[0].filter != null || !layerSettingsArr[0].preview) {
            try {
                // The filtered bitmap replaces the input; with a null filter the full-resolution run
                // draws on a mutable copy, so the crop itself stays clean for a later run.
                layerSettingsArr[0].bitmap = layerSettingsArr[0].filter != null ? layerSettingsArr[0].filter.apply(layerSettingsArr[0].bitmap) : layerSettingsArr[0].bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError e) {
                // Out of memory is reported by nulling the bitmap instead of throwing, so
                // handleResult takes its failure branch.
                layerSettingsArr[0].bitmap = null;
                return layerSettingsArr[0];
            }
        }
        // Decorations are drawn only when preview is false and decorations is non-null, which only the
        // full-resolution run sets.
        if (!(layerSettingsArr[0].preview || layerSettingsArr[0].decorations == null)) {
            Canvas canvas = new Canvas(layerSettingsArr[0].bitmap);
            try {
                for (DecorationItem decoration : (List<DecorationItem>) layerSettingsArr[0].decorations) {
                    // scale maps decoration coordinates from the preview size up to the bitmap.
                    // For example, a 2000-pixel-wide bitmap edited at 500 pixels gives 4.0.
                    decoration.draw(canvas, layerSettingsArr[0].scale);
                }
            } catch (OutOfMemoryError e) {
                layerSettingsArr[0].bitmap = null;
                return layerSettingsArr[0];
            }
        }
        return layerSettingsArr[0];
    }

    protected void handleResult(LayerSettings layerSettings) {
        super.onPostExecute(layerSettings);
        // On failure the message depends on language: EN or THAI text, and no dialog for any
        // other value. Success and failure both clear processing, so later requests run.
        if (layerSettings.bitmap == null) {
            this.fragment.processing = false;
            // progressDialog is first created by reapplyFilter, so a preview failure before any
            // full render shows no message.
            if (this.fragment.progressDialog != null) {
                this.fragment.progressDialog.dismiss();
                switch (layerSettings.language) {
                    case EN:
                        AlertMessageDialog.newInstance("Sorry...", "Insufficient memory, please remove some Text.").show(this.fragment.getActivity().getSupportFragmentManager(), "dialog");
                        break;
                    case THAI:
                        AlertMessageDialog.newInstance("ขออภัย...", "หน่วยความจำไม่เพียงพอ กรุณาลดจำนวนข้อความลง").show(this.fragment.getActivity().getSupportFragmentManager(), "dialog");
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (layerSettings.preview) {
                this.fragment.previewView.setImageBitmap(layerSettings.bitmap);
                // Records the filter now shown, which applyFilter compares against to skip
                // reapplying the same filter.
                this.fragment.currentFilter = layerSettings.filter.getType();
            } else {
                // The full render is handed off through uploadBitmap, which producePhotoUpload
                // wraps in a PreviewHolder. It is set before the upload screen starts.
                this.fragment.uploadBitmap = layerSettings.bitmap;
                // Full-resolution runs come only from reapplyFilter, which creates the dialog
                // before executing.
                this.fragment.progressDialog.dismiss();
                this.fragment.startActivity(new Intent(this.fragment.getActivity(), UploadActivity.class));
            }
            // Dropping the filter reference and requesting garbage collection frees memory before
            // the next run.
            layerSettings.filter = null;
            this.fragment.processing = false;
            System.gc();
        }
    }

    @Override
    protected LayerSettings doInBackground(LayerSettings... layerSettingsArr) {
        return processImage(layerSettingsArr);
    }

    @Override
    protected void onPostExecute(LayerSettings layerSettings) {
        handleResult(layerSettings);
    }

    @Override
    protected void onPreExecute() {
        System.gc();
        // Set on the UI thread before the background work starts, so applyFilter and reapplyFilter
        // refuse new requests until handleResult clears it.
        this.fragment.processing = true;
        super.onPreExecute();
    }
}
