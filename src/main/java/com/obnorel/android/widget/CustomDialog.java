/*
 * Builds a modal dialog with an optional title, a body and up to two buttons. The Builder collects
 * settings, and build() turns them into one CustomDialog that it caches, so create() and show()
 * return or show that same instance, and setters called afterwards no longer affect it. The body
 * comes from at most one source, checked in order: a custom content view, then the message text or
 * resource, then a list of plain or single-choice items, which is used only when no message is
 * set. SimpleListItemAdapter renders the items and tracks the checked row. Which buttons appear,
 * and their backgrounds, depend on which button texts are non-empty.
 */
package com.obnorel.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.obnorel.android.Application;
import com.obnorel.android.base.R;
import com.midatia.common.base.ListBaseAdapter;

import java.util.Arrays;

/**
 * Description: 用来展示Message并支持一个可选标题的Dialog
 */

public class CustomDialog extends Dialog {

    /**
     * Hosts either a custom content view or the item list. The layout listener in the constructor
     * caps its height.
     */
    RelativeLayout container;
    TextView message;
    TextView negative;
    TextView positive;
    TextView title;
    View msgContainer;
    View bottomSplit;


    /**
     * Inflates dialog_custom and binds its views. The Builder fills them in after construction and
     * before the dialog is shown.
     */
    public CustomDialog(Context context) {
        super(context, R.style.Widget_Dialog_Custom);
        // Android requires window features to be requested before setContentView. The title
        // feature is removed, and the layout's own title view is used instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        container = (RelativeLayout) view.findViewById(R.id.container);
        negative = (TextView) view.findViewById(R.id.tv_negative);
        positive = (TextView) view.findViewById(R.id.tv_positive);
        title = (TextView) view.findViewById(R.id.tv_dialog_title);
        message = (TextView) view.findViewById(R.id.tv_message);
        message = (TextView) view.findViewById(R.id.tv_message);
        msgContainer = view.findViewById(R.id.container_message);
        bottomSplit = view.findViewById(R.id.bottom_split);
        final View container = view.findViewById(R.id.container);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.getHeight();
                int height = container.getHeight();
                // Runs on every layout pass of the root view. The cap is 7/10 of the second entry
                // of Application.getDisplaySize(), multiplied first so that 1920 gives 13440 / 10
                // = 1344. A container taller than the cap is fixed at that height, and a shorter
                // one keeps its layout params.
                int maxHeight = Application.getDisplaySize()[1] * 7 / 10;
                if (height > maxHeight) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
                    container.setLayoutParams(lp);
                }
            }
        });
        setContentView(view);
    }


    /**
     * Holds all dialog settings until build(). Every setter returns the builder for chaining.
     */
    public static class Builder {

        private DialogInterface.OnClickListener negativeInterface;
        private String negativeText;
        private DialogInterface.OnClickListener positiveInterface;
        private String positiveText;
        private int positiveTextColorRes;
        private DialogInterface.OnClickListener mItemClickListener;
        private LayoutInflater inflater;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;
        private CustomDialog mDialog;
        private String title;

        private Spannable message;
        private int messageRes;
        private View content;
        /**
         * cancelable and cancelTouchOutside both default to true. Touches outside the dialog
         * cancel it only while both stay true.
         */
        private boolean cancelable = true;
        private CharSequence[] items;

        private Context mCotnext;
        private SimpleListItemAdapter adapter;
        /**
         * -1 means no row starts checked.
         */
        private int initChoiceIndex = -1;
        private boolean isSingleChoice;
        /**
         * messageColor and positiveTextColorRes are color resource ids. The default of 0 keeps the
         * color from the layout.
         */
        private int messageColor;
        private int contentPadding;
        private boolean cancelTouchOutside = true;

        public Builder(Context context) {
            mCotnext = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Passing false also turns off canceling on outside touch in build(), whatever
         * setCancelTouchOutside says.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(Spannable message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = new SpannableString(message);
            this.messageRes = 0;
            return this;
        }

        /**
         * Clears any earlier text. build() prefers non-empty text over this id, and an id of 0 or
         * below counts as no message.
         */
        public Builder setMessage(int messageRes) {
            this.message = null;
            this.messageRes = messageRes;
            return this;
        }

        public Builder setMessageColor(@ColorRes int color) {
            this.messageColor = color;
            return this;
        }

        /**
         * The items are shown only when neither a content view nor a message is set. The listener
         * gets the dialog and the clicked position, and the dialog is not dismissed on an item
         * click.
         */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener itemClickListener) {
            this.items = items;
            this.mItemClickListener = itemClickListener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, DialogInterface.OnClickListener itemClickListener) {
            return setSingleChoiceItems(items, -1, itemClickListener);
        }

        /**
         * init is the row checked at first. A click moves the check to the clicked row before the
         * listener runs.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int init, DialogInterface.OnClickListener itemClickListener) {
            this.items = items;
            this.initChoiceIndex = init;
            this.mItemClickListener = itemClickListener;
            this.isSingleChoice = true;
            return this;
        }

        public Builder setContentView(View view) {
            this.content = view;
            return this;
        }

        /**
         * The padding is applied to all four sides of the container, but only when it is greater
         * than 0.
         */
        public Builder setContentView(View view, int padding) {
            this.content = view;
            this.contentPadding = padding;
            return this;
        }

        /**
         * The string resource is resolved at once through the application context, not the
         * builder's context.
         */
        public Builder setNegative(@StringRes int text, DialogInterface.OnClickListener onClickListener) {
            this.negativeInterface = onClickListener;
            this.negativeText = Application.context().getString(text);
            return this;
        }

        public Builder setNegative(String text, DialogInterface.OnClickListener onClickListener) {
            this.negativeInterface = onClickListener;
            this.negativeText = text;
            return this;
        }

        public Builder setPositive(@StringRes int text, DialogInterface.OnClickListener onClickListener) {
            this.positiveInterface = onClickListener;
            this.positiveText = Application.context().getString(text);
            return this;
        }

        public Builder setPositive(String text, DialogInterface.OnClickListener onClickListener) {
            this.positiveInterface = onClickListener;
            this.positiveText = text;
            return this;
        }

        /**
         * Works like setPositive(String, ...) and also tints the button text with the color
         * resource, when it is greater than 0.
         */
        public Builder setPositive(String text, @ColorRes int colorRes, DialogInterface.OnClickListener onClickListener) {
            this.positiveTextColorRes = colorRes;
            this.positiveInterface = onClickListener;
            this.positiveText = text;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Returns the cached dialog, building it on the first call.
         */
        public CustomDialog create() {
            build();
            return mDialog;
        }

        /**
         * Does the work only the first time. Later calls return at once, so builder changes made
         * after that are ignored.
         */
        public Builder build() {
            if (mDialog == null) {
                final CustomDialog dialog = new CustomDialog(mCotnext);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable && cancelTouchOutside);
                dialog.setOnShowListener(showListener);
                dialog.setOnCancelListener(cancelListener);
                dialog.setOnDismissListener(dismissListener);
                dialog.title.setText(title);
                // A null or empty title hides the title view. The padding choices further down
                // also depend on whether a title is set.
                if (!TextUtils.isEmpty(title)) {
                    dialog.title.setVisibility(View.VISIBLE);
                } else {
                    dialog.title.setVisibility(View.GONE);
                }
                // A content view takes precedence over both the message and the items.
                if (content != null) {
                    //清空所有内容
                    dialog.container.removeAllViews();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.container.addView(content, lp);
                    // With no padding given, the container keeps the padding from its layout.
                    if (contentPadding > 0) {
                        dialog.container.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                    }
                    dialog.container.setVisibility(View.VISIBLE);
                    dialog.msgContainer.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(message) && messageRes <= 0) {
                    if (items != null) {
                        ListView listView = (ListView) inflater.inflate(R.layout.dialog_custom_listview, null);
                        // A divider height of 0 removes the lines between rows.
                        listView.setDividerHeight(0);
                        adapter = new SimpleListItemAdapter(isSingleChoice);
                        adapter.setChoiceIndex(initChoiceIndex);
                        adapter.setData(Arrays.asList(items));
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // In single-choice mode the checked row is updated and redrawn
                                // before the listener runs.
                                if (isSingleChoice) {
                                    adapter.setChoiceIndex(position);
                                    adapter.notifyDataSetChanged();
                                }
                                if (mItemClickListener != null) {
                                    mItemClickListener.onClick(dialog, position);
                                }
                            }
                        });
                        dialog.container.addView(listView);
                        dialog.container.setVisibility(View.VISIBLE);
                        dialog.msgContainer.setVisibility(View.GONE);
                        // The message view's top padding serves as the spacing unit here. With no
                        // title the list gets half of it on top, e.g. 40 px becomes 20 px. With a
                        // title it gets no padding.
                        int paddingTop = dialog.message.getPaddingTop();
                        if (!TextUtils.isEmpty(title)) {
                            dialog.container.setPadding(0, 0, 0, 0);
                        } else {
                            dialog.container.setPadding(0, paddingTop / 2, 0, 0);
                        }
                    } else {
                        // With no content, message or items, both body areas are hidden, leaving
                        // the title and the buttons.
                        dialog.container.setVisibility(View.GONE);
                        dialog.msgContainer.setVisibility(View.GONE);
                    }
                } else {
                    dialog.container.setVisibility(View.GONE);
                    dialog.msgContainer.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(message)) {
                        dialog.message.setText(message);
                    } else if (messageRes > 0) {
                        dialog.message.setText(messageRes);
                    } else {
                        dialog.message.setText("");
                    }
                    // The color is applied only for a resource id above 0.
                    if (messageColor > 0) {
                        dialog.message.setTextColor(dialog.message.getResources().getColor(messageColor));
                    }
                    int paddingLeft = dialog.message.getPaddingLeft();
                    int paddingRight = dialog.message.getPaddingRight();
                    int paddingBottom = dialog.message.getPaddingBottom();
                    int paddingTop = dialog.message.getPaddingTop();
                    // With a title, the top padding is dropped and the bottom halved, e.g.
                    // left/top/right/bottom 16/24/16/24 becomes 16/0/16/12. Without a title, the
                    // padding from the layout is reapplied unchanged.
                    if (!TextUtils.isEmpty(title)) {
                        dialog.message.setPadding(paddingLeft, 0, paddingRight, paddingBottom / 2);
                    } else {
                        dialog.message.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                }
                dialog.negative.setText(negativeText);
                dialog.positive.setText(positiveText);
                // With no listener, a button click just dismisses the dialog. A given listener
                // replaces that behavior, so it must dismiss the dialog itself if needed.
                dialog.negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (negativeInterface != null) {
                            negativeInterface.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (positiveInterface != null) {
                            positiveInterface.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                if (positiveTextColorRes > 0) {
                    dialog.positive.setTextColor(dialog.getContext().getResources().getColor(positiveTextColorRes));
                }
                // bottomSplit is shown only in the last branch below, when neither button has
                // text.
                dialog.bottomSplit.setVisibility(View.GONE);
                // With both texts set, two buttons appear with left and right backgrounds. With
                // only one text, that button appears alone with the full-width background.
                if (!TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
                    dialog.negative.setVisibility(View.VISIBLE);
                    dialog.negative.setBackgroundResource(R.drawable.dialog_button_left_selector);
                    dialog.positive.setVisibility(View.VISIBLE);
                    dialog.positive.setBackgroundResource(R.drawable.dialog_button_right_selector);
                } else if (!TextUtils.isEmpty(negativeText)) {
                    dialog.negative.setVisibility(View.VISIBLE);
                    dialog.negative.setBackgroundResource(R.drawable.dialog_button_full_selector);
                    dialog.positive.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(positiveText)) {
                    dialog.negative.setVisibility(View.GONE);
                    dialog.positive.setVisibility(View.VISIBLE);
                    dialog.positive.setBackgroundResource(R.drawable.dialog_button_full_selector);
                } else {
                    dialog.negative.setVisibility(View.GONE);
                    dialog.positive.setVisibility(View.GONE);
                    dialog.bottomSplit.setVisibility(View.VISIBLE);
                }
                mDialog = dialog;
            }
            return this;
        }

        /**
         * Builds on first use, then shows. Calling it again shows the same dialog.
         */
        public Builder show() {
            build();
            mDialog.show();
            return this;
        }

        /**
         * Has an effect only while cancelable is true, and only if called before build().
         */
        public Builder setCancelTouchOutside(boolean cancelTouchOutside) {
            this.cancelTouchOutside = cancelTouchOutside;
            return this;
        }
    }


    /**
     * Turns the item array into rows, using a plain or single-choice layout chosen at
     * construction. choiceIndex is the checked row.
     */
    static class SimpleListItemAdapter extends ListBaseAdapter<CharSequence, SimpleListItemAdapter.ViewHolder> {

        static class ViewHolder extends ListBaseAdapter.BaseViewHolder {
            TextView text;

            /**
             * Both item layouts must contain a view with id text.
             */
            public ViewHolder(View itemView, int viewType) {
                super(itemView, viewType);
                text = (TextView) itemView.findViewById(R.id.text);
            }
        }

        /**
         * -1 leaves every row unchecked, since no position equals it.
         */
        private int choiceIndex = -1;
        private final boolean isSingleChoice;

        public SimpleListItemAdapter(boolean isSingleChoice) {
            this.isSingleChoice = isSingleChoice;
        }

        /**
         * Only stores the index. Callers must call notifyDataSetChanged to redraw, as the item
         * click handler does.
         */
        public void setChoiceIndex(int choiceIndex) {
            this.choiceIndex = choiceIndex;
        }

        /**
         * With choiceIndex 2, row 2 is checked and every other row is unchecked, which also clears
         * stale checks on reused views. In plain mode the selected state is cleared instead.
         */
        @Override
        public void bindViewHolder(int type, ViewHolder holder, int position, CharSequence item) {
            holder.text.setText(item);
            if (isSingleChoice) {
                ((AppCompatCheckedTextView) holder.text).setChecked(choiceIndex == position);
            } else {
                holder.text.setSelected(false);
            }
        }

        /**
         * In the single-choice layout, the text view must be an AppCompatCheckedTextView, because
         * bindViewHolder casts it.
         */
        @Override
        public ViewHolder createViewHolder(int type, int position, ViewGroup parent) {
            View convertView = getConvertView(parent, isSingleChoice ?
                    R.layout.dialog_custom_list_item_single_choice : R.layout.dialog_custom_list_item);

            return new ViewHolder(convertView, type);
        }


    }
}
