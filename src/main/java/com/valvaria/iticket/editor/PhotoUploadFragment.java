/*
 * Runs the upload screen: the edited photo, a cancel link, a hidden progress bar and percentage,
 * and a done button. The bitmap and language come from PreviewHolder and FilterRef bus events
 * received while attached, and they must arrive before onCreateView to affect the view. Tapping
 * done leads through DoneClickListener to uploadPhoto, which sends the saved file as a multipart
 * form with OkHttp. UploadProgressForwarder and UploadCallback report back on the UI thread
 * through the package-private views.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Headers;
import com.squareup.otto.Subscribe;
import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;
import com.valvaria.iticket.model.Language;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.event.PreviewHolder;
import com.valvaria.iticket.upload.FileRequestBody;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.view.ImageFrameView;

import java.io.File;

public class PhotoUploadFragment extends Fragment {
    /**
     * Set only by the PreviewHolder subscriber. If none has arrived by onCreateView, the image
     * view is given null.
     */
    Bitmap photoBitmap = null;
    ImageFrameView croppedView;
    ProgressBar progressBar;
    /**
     * percentText is hidden until an upload starts, while cancelText is shown. The error path puts
     * them back this way.
     */
    TextView percentText, cancelText;
    ImageView doneButton;

    Language language;
    /**
     * One client per fragment, used by every upload it starts.
     */
    private final OkHttpClient httpClient = new OkHttpClient();


    /**
     * Asks the media scanner to index the saved file so it appears in gallery apps. A null path
     * from a failed save is skipped.
     */
    void scanMediaFile(String path) {
        if (path != null) {
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Uri.fromFile(new File(path)));
            getActivity().sendBroadcast(scanFileIntent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload, container, false);

        croppedView = (ImageFrameView) view.findViewById(R.id.ivPhotoCropped);
        // Reads the bitmap only here. A PreviewHolder arriving later updates the field but not the
        // view.
        croppedView.setImageBitmap(photoBitmap);


        percentText = (TextView) view.findViewById(R.id.tvPercent);
        percentText.setTypeface(ITicketApplication.getMediumTypeface());
        // Reset to 0% each time the view is built. ProgressRunnable overwrites it as the upload
        // proceeds.
        percentText.setText("0%");
        percentText.setVisibility(View.GONE);

        cancelText = (TextView) view.findViewById(R.id.tvCancel);
        cancelText.setTypeface(ITicketApplication.getLightTypeface());
        // Only EN gives the English word. A null language, when no FilterRef has arrived yet, gets
        // the other text.
        cancelText.setText(language == Language.EN ? "Cancel" : "ยกเลิก");
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(new CancelClickListener(this));

        progressBar = (ProgressBar) view.findViewById(R.id.pbUpload);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        doneButton = (ImageView) view.findViewById(R.id.btDone);
        doneButton.setOnClickListener(new DoneClickListener(this));
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here, before onCreate and onCreateView, lets PreviewHolder and FilterRef
        // fill the fields before the view reads them.
        ColorChangeHolder.getBus().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends a single form part named photo_file, whose bytes FileRequestBody reads from the file
     * while reporting progress to UploadProgressForwarder. enqueue returns at once, and
     * UploadCallback later gets the result on a background thread. The local path goes with the
     * callback so the file can be copied after success.
     */
    public void uploadPhoto(String path) {
        File photoFile = new File(path);
        RequestBody body = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"photo_file\"; filename=\"file.jpg\""),
                    new FileRequestBody(photoFile, "image/jpg", new UploadProgressForwarder(this)))
                .build();

        Request request = new Request.Builder()
                .url("http://upload.example/api/upload.php")
                .post(body)
                .build();

        httpClient.newCall(request).enqueue(new UploadCallback(this, path));
    }

    @Override
    public void onDetach() {
        // Matches the register in onAttach.
        ColorChangeHolder.getBus().unregister(this);
        super.onDetach();
    }

    /**
     * Only stores the bitmap, so the view must be built after this to show it.
     */
    @Subscribe
    public void getPhotoUpload(PreviewHolder preview) {
        photoBitmap = preview.bitmap;
    }

    @Subscribe
    public void setLanguage(FilterRef ref) {
        if (ref != null) {
            language = ref.language;
        }
    }
}
