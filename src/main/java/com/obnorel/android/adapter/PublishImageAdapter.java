/*
 * Shows picked image paths as a grid of fixed-size square cells, followed by one "add" cell while
 * fewer than the maximum are held. The paths live in mItems, which is read and changed in place by
 * getItemCount, binding, clicks, the drag callbacks and the remove dialog. A row's index is its
 * list index, and the add cell sits at index mItems.size(). Taps go out through
 * OnImageClickDelegate, deletions first pass through a confirmation dialog, and getImages returns
 * the current order, including any reordering from drags.
 */
package com.obnorel.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.android.R;
import com.obnorel.android.model.UploadImage;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class PublishImageAdapter extends RecyclerView.Adapter<PublishImageAdapter.ViewHolder>
    implements ItemTouchHelperAdapter {

  private static final String TAG = PublishImageAdapter.class.getSimpleName();

  /**
   * Default cap on held images; once the list reaches it, getItemCount stops counting the add
   * cell.
   */
  private static final int DEF_MAX = 9;

  private List<String> mItems = new ArrayList<String>();

  private OnImageClickDelegate delegate;

  private int MAX_COUNT = DEF_MAX;

  /**
   * Pixel width and height set on every cell's picture, computed once in the constructor.
   */
  private int itemSize;

  private Context context;

  public PublishImageAdapter(Context context, OnImageClickDelegate delegate) {
    this(context, delegate, DEF_MAX);
  }

  public int getDataSize() {
    return mItems.size();
  }

  /**
   * Appends all paths and redraws every row; when the size reaches MAX_COUNT, getItemCount drops
   * the add cell.
   */
  public void addImages(ArrayList<String> list) {
    mItems.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * Builds a new UploadImage for each path, in the list's current order.
   */
  public ArrayList<UploadImage> getImages() {
    ArrayList<UploadImage> uploadImages = new ArrayList<UploadImage>();
    for (String img : mItems) {
      uploadImages.add(new UploadImage(img));
    }
    return uploadImages;
  }

  @Override
  public void onItemDismiss(int position) {
    mItems.remove(position);
    notifyItemRemoved(position);
  }

  @Override
  public boolean isDraggable(int position) {
    // True only for rows 1 to size-1, so the first image and the add cell cannot be dragged; with
    // 4 images, rows 1, 2 and 3 qualify.
    return position > 0 && getDataSize() > 0 && position >= 1 && position < getDataSize();
  }

  @Override
  public boolean onItemMove(int fromPosition, int toPosition) {
    // Both ends must be image rows other than the first: with 4 images a move from 3 to 1 is
    // applied, while a move onto row 0 or row 4 (the add cell) returns false and leaves the list
    // unchanged.
    if (fromPosition > 0 && toPosition > 0 && fromPosition < getDataSize()
        && toPosition < getDataSize()) {
      mItems.add(toPosition, mItems.remove(fromPosition));
      notifyItemMoved(fromPosition, toPosition);
      return true;
    }
    return false;
  }

  public PublishImageAdapter(Context context, OnImageClickDelegate delegate, int max) {
    this.MAX_COUNT = max;
    this.context = context;
    this.delegate = delegate;
    int scrW = TDevice.getScreenWidth();
    float padding = TDevice.dpToPixel(24);
    float div = TDevice.dpToPixel(8);
    // Splits the width left after 24dp of padding into four columns, then subtracts 8dp for
    // spacing; if the screen width is 1080 and the dp calls return 72 and 24, each cell is
    // (1080-72)/4-24 = 228 pixels.
    itemSize = (int) ((int) ((scrW - padding) / 4) - div);
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
    View view = mInflater.inflate(R.layout.item_add_image, parent, false);
    ViewHolder holder = new ViewHolder(view);
    // The cast requires the picture in item_add_image to sit in a RelativeLayout.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pic.getLayoutParams();
    params.width = itemSize;
    params.height = itemSize;
    return holder;
  }

  @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
    // The index just past the data is the add cell and gets null, which takes the placeholder
    // branch just as an empty path does.
    final String item = position < mItems.size() ? mItems.get(position) : null;
    TLog.error(TAG, "position:" + item + " dsize:" + getDataSize());
    holder.tip.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(item)) {
      holder.pic.setBackgroundResource(R.color.transparent);
      holder.del.setVisibility(View.VISIBLE);
      ImageDisplay.display(holder.pic, item);
    } else {
      holder.pic.setBackgroundResource(R.drawable.btn_add_image_bg_selector);
      holder.del.setVisibility(View.GONE);
      holder.pic.setImageBitmap(null);
    }

    // A drag moves rows without binding them again, so the listeners read the row's position now.
    holder.del.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        handleRemoveImage(holder.getAdapterPosition());
      }
    });
    holder.pic.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (delegate != null) {
          // The add cell, or an entry with an empty path, asks for a new image; a real path is
          // passed on with its current index.
          final String data = position < mItems.size() ? mItems.get(position) : null;
          if (position < mItems.size()) {
            if (TextUtils.isEmpty(data)) {
              delegate.onAddNormalImage();
            } else {
              delegate.onImageClick(position, data);
            }
          } else {
            delegate.onAddNormalImage();
          }
        }
      }
    });
  }

  private void handleRemoveImage(final int position) {
    new CustomDialog.Builder(context).setMessage(R.string.dialog_message_remove_image)
        .setNegative(R.string.cancel, null)
        .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            // Removes the first entry equal to the path at the given position, then redraws all
            // rows so the add cell comes back when the count drops below MAX_COUNT.
            mItems.remove(mItems.get(position));
            notifyDataSetChanged();
          }
        })
        .show();
  }

  @Override public int getItemCount() {
    // With a cap of 9, 3 images give 4 rows (the last being the add cell), and 9 images give 9
    // rows.
    return mItems.size() < MAX_COUNT ? mItems.size() + 1 : mItems.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    View del, tip, animTip;
    ImageView pic;

    public ViewHolder(View convertView) {
      super(convertView);
      tip = convertView.findViewById(R.id.rl_add_tip);
      pic = (ImageView) convertView.findViewById(R.id.pic);
      del = convertView.findViewById(R.id.ib_del);
      animTip = convertView.findViewById(R.id.tv_tip);
    }
  }

  /**
   * Callbacks for a tap on a filled cell, with its index and path, and for a tap on the add cell.
   */
  public interface OnImageClickDelegate {
    void onImageClick(int position, String imgUrl);

    void onAddNormalImage();
  }
}
