/*
 * Ties each row's ZSwipeItem open state to the adapter position rather than to the recycled view.
 * getView maps the row's ZSwipeItem to its position. A StateListener records which positions open
 * or close, and a layout listener reapplies that record without animation each time the row is
 * laid out.
 */
package cn.solmevia.plane.widget.zlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for rows holding a ZSwipeItem. It remembers which positions are open, so a recycled row
 * shows the state of its new position, and in Mode.Single opening a row closes the others.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    private Mode mMode = Mode.Single;
    /**
     * Positions currently open; in Mode.Single at most one after each onOpen.
     */
    private final Set<Integer> mOpenPositions = new HashSet<Integer>();
    /**
     * Each created ZSwipeItem and the position it shows now; keys stay as views are recycled, and
     * getView overwrites the values.
     */
    private final Map<ZSwipeItem, Integer> mItemPositions = new HashMap<ZSwipeItem, Integer>();

    /**
     * Id of the ZSwipeItem inside the row layout.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    /**
     * Called on a recycled row before fillValues, to clear what the old row showed.
     */
    protected abstract void avoidImg(View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
            ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position));
            // Listeners are added only when a row is created, so a recycled row never gets a
            // second set.
            swipeItem.addSwipeListener(new StateListener());
            swipeItem.addOnLayoutListener(new OnSwipeLayoutListener() {
                @Override
                public void onLayout(ZSwipeItem layout) {
                    // A position missing from the map looks up null, which is never in the set, so
                    // the row closes.
                    if (mOpenPositions.contains(mItemPositions.get(layout))) {
                        layout.open(false);
                    } else {
                        layout.close(false);
                    }
                }
            });
        } else {
            avoidImg(convertView);
        }
        ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position));
        mItemPositions.put(swipeItem, position);
        fillValues(position, convertView);
        // Forces a layout so the layout listener opens or closes the item for its new position.
        swipeItem.requestLayout();
        return convertView;
    }

    private class StateListener extends SimpleSwipeListener {

        @Override
        public void onStartOpen(ZSwipeItem layout) {
            if (mMode == Mode.Single) {
                // As soon as one row starts opening, every other known row that is not closed is
                // closed with animation.
                for (ZSwipeItem item : mItemPositions.keySet()) {
                    if (item != layout && !item.isClosed()) {
                        item.close();
                    }
                }
            }
        }

        @Override
        public void onOpen(ZSwipeItem layout) {
            if (mMode == Mode.Single) {
                mOpenPositions.clear();
            }
            mOpenPositions.add(mItemPositions.get(layout));
        }

        @Override
        public void onClose(ZSwipeItem layout) {
            mOpenPositions.remove(mItemPositions.get(layout));
        }
    }
}
