/*
 * Receives the upload result on OkHttp's background thread and does every screen change on the UI
 * thread. A failed call or an unusable reply shows the error dialog through ShowErrorRunnable. On
 * success it reads a code from the JSON reply and copies the uploaded file into the app's photo
 * directory under that code. It then posts UploadSuccessRunnable and opens MainActivity with the
 * path and code.
 */
package com.valvaria.iticket.editor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valvaria.iticket.activity.MainActivity;
import com.valvaria.iticket.bus.IoUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCallback implements Callback {
    final PhotoUploadFragment fragment;
    /**
     * The local file that was uploaded, copied into the photo directory after a good reply.
     */
    final String path;

    UploadCallback(PhotoUploadFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    /**
     * OkHttp calls this when the request could not complete, for example with no connection. Views
     * are touched only inside the runnable.
     */
    @Override
    public void onFailure(Request request, IOException e) {
        Log.e("tester", e.toString() + "\n" + request.toString());
        fragment.getActivity().runOnUiThread(new ShowErrorRunnable(this));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // Only replies with a 2xx status are read.
        if (response.isSuccessful()) {
            // string() reads and consumes the whole body, so it is read once and kept in s.
            String s = response.body().string();
            Log.d("tester", s);

            String code = "";
            String photoPath = "";
            try {
                // A reply that is not valid JSON throws here and takes the same error path as a
                // missing code.
                JSONObject json = new JSONObject(s);
                code = json.getString("code");
                File photoDir = new File(fragment.getActivity().getFilesDir(), "photo");
                File photoFile = new File(photoDir, code + ".jpg");
                // The copy happens only when the target resolves inside files/photo. A code like
                // "../x" resolves to files/x.jpg, so nothing is copied and photoPath stays empty.
                if (photoFile.getCanonicalPath().startsWith(photoDir.getCanonicalPath() + File.separator)) {
                    photoPath = fragment.getActivity().getFilesDir() + "/photo/" + code + ".jpg";
                    // A photo that could not be kept is a failure too, not a card to open.
                    if (!IoUtils.copyFile(path, photoPath)) {
                        fragment.getActivity().runOnUiThread(new ShowErrorRunnable(this));
                        return;
                    }
                }
            } catch (JSONException e) {
                // No code in the answer: shown as the failure it is, not as an upload.
                fragment.getActivity().runOnUiThread(new ShowErrorRunnable(this));
                return;
            }

            // The success runnable goes to the UI thread, while the intent below is started from
            // this background thread.
            fragment.getActivity().runOnUiThread(new UploadSuccessRunnable(this));

            Bundle b = new Bundle();
            b.putString("path", photoPath);
            b.putString("code", code);
            Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is reused. Activities above
            // it are removed, and the intent is delivered to its onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("mode", 1);
            intent.putExtra("bundle", b);
            fragment.startActivity(intent);
        }
    }
}
