/*
 * Builds the back of a photo card: a QR code of the picture code, plus a caption and description
 * in the current language. The code and a path are read from the fragment arguments in onCreate,
 * and the QR drawable is generated in onCreateView. Language arrives as FilterRef events while the
 * fragment is attached. updateTexts runs from both onCreateView and setLanguage, so the texts are
 * right whichever happens first; before any language arrives, the English texts are shown.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.model.Language;

public class PhotoCardBackFragment extends Fragment {
    private Language language;
    private String pictureCode;
    private ImageView barcodeView;
    private TextView pictureCodeView;
    private TextView descriptionView;
    private String photoPath;

    // A margin below -4 is clamped; a negative margin crops the code's quiet zone.
    private BitmapDrawable generateQrCode(String str, int margin, int onColor, int offColor) {
        if (margin < -4) {
            margin = -4;
        }
        com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
        BitmapDrawable bitmapDrawable = null;
        com.google.zxing.common.BitMatrix matrix;
        try {
            // With width and height 0, ZXing returns the matrix at its smallest size, one pixel
            // per module including its quiet zone. An encoding failure yields a null drawable.
            matrix = writer.encode(str, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
        } catch (com.google.zxing.WriterException e) {
            return bitmapDrawable;
        }
        Bitmap bitmap;
        int x;
        try {
            // The bitmap is matrix.getWidth() + 2 × margin on each side. With margin -4 and matrix.getWidth() of
            // 33, it is 25 wide and x runs from 4 to 28, writing pixels 0 to 24.
            bitmap = Bitmap.createBitmap(matrix.getWidth() + (margin * 2), matrix.getHeight() + (margin * 2), Bitmap.Config.RGB_565);
            if (bitmap == null) {
                return null;
            }
            x = -margin;
        } catch (OutOfMemoryError e) {
            return bitmapDrawable;
        }
        for (; x < matrix.getWidth() + margin; x++) {
            for (int y = -margin; y < matrix.getHeight() + margin; y++) {
                // Each module becomes one pixel, onColor where the cell is set and offColor
                // elsewhere; the card passes black on white.
                bitmap.setPixel(x + margin, y + margin, matrix.get(x, y) ? onColor : offColor);
            }
        }
        bitmapDrawable = new BitmapDrawable(getActivity().getResources(), bitmap);
        // Turning off anti-aliasing and bitmap filtering keeps module edges sharp, instead of
        // blurred, when the ImageView scales the small bitmap up.
        bitmapDrawable.setAntiAlias(false);
        bitmapDrawable.setFilterBitmap(false);
        return bitmapDrawable;
    }

    /**
     * Needs both text views, so a call before onCreateView changes nothing.
     */
    private void updateTexts() {
        if (this.pictureCodeView != null && this.descriptionView != null) {
            if (this.language == null) {
                this.pictureCodeView.setText("PICTURE CODE " + this.pictureCode);
                this.descriptionView.setText("Show QR code to get ticket at Ticketing machine");
                return;
            }
            switch (this.language) {
                case EN:
                    this.pictureCodeView.setText("PICTURE CODE " + this.pictureCode);
                    this.descriptionView.setText("Show QR code to get ticket at Ticketing machine");
                    return;
                case THAI:
                    this.pictureCodeView.setText("รหัสภาพ " + this.pictureCode);
                    this.descriptionView.setText("สามารถนำ QR Code แสกนรับ Photo ticket ได้ที่ตู้จำหน่ายบัตรชมภาพยนตร์อัตโนมัติ (E-Ticket)");
                    return;
                // Any other language leaves the texts as they are.
                default:
                    return;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ColorChangeHolder.getBus().register(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        this.pictureCode = getArguments().getString("code");
        this.photoPath = getArguments().getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_photocard_back, viewGroup, false);
        this.barcodeView = (ImageView) view.findViewById(R.id.ivBarcode);
        // A margin of -4 removes the four-module quiet zone ZXing adds, leaving only the code's
        // modules in the drawable.
        this.barcodeView.setImageDrawable(generateQrCode(this.pictureCode, -4, Color.BLACK, Color.WHITE));
        this.descriptionView = (TextView) view.findViewById(R.id.tvQRCodeDescription);
        this.descriptionView.setTypeface(ITicketApplication.getLightTypeface());
        // The picture-code font is loaded from the app's assets each time the view is created.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/DB HelvethaicaMon X Bd It v3.2.ttf");
        this.pictureCodeView = (TextView) view.findViewById(R.id.tvPhotoCode);
        this.pictureCodeView.setTypeface(typeface);
        updateTexts();
        return view;
    }

    @Override
    public void onDetach() {
        ColorChangeHolder.getBus().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void setLanguage(FilterRef filterRef) {
        if (filterRef != null) {
            this.language = filterRef.language;
            updateTexts();
        }
    }
}
