/*
 * Keeps a list of decoration items on a stage and routes touch events to them. onTouch places a
 * pending item at the first touch. Otherwise a touch-down on the selected item's handles, or on an
 * item that accepts it, picks the active item. That item then gets every event of the gesture
 * through its MatrixGestureHandler until the finger lifts. Selection reaches the overlay view and
 * the listener through setSelected. sortItems renumbers order values, and maxIndex tracks the top
 * one for addItem.
 */
package com.valvaria.iticket.decoration;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valvaria.iticket.text.TextDecoration;
import com.valvaria.iticket.view.StageRelativeLayout;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DecorationController implements View.OnTouchListener {

	private Context context;

	private List<DecorationItem> items;

    private int stageX, stageY;
    /**
     * Subtracted from every incoming event so that item coordinates are relative to the stage, not
     * the touched view.
     */
    private int offsetX, offsetY;

    private DecorationItem selectedItem;
	/**
	 * pendingItem waits to be placed by the next touch; activeItem gets the current gesture from
	 * touch-down until ACTION_UP, then is reset and cleared.
	 */
	private DecorationItem pendingItem, activeItem;
	private int maxIndex=-1;

	private DecorationListener listener;
    private DecorationManagerOverlayView overlayView;

    /**
     * Set when a touch-down lands on handle 1 of the selected item; the item is removed only if
     * the matching ACTION_UP also lands on that handle.
     */
    private boolean removeOnRelease=false;

    public DecorationController(Context context) {
		this.context = context;
		items = new LinkedList<>();
    }

    /**
     * Returns the nearest handle within 32 pixels, 0 to 3 for the getCorners entries and 4 for one
     * extra point, or -1 if none. For distances {40, 10, 25, 50, 31}, the candidates are 1, 2 and
     * 4, and the result is 1.
     */
    private int hitHandle(DecorationItem item, MotionEvent event) {

        float[][] corners = item.getCorners();
        float[] dists = new float[]{0, 0, 0, 0, 0};
        int i = 0;
        for (float[] corner : corners) {
            dists[i] = (float) Math.hypot(event.getX() - corner[0], event.getY() - corner[1]);
            i += 1;
        }
        // The extra handle sits at (20, height + 23) in item-local space, below the bottom edge,
        // and is mapped through the item's transform, flipped about its center when mirrored.
        float[] rot = new float[]{20, item.getHeight()+23};
        MatrixGestureHandler m = item.getTransform();
        m.mapPointsMirrored(rot, item.mirrored, item.getWidth() / 2f, item.getHeight() / 2f);
        dists[4] = (float) Math.hypot(event.getX() - rot[0], event.getY() - rot[1]);

        int closest = -1;
        for (i = 0; i < dists.length; i++) {
            if (dists[i] <= 32) {
                if (closest == -1 || dists[i] < dists[closest])
                    closest = i;
            }
        }

        return closest;
    }
    private void detachFromGroup(DecorationItem item){
        if(item instanceof TextDecoration){
            // skip the refresh while another text decoration still shares the same main bitmap
            for(DecorationItem other : this.items){
                if(other == item) continue;
                if((other instanceof TextDecoration) && (item instanceof TextDecoration)){
                    if(((TextDecoration) other).getMainBitmap() == ((TextDecoration) item).getMainBitmap()){
                        return;
                    }
                }
            }
            item.refresh();
        }
    }
    /**
     * Renumbers 0 to n-1 after sorting, closing gaps left by removals; an empty list leaves
     * maxIndex at -1.
     */
    public void sortItems() {
        Collections.sort(items, new DepthComparator(this));
        for(int i = 0; i < items.size(); i++){
            items.get(i).setOrder(i);
        }
        maxIndex = items.size()-1;
    }
    public void setStageBounds(int stageX, int stageY, int offsetX, int offsetY){
        this.stageX=stageX;
        this.stageY=stageY;
        this.offsetX=offsetX;
        this.offsetY=offsetY;
    }
    public void setOverlayView(DecorationManagerOverlayView overlayView){
        this.overlayView=overlayView;
    }
    public void removeItem(DecorationItem item){
        if(this.items.contains(item)){
            detachFromGroup(item);
            items.remove(item);
            if(selectedItem == item) setSelected(null);
            sortItems();
        }
    }
	/**
	 * Gives the item the next order above every current one and shifts its transform by (x, y);
	 * the list is not re-sorted here.
	 */
	public void addItem(DecorationItem item, float x, float y) {
        maxIndex+=1;
        item.setOrder(maxIndex);
        item.getTransform().translate(x, y);

        items.add(item);
	}

	public void setListener(DecorationListener listener) {
		this.listener = listener;
	}

    public void setItems(List<DecorationItem> items) {
        if (items != null)
            this.items = items;
    }

    public List<DecorationItem> getItems() {
        if(this.items==null) this.items=new LinkedList<>();
        return this.items;
    }

    /**
     * Items not in the list are ignored, and null clears the selection; the listener hears only
     * about non-null selections.
     */
    public void setSelected(DecorationItem item) {
        if(item == null || items.contains(item)) {
            this.selectedItem = item;
            if(overlayView!=null)
                overlayView.setOverlayFor(this.selectedItem);
            if (selectedItem != null)
                if (listener != null) listener.onDecorationSelected(selectedItem);
        }
    }

    public DecorationItem getSelected() {
        return selectedItem;
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
        boolean handled = true;
        event.offsetLocation(-offsetX, -offsetY);
        boolean active = false;

		// A pending item is placed on whatever event comes first and becomes active and selected;
		// that event is not otherwise processed.
		if (pendingItem != null) {
			addItem(pendingItem, event.getX(), event.getY());
			activeItem = pendingItem;
			setSelected(pendingItem);
			pendingItem = null;
		} else {

            if(selectedItem != null) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    int hit = hitHandle(selectedItem, event);
                    if (hit > -1) {
                        if (hit == 1)
                            removeOnRelease = true;
                        active = true;
                        activeItem = selectedItem;
                        activeItem.alignHandle(hit);
                    }
                }
            }
			if (this.activeItem == null) {
				// The loop does not stop at the first hit, so the last accepting item in the list
				// becomes active; after sortItems, that is the one with the highest order.
				for (DecorationItem item : items) {
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						if(item.handleTouch(event)){
                            activeItem = item;
                            setSelected(item);
                            active = true;
                        }
					}
				}
			}
            if(this.activeItem != null) {
                if (activeItem instanceof TextDecoration) {
                    // Text items require the view to be a StageRelativeLayout; when its gesture
                    // detector consumes an ACTION_UP, the text is reported as tapped.
                    StageRelativeLayout relativeLayout = (StageRelativeLayout) v;
                    GestureDetector detector = relativeLayout.getGestureDetector();
                    if(detector.onTouchEvent(event)){
                        if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                            TextDecoration decoration = ((TextDecoration) activeItem);
                            if (listener != null)
                                listener.onTextSelected(decoration);
                        }
                    }
                }
                activeItem.getTransform().handleTouch(event);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Testing again on release confirms the finger is still on handle 1 before the
                    // item is removed.
                    int hit = hitHandle(selectedItem, event);
                    if (hit == 1 && removeOnRelease){
                        removeItem(selectedItem);
                    }
                    removeOnRelease=false;
                    activeItem.reset();
                    activeItem = null;
                }
            }else{
                // No item took the touch, so the selection is cleared and handled becomes false,
                // letting the event go on to other listeners.
                setSelected(null);
                handled = active;
            }



           if(overlayView != null) {
                overlayView.setOverlayFor(selectedItem);
            }
		}
		return handled;
	}
}
