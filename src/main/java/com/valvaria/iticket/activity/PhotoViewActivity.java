/*
 * Shows one photo as a card that flips between a front and a back fragment, with close and delete
 * buttons over it. The card flips on a tap, or once automatically after a delay that arrives as an
 * IntHolder event on the shared bus; that pending flip runs through handler and flipRunnable. The
 * fragment back stack decides which face shows: an entry means the back card is up. FilterRef bus
 * events set the language used by the delete prompt, and the path from the intent bundle names the
 * file that a confirmed delete removes.
 */
package com.valvaria.iticket.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.editor.PhotoCardBackFragment;
import com.valvaria.iticket.editor.PhotoCardFragment;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.event.IntHolder;
import com.valvaria.iticket.model.Language;

public class PhotoViewActivity extends Activity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Mirrors whether the back card is showing; onBackStackChanged keeps it in step with the back
     * stack.
     */
    private boolean showingBack = false;
    private ImageView closeButton;
    private ImageView deleteButton;
    private String photoCode;
    /**
     * Null until a FilterRef event sets it; DeleteClickListener reads it to word its prompt.
     */
    Language language;
    /**
     * Read from the intent bundle in onCreate; DeleteConfirmCallback deletes the file it names.
     */
    String photoPath;
    /**
     * Created with the activity on the main thread, so the delayed flip also runs there.
     */
    Handler handler = new Handler();
    /**
     * Set once the card has been flipped to the back, so later delay events schedule no further
     * automatic flip.
     */
    private boolean flipDone;

    /**
     * A runnable that is used to flip the page automatically
     */
    Runnable flipRunnable = new FlipCardRunnable(this);

    private void setFullScreen() {
        // Below Jelly Bean the window flag hides the status bar; newer versions set the fullscreen
        // system UI flag on the decor view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Toggles the face: from the back it pops the back-stack entry, which brings the front card
     * back; from the front it pushes the back fragment with flip animations.
     */
    final void flipCard() {
        if (showingBack) {
            // showingBack is not cleared here; onBackStackChanged resets it once the pop has run.
            getFragmentManager().popBackStack();
        } else {
            showingBack = true;
            PhotoCardBackFragment newFragment = new PhotoCardBackFragment();
            // The back fragment gets the same bundle as the front, so both faces describe the same
            // photo.
            newFragment.setArguments(getIntent().getBundleExtra("bundle"));

            // The first animator pair plays on this replace and the second pair on the pop, so
            // turning back flips the other way; commitAllowingStateLoss lets a timed flip commit
            // even after state has been saved, where commit would throw.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                            R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                    .replace(R.id.container, newFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            // Marking the flip done here stops FlipCardDelay from scheduling any later automatic
            // flip.
            flipDone = true;
        }
    }

    /**
     * Each IntHolder on the bus schedules an automatic flip after value milliseconds unless a flip
     * has already been made; for example 2000 flips the card two seconds later.
     */
    @Subscribe
    public void FlipCardDelay(IntHolder holder) {
        if (!flipDone)
            handler.postDelayed(flipRunnable, holder.value);
    }

    @Override
    public void onBackStackChanged() {
        // One or more entries means the back card is up; zero entries, after a pop, means the
        // front.
        showingBack = getFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the window's background drawable, so only the layout's own backgrounds are
        // drawn.
        getWindow().setBackgroundDrawable(null);
        setFullScreen();

        // Register with the event bus
        // Registered before the views exist and unregistered in onDestroy, so events can arrive
        // during setup.
        ColorChangeHolder.getBus().register(this);

        setContentView(R.layout.fragment_photocard);

        closeButton = (ImageView) findViewById(R.id.btClose);
        closeButton.setOnClickListener(new CloseClickListener(this));

        deleteButton = (ImageView) findViewById(R.id.btDelete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        final FrameLayout cardContainer = (FrameLayout) findViewById(R.id.container);
        // A tap anywhere on the card container flips it and cancels any pending automatic flip.
        cardContainer.setOnClickListener(new CardClickListener(this));

        // The intent must carry a "bundle" extra with "code" and "path" strings; without the
        // bundle the next line throws a NullPointerException.
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        photoCode = bundle.getString("code");
        photoPath = bundle.getString("path");

        final PhotoCardFragment fragment = new PhotoCardFragment();
        fragment.setArguments(bundle);
        // The front card is added without a back stack entry, so Back pops only the back card and
        // then leaves the activity. A recreated activity gets its cards back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction().add(R.id.container, fragment).commit();
        }
        // A restored back stack entry means the back card is showing, so the one flip is done.
        showingBack = getFragmentManager().getBackStackEntryCount() > 0;
        flipDone = showingBack;
        // The listener is added after the starting state has been read, so it only follows later
        // back-stack changes.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending flip keeps it from running on a destroyed activity; unregistering
        // stops further bus events reaching it.
        handler.removeCallbacks(flipRunnable);
        ColorChangeHolder.getBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void setLanguage(FilterRef ref) {
        if (ref!=null)
            language = ref.language;
    }
}
