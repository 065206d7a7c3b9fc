/*
 * Holds the cropped photo in two sizes, a preview and a full-resolution bitmap, both delivered
 * over the event bus, and drives FilterProcessTask for each. A FilterType posted by a filter
 * button reaches applyFilter, which filters the preview. reapplyFilter later renders the full
 * bitmap with the chosen filter and the text editor's decorations, and the result is offered to
 * other screens through a producer. The processing flag, shared with the task, blocks new requests
 * while a task runs. The fragment registers with the bus in onAttach and unregisters in onDetach,
 * so its subscribers only fire while attached.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.BitmapHolder;
import com.valvaria.iticket.event.Bounds;
import com.valvaria.iticket.event.LayerSettings;
import com.valvaria.iticket.event.PreviewHolder;
import com.valvaria.iticket.event.ThumbnailHolder;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.effect.BaseFilter;
import com.valvaria.iticket.effect.FilterType;
import com.valvaria.iticket.effect.JiyaFilter;
import com.valvaria.iticket.effect.SkyashFilter;
import com.valvaria.iticket.effect.SurubuFilter;
import com.valvaria.iticket.effect.TownFilter;
import com.valvaria.iticket.effect.ZadaFilter;
import com.valvaria.iticket.model.Language;
import com.valvaria.iticket.view.ImageFrameView;

public class FilterTextFragment extends Fragment {
    private static String TAG = "FilterTextFragment";
    /**
     * Latest inner bounds of the preview frame, written by BorderChangeListener and returned by
     * ProduceImagePreviewPosition; null until the first border change.
     */
    Bounds imagePosition;
    private Bitmap previewBitmap;
    private Bitmap fullBitmap;
    private FilterFragment filterFragment;
    private FilterProcessTask task;
    ProgressDialog progressDialog;
    private Language language;
    public TextEditorFragment textEditorFragment;
    public ViewGroup container;
    /**
     * Filter currently shown in previewView, set by a preview result or directly for NORMAL.
     */
    FilterType currentFilter = FilterType.NORMAL;
    /**
     * Filter to restore on the next onCreateView, saved in onPause through commitFilter.
     */
    private FilterType pendingFilter = FilterType.NORMAL;
    ImageFrameView previewView;
    boolean processing = false;
    Bitmap uploadBitmap;

    /**
     * Ignores the request when there is no preview yet, the filter is already shown, or a task is
     * running. NORMAL needs no task: the unfiltered preview is shown at once. Every other case
     * gets a new filter instance and a preview task.
     */
    private void applyFilter(FilterType filterType) {
        BaseFilter baseFilter = null;
        if (previewBitmap != null && currentFilter != filterType && !processing) {
            if (task != null) {
                task.cancel(true);
                task = null;
            }
            System.gc();
            switch (filterType) {
                case NORMAL:
                    previewView.setImageBitmap(previewBitmap);
                    currentFilter = FilterType.NORMAL;
                    return;
                case TOWN:
                    baseFilter = new TownFilter(getActivity());
                    break;
                case SURUBU:
                    baseFilter = new SurubuFilter(getActivity());
                    break;
                case SKYASH:
                    baseFilter = new SkyashFilter(getActivity());
                    break;
                case ZADA:
                    baseFilter = new ZadaFilter(getActivity());
                    break;
                case JIYA:
                    baseFilter = new JiyaFilter(getActivity());
                    break;
            }
            task = new FilterProcessTask(this);
            // preview=true marks a preview run: scale 1.0, no decorations, and the result goes to
            // previewView instead of the upload.
            task.execute(new LayerSettings[]{new LayerSettings(previewBitmap, baseFilter, true, null, 1.0f, language)});
        }
    }

    /**
     * Producer for Bounds: Otto calls it when a Bounds subscriber registers, handing over the last
     * stored position.
     */
    @Produce
    public Bounds ProduceImagePreviewPosition() {
        return this.imagePosition;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.container = viewGroup;
        View view = layoutInflater.inflate(R.layout.fragment_filtertext, viewGroup, false);
        this.filterFragment = new FilterFragment();
        // The filter buttons live in a child FilterFragment, whose click listeners post the
        // FilterType events that getFilterTypeAndApply receives.
        getChildFragmentManager().beginTransaction().replace(R.id.flFilterTextContainer, this.filterFragment, "filter").commit();
        this.previewView = (ImageFrameView) view.findViewById(R.id.ivPhotoCropped);
        this.previewView.setImageBitmap(this.previewBitmap);
        // Each border change of the frame replaces imagePosition and posts it on the bus.
        this.previewView.setOnBorderChangedListener(new BorderChangeListener(this));
        // Resetting to NORMAL lets the currentFilter != filterType guard pass, so the saved filter
        // runs again on the new preview. A NORMAL pendingFilter is stopped by that guard, and the
        // plain preview set above stays.
        this.currentFilter = FilterType.NORMAL;
        applyFilter(this.pendingFilter);
        return view;
    }

    /**
     * Saves the shown filter so the next view creation restores it; onPause() calls this.
     */
    public void commitFilter() {
        this.pendingFilter = this.currentFilter;
    }

    /**
     * Clears the processing guard as the filter step is left. The chosen filter and the texts are
     * kept; FilterProcessTask clears the guard when its result arrives.
     */
    public void resetEditors() {
        this.processing = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ColorChangeHolder.getBus().register(this);
    }

    /**
     * Renders the full-resolution bitmap with the current filter and decorations for upload.
     * previewWidth is a divisor, so a zero width starts nothing.
     */
    public void reapplyFilter() {
        int previewWidth = this.textEditorFragment.getPreviewWidth();
        if (previewWidth != 0 && !this.processing) {
            if (this.task != null) {
                this.task.cancel(true);
                this.task = null;
            }
            this.task = new FilterProcessTask(this);
            BaseFilter baseFilter = null;
            // NORMAL, like any type without a case, leaves baseFilter null, so the task draws on a
            // plain copy of the bitmap.
            switch (this.currentFilter) {
                case TOWN:
                    baseFilter = new TownFilter(getActivity());
                    break;
                case SURUBU:
                    baseFilter = new SurubuFilter(getActivity());
                    break;
                case SKYASH:
                    baseFilter = new SkyashFilter(getActivity());
                    break;
                case ZADA:
                    baseFilter = new ZadaFilter(getActivity());
                    break;
                case JIYA:
                    baseFilter = new JiyaFilter(getActivity());
                    break;
            }
            LayerSettings[] layerSettingsArr = new LayerSettings[1];
            // The scale is the full width over the preview width, and the float cast keeps the
            // fraction. A 3000-pixel photo edited at 720 pixels gives about 4.17, not 4.
            layerSettingsArr[0] = new LayerSettings(this.fullBitmap, baseFilter, false, this.textEditorFragment.getDecorations(), (float) this.fullBitmap.getWidth() / previewWidth, this.language);
            // Indeterminate and not cancelable; handleResult dismisses it on both success and
            // failure.
            this.progressDialog = ProgressDialog.show(getActivity(), "Processing..", "Please wait...", true, false);
            this.task.execute(layerSettingsArr);
        }
    }

    @Override
    public void onDetach() {
        // Unregisters from the bus and cancels any running task. A cancelled task never reaches
        // onPostExecute, so processing is cleared here for when this fragment is shown again.
        ColorChangeHolder.getBus().unregister(this);
        if (this.task != null) {
            this.task.cancel(true);
            this.task = null;
        }
        this.processing = false;
        super.onDetach();
    }

    @Subscribe
    public void getFilterTypeAndApply(FilterType filterType) {
        applyFilter(filterType);
    }

    @Subscribe
    public void getPhotoFullResolution(BitmapHolder bitmapHolder) {
        // Only stores the bitmap; nothing is rendered from it until reapplyFilter.
        this.fullBitmap = bitmapHolder.bitmap;
    }

    @Subscribe
    public void getPhotoPreview(ThumbnailHolder thumbnailHolder) {
        // A null preview leaves nothing to edit, so the fragment leaves the bus and pops the back
        // stack. The null is still stored, and applyFilter's null check then blocks filtering.
        if (thumbnailHolder.bitmap == null) {
            ColorChangeHolder.getBus().unregister(this);
            getFragmentManager().popBackStack();
        }
        this.previewBitmap = thumbnailHolder.bitmap;
    }

    /**
     * Producer for PreviewHolder: it wraps whatever uploadBitmap holds, which is null before the
     * first full render.
     */
    @Produce
    public PreviewHolder producePhotoUpload() {
        return new PreviewHolder(this.uploadBitmap);
    }

    @Override
    public void onPause() {
        // Saving here lets a recreated view restore the filter through pendingFilter.
        commitFilter();
        super.onPause();
    }

    @Subscribe
    public void setLanguage(FilterRef filterRef) {
        // The language selects the memory-error text in FilterProcessTask. A null event keeps the
        // previous language.
        if (filterRef != null) {
            this.language = filterRef.language;
        }
    }
}
