/*
 * Shows a swipeable three-page tutorial with a Skip button whose label follows the language posted
 * on the ColorChangeHolder bus. onCreateView builds the pages and hands them to
 * TutorialPagerAdapter. It also wires the circle indicator to TutorialPageChangeListener and the
 * fade-out to SkipAnimationListener, and those listeners read and write the package-private fields
 * directly. From onAttach to onDetach the fragment is registered on the bus and reports visibility
 * to an optional listener. onPause snapshots the view, onStop shows that snapshot as the
 * background, and onResume rewinds to the first page.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.event.TutorialPage;
import com.valvaria.iticket.model.Language;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TutorialFragment extends Fragment {

    private TutorialVisibilityListener listener;
    private ViewPager pager;

    /**
     * Null until setLanguage receives a FilterRef. While it is null, updateSkipText leaves the
     * label as inflated.
     */
    Language language;
    TextView skipButton;
    /**
     * Both 200 ms fades are created in onCreateView. The end of fadeOut changes the label and
     * starts fadeIn, so a swap takes 400 ms in all.
     */
    Animation fadeIn;
    Animation fadeOut;

    /**
     * Index of the page on screen. TutorialPageChangeListener compares it with the new position
     * before overwriting it.
     */
    int page;

    /**
     * Raw list of TutorialPage objects. It stays null if building the pages ran out of memory.
     */
    List pages = null;
    private RelativeLayout container;
    private Bitmap background = null;

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, at 4 bytes per pixel, so a
     * 1080×1920 view takes 8,294,400 bytes. Bitmap.createBitmap throws IllegalArgumentException if
     * the width or height is zero.
     */
    public static Bitmap captureView(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas(screenshot);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        return screenshot;
    }

    /**
     * Each page keeps its English string first and its Thai string second in both lists, and its
     * picture as a drawable id, so the page fragments' saved arguments stay small.
     */
    private List createTutorialPages() {
        List pages = new ArrayList();

        ArrayList<String> titleInfo = new ArrayList<>();
        titleInfo.add("Welcome to Major iTicket");
        titleInfo.add("ยินดีต้อนรับสู่ Major iTicket");
        ArrayList<String> textInfo = new ArrayList<>();
        textInfo.add("Welcome to new experience with special ticket for you.");
        textInfo.add("ยินดีต้อนรับเข้าสู่ประสบการณ์ใหม่ กับบัตรชมภาพยนตร์สุดพิเศษในรูปแบบของคุณ");
        pages.add(new TutorialPage(R.drawable.tut1, 0, 0, titleInfo, textInfo));

        // Each page gets fresh lists, so no two pages share a list object.
        titleInfo = new ArrayList<>();
        titleInfo.add("How To");
        titleInfo.add("ใช้งานอย่างไร");
        textInfo = new ArrayList<>();
        textInfo.add("You can decorate your ticket via choosing photo from Gallery or Selfie immediately in your style. Then you can choose filter and insert text uniquely.");
        textInfo.add("คุณสามารถตกแต่งบัตรชมภาพยนตร์ของคุณ ได้ผ่านการใช้รูปภาพจาก Gallery หรือ Selfie ทันทีด้วยสไตล์คุณ จากนั้นยังสามารถเลือกใช้ Filter และใส่ Text ข้อความได้ไม่ซ้ำใคร");
        pages.add(new TutorialPage(R.drawable.tut2, 0, 0, titleInfo, textInfo));

        titleInfo = new ArrayList<>();
        titleInfo.add("Let's Start");
        titleInfo.add("มาเริ่มกันเลย");
        textInfo = new ArrayList<>();
        textInfo.add("Start with decorate photo and bring the 6-digit code to get Photo Ticket on the E-Ticket machine.");
        textInfo.add("เริ่มการตกแต่งรูปภาพ และนำรหัส 6 หลักไปรับ Photo ticket ได้ที่ตู้จำหน่ายบัตรชมภาพยนตร์อัตโนมัติ (E-Ticket)");
        pages.add(new TutorialPage(R.drawable.tut3, 0, 0, titleInfo, textInfo));

        return pages;
    }

    /**
     * Writes only the Skip label, whatever the page. The null checks cover a FilterRef that
     * arrives after onAttach's bus registration but before onCreateView has created the button.
     */
    private void updateSkipText() {
        if (language != null && skipButton != null) {
            // Set text of Skip button
            switch (language) {
                case EN:
                    skipButton.setText("SKIP");
                    break;
                case THAI:
                    skipButton.setText("ข้าม");
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        this.container = (RelativeLayout) view.findViewById(R.id.rlTutorial);

        fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(200);
        fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(200);

        skipButton = (TextView) view.findViewById(R.id.tvSkip);
        skipButton.setTypeface(ITicketApplication.getLightTypeface());
        skipButton.setOnClickListener(new SkipClickListener(this));
        updateSkipText();

        pager = (ViewPager) view.findViewById(R.id.viewPagerTutorial);
        // If building the pages runs out of memory, pages stays null and the pager gets no adapter.
        try {
            pages = createTutorialPages();
        } catch (OutOfMemoryError error) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

        if (pages != null) {
            TutorialPagerAdapter adapter = new TutorialPagerAdapter(this, getChildFragmentManager(), pages);
            pager.setAdapter(adapter);
        }

        CirclePageIndicator circle = (CirclePageIndicator) view.findViewById(R.id.carousel);
        // setViewPager makes the indicator the pager's page listener. The tutorial's listener is
        // therefore set on the indicator, which forwards page changes to it.
        circle.setViewPager(pager);
        circle.setOnPageChangeListener(new TutorialPageChangeListener(this));

        // Once the button has fully faded out, SkipAnimationListener picks Skip or Done from page
        // and language and fades the button back in.
        fadeOut.setAnimationListener(new SkipAnimationListener(this));

        return view;
    }

    /**
     * Registers with ColorChangeHolder, paired with the unregister in onDetach(). VISIBLE is reported
     * only if a listener was set before attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ColorChangeHolder.getBus().register(this);

        if (listener != null) {
            listener.onVisibilityChanged(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A listener set after onAttach still receives GONE from onDetach. Passing null turns the
     * reports off.
     */
    public void setListener(TutorialVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        if (listener != null) {
            listener.onVisibilityChanged(View.GONE);
        }

        // Otto throws IllegalArgumentException when unregistering an object it does not hold. The
        // register in onAttach keeps this call paired.
        ColorChangeHolder.getBus().unregister(this);

        super.onDetach();
    }

    @Override
    public void onStop() {
        // Show the snapshot taken in onPause() as the background
        if (background != null) {
            // setBackground exists from API 16. Older versions use setBackgroundDrawable with the
            // Resources-free constructor, which does not apply the display density.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), background);
                container.setBackground(drawable);
            } else {
                BitmapDrawable drawable = new BitmapDrawable(background);
                container.setBackgroundDrawable(drawable);
            }
            background = null;
        }

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts again from the first page, and page is set to match so the page
        // listener compares from index 0.
        if (pager != null) {
            pager.setCurrentItem(0);
            page = 0;
        }
    }

    @Override
    public void onPause() {
        // The snapshot is taken before super.onPause, while the view is still laid out. onStop
        // then shows it as the background.
        background = captureView(getView());
        super.onPause();
    }

    /**
     * Otto calls this for every FilterRef posted while the fragment is registered. A null ref is
     * ignored, and only the Skip label is refreshed.
     */
    @Subscribe
    public void setLanguage(FilterRef ref) {
        if (ref != null) {
            this.language = ref.language;
            updateSkipText();
        }
    }

}
