package com.obnorel.android.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obnorel.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮文字适配器的基类：子类只提供条目数和条目文字。
 * The item at the current index is drawn larger and darker than the rest.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * Item resource meaning "no layout": a TextView is created in code.
     */
    protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /**
     * 0 as a text resource means the item view itself is the TextView (see getTextView).
     */
    protected static final int NO_RESOURCE = 0;

    private static final int DEFAULT_TEXT_SIZE = 14;
    /**
     * The current item is this many sp larger than the others.
     */
    private static final int CURRENT_TEXT_SIZE_INCREASE = 3;

    private final Context context;
    private final LayoutInflater inflater;
    private final int itemResourceId;
    private final int itemTextResourceId;
    private int currentIndex;
    private int textSize = DEFAULT_TEXT_SIZE;

    /**
     * Every text view handed out for an item, so callers can restyle them.
     */
    private final ArrayList<View> textViews = new ArrayList<>();
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        // -1 marks no item as current, so every item is drawn in the normal style.
        this(context, -1, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
    }

    /**
     * @param currentIndex       index of the current item, -1 for none
     * @param itemResource       layout of an item
     * @param itemTextResource   id of the TextView inside that layout
     */
    protected AbstractWheelTextAdapter(Context context, int currentIndex, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.currentIndex = currentIndex;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    /**
     * 条目文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0..count-1 get no view. Because of this check, a current index of -1
        // never matches an item.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // Null text shows as empty, so a reused view never keeps an earlier item's text.
            textView.setText(text == null ? "" : text);
            // Styled on every bind, because a reused view may have been the current item before.
            configureTextView(textView, index == currentIndex);
            // The wheel hands the same views back, so contains keeps one entry per view.
            if (!textViews.contains(textView)) {
                textViews.add(textView);
            }
        }
        return convertView;
    }

    /**
     * There is no layout for empty items: a given view is used again as it is, and null lets the
     * wheel make a blank one.
     */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Marks the item drawn as current; the wheel redraws its items.
     */
    public void setCurrentIndex(int index) {
        if (currentIndex != index) {
            currentIndex = index;
            notifyDataChangedEvent();
        }
    }

    /**
     * Text size of the items in sp.
     */
    public void setTextSize(int size) {
        if (textSize != size) {
            textSize = size;
            notifyDataChangedEvent();
        }
    }

    /**
     * The text views of the items made so far (the wheel reuses them while scrolling).
     */
    public ArrayList<View> getTestViews() {
        return textViews;
    }

    private void notifyDataChangedEvent() {
        // Iterates a copy, so an observer may unregister itself inside onChanged.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    private void configureTextView(TextView view, boolean current) {
        // With the default of 14 sp, the current item is 17 sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, current ? textSize + CURRENT_TEXT_SIZE_INCREASE : textSize);
        view.setTextColor(ContextCompat.getColor(context, current ? R.color.text_dark : R.color.text_lightest));
        // Only TextViews made in code get gravity, one line and padding; an inflated layout keeps
        // its own.
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
            view.setGravity(Gravity.CENTER);
            view.setLines(1);
            // 8 dp converted for the screen's density, e.g. 24 px at a density of 3.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            view.setPadding(0, padding, 0, padding);
        }
    }

    private TextView getTextView(View view, int textResource) {
        // With no text id, the item view itself must be a TextView. Otherwise this returns null
        // and getItem leaves the view unfilled.
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        }
        if (textResource != NO_RESOURCE) {
            View textView = view.findViewById(textResource);
            if (textView instanceof TextView) {
                return (TextView) textView;
            }
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            return new TextView(context);
        }
        // attachToRoot is false: the wheel adds the view itself, and parent only supplies layout
        // params.
        return inflater.inflate(resource, parent, false);
    }
}
