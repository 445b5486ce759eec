/*
 * Shows a vertical wheel of item views taken from a WheelViewAdapter, without adding them as
 * children. It builds views for the current item plus a margin on each side, then measures them
 * and draws them itself in equal slots around the centre. Drags reach doScroll straight from a
 * GestureDetector. Flings and the final settle run a Scroller, which scrollRunnable polls on each
 * animation frame and feeds into doScroll as deltas. doScroll keeps scrollingOffset within a slot
 * by moving currentItem, and the next measure or draw then rebuilds the item views.
 */
package com.obnorel.android.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.obnorel.android.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：竖直滚动选择一项，当前项停在中间。
 * Items come from a WheelViewAdapter and are drawn in equal slots; a drag or fling scrolls them
 * and the wheel then settles on the nearest item.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 36;
    /**
     * Duration in ms of the Scroller run that brings the wheel to rest on an item.
     */
    private static final int SETTLE_DURATION = 400;
    /**
     * Top to bottom of the upper shadow: the rows farthest from the centre fade most.
     */
    private static final int[] SHADOW_COLORS = {0xEFFFFFFF, 0xAFFFFFFF, 0x00FFFFFF};

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private boolean drawShadows = true;
    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /**
     * Height of one slot: the tallest item seen since the adapter was set.
     */
    private int itemHeight = 0;
    /**
     * Views of the items firstItem, firstItem + 1, ... around the current one.
     */
    private final List<View> itemViews = new ArrayList<>();
    /**
     * Runs parallel to itemViews and marks views that came from getEmptyItem, so each view goes
     * back to the matching recycle pool.
     */
    private final List<Boolean> itemIsEmpty = new ArrayList<>();
    /**
     * Views from the last build, offered back to the adapter for reuse; filler views have their
     * own pool, so a real item never receives one.
     */
    private final LinkedList<View> recycledItems = new LinkedList<>();
    private final LinkedList<View> recycledEmptyItems = new LinkedList<>();
    /**
     * Adapter index of itemViews' first view; it can be negative or past the end, and filler views
     * then occupy those slots.
     */
    private int firstItem;
    /**
     * The currentItem the views were built for; once the selection moves, the mismatch forces a
     * rebuild.
     */
    private int builtCurrentItem = -1;
    private boolean itemsDirty = true;
    /**
     * Only a parent for inflating item views; it never holds them.
     */
    private FrameLayout itemsParent;

    /**
     * How far (px) the items are moved down from their rest position; always less than a slot.
     */
    private int scrollingOffset;
    /**
     * True between onScrollingStarted and onScrollingFinished, so each is sent once per scroll.
     */
    private boolean isScrollingPerformed;
    /**
     * Tells scrollRunnable whether the scroller is running a settle, which ends the scroll, or a
     * fling, which is followed by a settle.
     */
    private boolean isSettling;
    /**
     * Scroller Y seen on the last frame; scrollRunnable turns its change into a delta, so it is
     * reset to 0 before each fling or settle.
     */
    private int lastScrollY;
    private GestureDetector gestureDetector;
    private Scroller scroller;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    /**
     * Adapter changes only mark the views dirty; they are rebuilt on the next measure or draw.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        itemsParent = new FrameLayout(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old position minus the new one, so negating it gives a positive
                // delta when the finger moves down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Flings from 0 with effectively unbounded limits; doScroll applies the wheel's
                // own ends as the positions arrive.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                startScrolling();
                postOnAnimation(scrollRunnable);
                return true;
            }
        });
        // After a long press the detector stops reporting scrolls for that gesture, so a slow
        // press-and-drag would not move the wheel.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
            // The new list may be shorter than the old one.
            int count = viewAdapter.getItemsCount();
            if (count > 0 && currentItem >= count) {
                currentItem = count - 1;
            }
        }
        // Views of the old adapter are not handed to the new one.
        itemViews.clear();
        itemIsEmpty.clear();
        recycledItems.clear();
        recycledEmptyItems.clear();
        // Zeroing lets the new items set a smaller slot height, since measureItems only grows it
        // from this value.
        itemHeight = 0;
        scrollingOffset = 0;
        invalidateItems();
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects an item without animation and tells the changing listeners. Out of range indexes
     * wrap round on a cyclic wheel and are ignored otherwise.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // The double modulo also wraps negative indexes: with 10 items, -3 gives 7 and 12
            // gives 2.
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // The old offset belonged to the old item; keeping it would draw the new item off centre.
        scrollingOffset = 0;
        // Iterates over a copy, so a listener may add listeners while being notified.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    /**
     * A cyclic wheel goes on from the last item to the first.
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateItems();
    }

    /**
     * Whether the rows above and below the centre are faded.
     */
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateItems();
        requestLayout();
    }

    /**
     * Drawable laid over the centre slot to mark the selection.
     */
    public void setWheelForeground(int resource) {
        centerDrawable = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    private void invalidateItems() {
        itemsDirty = true;
        invalidate();
    }

    /**
     * Until an item has been measured, falls back to an even share of the view height, and before
     * layout to a fixed dp size.
     */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getHeight() > 0) {
            return getHeight() / visibleItems;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
    }

    /**
     * Makes the item views for the current item and visibleItems / 2 + 1 items each side, reusing
     * the views of the previous build.
     */
    private boolean rebuildItemsIfNeeded() {
        if (!itemsDirty && builtCurrentItem == currentItem) {
            return false;
        }
        itemsDirty = false;
        builtCurrentItem = currentItem;
        for (int i = 0; i < itemViews.size(); i++) {
            (itemIsEmpty.get(i) ? recycledEmptyItems : recycledItems).add(itemViews.get(i));
        }
        itemViews.clear();
        itemIsEmpty.clear();
        if (viewAdapter == null) {
            return true;
        }
        int count = viewAdapter.getItemsCount();
        // One extra item on each side fills the slot that comes into view during a partial scroll.
        // Example: 5 visible items give half = 3, so seven views from currentItem - 3 to
        // currentItem + 3.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int index = firstItem; index <= currentItem + half; index++) {
            View view = null;
            if (isCyclic && count > 0) {
                // An empty pool gives null, so the adapter gets no view to reuse.
                view = viewAdapter.getItem(((index % count) + count) % count, recycledItems.poll(), itemsParent);
            } else if (index >= 0 && index < count) {
                view = viewAdapter.getItem(index, recycledItems.poll(), itemsParent);
            }
            // Indexes off a non-cyclic list, or a null from the adapter, get a filler view, so the
            // list position always equals index - firstItem, as drawItems expects.
            boolean empty = view == null;
            if (empty) {
                view = viewAdapter.getEmptyItem(recycledEmptyItems.poll(), itemsParent);
                if (view == null) {
                    view = new View(getContext());
                }
            }
            itemViews.add(view);
            itemIsEmpty.add(empty);
        }
        return true;
    }

    /**
     * Measures and lays out the item views at the given width; the slot height follows the
     * tallest item. Returns whether the slot height changed.
     */
    private boolean measureItems(int width) {
        // Width 0 measures items at their natural width, as needed while the wheel's own width is
        // still being chosen.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int tallest = itemHeight;
        for (View view : itemViews) {
            view.measure(widthSpec, heightSpec);
            // The items have no parent, so they are laid out here by hand; drawItems relies on
            // these measured sizes.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            tallest = Math.max(tallest, view.getMeasuredHeight());
        }
        boolean changed = tallest != itemHeight;
        itemHeight = tallest;
        return changed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        rebuildItemsIfNeeded();

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // A natural-width pass finds the widest item; the pass after it then fixes every item
            // at the chosen width.
            measureItems(0);
            width = getSuggestedMinimumWidth();
            for (View view : itemViews) {
                width = Math.max(width, view.getMeasuredWidth());
            }
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        measureItems(width);
        // Example: 40 px slots and 5 visible items ask for 200 px.
        int height = Math.max(getItemHeight() * visibleItems, getSuggestedMinimumHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // A taller item than before makes the wheel itself taller.
        if ((rebuildItemsIfNeeded() || isAnyItemLayoutRequested()) && measureItems(getWidth())) {
            requestLayout();
        }
        drawItems(canvas);
        drawCenter(canvas);
        if (drawShadows) {
            drawShadows(canvas);
        }
    }

    /**
     * True when an item view changed its own size, e.g. a new text size set from outside.
     */
    private boolean isAnyItemLayoutRequested() {
        for (View view : itemViews) {
            if (view.isLayoutRequested()) {
                return true;
            }
        }
        return false;
    }

    private void drawItems(Canvas canvas) {
        int slot = getItemHeight();
        // Top of the centre slot, moved by the scroll. Example: height 200, slot 40 and offset 10
        // give 90, and the item before the current one then sits at 50.
        int currentTop = (getHeight() - slot) / 2 + scrollingOffset;
        for (int i = 0; i < itemViews.size(); i++) {
            int top = currentTop + (firstItem + i - currentItem) * slot;
            if (top + slot < 0 || top > getHeight()) {
                continue;
            }
            View view = itemViews.get(i);
            canvas.save();
            // Centres an item shorter than the slot within it.
            canvas.translate(0, top + (slot - view.getMeasuredHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
    }

    private void drawCenter(Canvas canvas) {
        if (centerDrawable == null) {
            return;
        }
        int center = getHeight() / 2;
        int half = getItemHeight() / 2;
        centerDrawable.setBounds(0, center - half, getWidth(), center + half);
        centerDrawable.draw(canvas);
    }

    private void drawShadows(Canvas canvas) {
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
        }
        // Each shadow covers the whole area above or below the centre slot.
        int height = (getHeight() - getItemHeight()) / 2;
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            // Consuming the event even with nothing to scroll keeps it from reaching the parent's
            // own touch handling.
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch stops a running fling or settle; a parent must not take the drag away.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            scroller.forceFinished(true);
            removeCallbacks(scrollRunnable);
            isSettling = false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // After a drag without a fling the detector does not handle the up event, so the wheel
        // settles here; after a fling, scrollRunnable settles once the fling ends.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            settle();
        }
        return true;
    }

    /**
     * Moves the items by delta px; whole slots passed change the current item. A wheel that is
     * not cyclic stops at its first and last items.
     */
    private void doScroll(int delta) {
        int slot = getItemHeight();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        scrollingOffset += delta;
        if (slot == 0 || count == 0) {
            scrollingOffset = 0;
            return;
        }
        // Integer division truncates toward zero, so shift counts whole slots passed in either
        // direction. Example: slot 40 and offset 95 give shift 2, pos = currentItem - 2 and a
        // remaining offset of 15.
        int shift = scrollingOffset / slot;
        int pos = currentItem - shift;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // Clamping shift as well keeps the remaining offset measured from the end item
            // actually reached.
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - shift * slot;
        // At an end, any movement beyond it is dropped and a running fling is stopped there.
        if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
            offset = 0;
            scroller.forceFinished(true);
        }
        // setCurrentItem resets scrollingOffset to 0, which is why the remaining offset is
        // assigned only after it.
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * Scrolls to the nearest item so that it rests in the centre slot.
     */
    private void settle() {
        int slot = getItemHeight();
        if (scrollingOffset == 0 || slot == 0) {
            finishScrolling();
            return;
        }
        int distance;
        // Example: slot 40 and offset 25 is past half, so distance = 40 - 25 = 15 more, and
        // doScroll moves to the previous item; offset 15 gives distance -15, back to the same
        // item.
        if (Math.abs(scrollingOffset) <= slot / 2) {
            distance = -scrollingOffset;
        } else {
            distance = scrollingOffset > 0 ? slot - scrollingOffset : -slot - scrollingOffset;
        }
        lastScrollY = 0;
        isSettling = true;
        // The target is negated because scrollRunnable passes lastScrollY - currY to doScroll,
        // which reverses the sign again.
        scroller.startScroll(0, 0, 0, -distance, SETTLE_DURATION);
        postOnAnimation(scrollRunnable);
    }

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // More frames follow while the scroller runs; doScroll may force it to finish at an
            // end of the list.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (isSettling) {
                isSettling = false;
                finishScrolling();
            } else {
                // A fling that has stopped usually rests between slots, so a settle follows; that
                // settle's end finishes the scroll.
                settle();
            }
        }
    };

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
