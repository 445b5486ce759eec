/*
 * Shows the same picked-image grid as the path-only adapter, but each cell holds an ImageItem
 * whose upload status drives a progress bar or a success/error badge. Callers add items, then
 * report each upload's result through updateUploadImageStatus, which matches an item by its local
 * image and stores the returned media id. Before collecting the results with getUploadedImages,
 * callers can check the batch with hasUploading and hasError. Row index equals list index, with
 * one add cell after the data while below MAX_COUNT. Drags, deletions and taps all act on the same
 * shared list.
 */
package com.obnorel.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.android.R;
import com.obnorel.android.model.ImageItem;
import com.obnorel.android.model.UploadImage;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class PublishImageAdapterV2 extends RecyclerView.Adapter<PublishImageAdapterV2.ViewHolder>
    implements ItemTouchHelperAdapter {

  private static final String TAG = PublishImageAdapterV2.class.getSimpleName();

  private static final int DEF_MAX = 9;

  /**
   * Items in display order; each carries a local image, an optional url, a media id and a status
   * code.
   */
  private List<ImageItem> mItems = new ArrayList<ImageItem>();

  private OnImageClickDelegate delegate;

  private int MAX_COUNT = DEF_MAX;

  private int itemSize;

  private Context context;

  public PublishImageAdapterV2(Context context, OnImageClickDelegate delegate) {
    this(context, delegate, DEF_MAX);
  }

  public int getDataSize() {
    return mItems.size();
  }

  public void addImages(ArrayList<ImageItem> list) {
    mItems.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * Copies every item regardless of status: the local image serves as both the constructor
   * argument and the file, and the media id is copied as well.
   */
  public ArrayList<UploadImage> getImages() {
    ArrayList<UploadImage> uploadImages = new ArrayList<>();
    for (ImageItem img : mItems) {
      UploadImage image = new UploadImage(img.getImage());
      image.setFile(img.getImage());
      image.setMediaId(img.getMediaId());
      uploadImages.add(image);
    }
    return uploadImages;
  }

  // upload status: 0 none, 1 uploading, 2 success, 3 failed
  public ArrayList<UploadImage> getUploadedImages() {
    ArrayList<UploadImage> uploadImages = new ArrayList<>();
    for (ImageItem img : mItems) {
      if (img.getStatus() == 2) {
        UploadImage image = new UploadImage(img.getImage());
        image.setFile(img.getImage());
        image.setMediaId(img.getMediaId());
        uploadImages.add(image);
      }
    }
    return uploadImages;
  }

  /**
   * Returns true as soon as one item has status 3; an empty list gives false.
   */
  public boolean hasError() {
    for (ImageItem img : mItems) {
      if (img.getStatus() == 3) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true as soon as one item has status 1; an empty list gives false.
   */
  public boolean hasUploading() {
    for (ImageItem img : mItems) {
      if (img.getStatus() == 1) {
        return true;
      }
    }

    return false;
  }

  public void updateUploadImageStatus(String image, long mediaId, boolean success) {
    for (ImageItem img : mItems) {
      // Only the first item whose local image equals the argument is updated; if none matches,
      // nothing changes and no redraw happens.
      if (img.getImage().equals(image)) {
        // The media id is stored on failure too, not only on success.
        img.setMediaId(mediaId);
        img.setStatus(success
            ? 2
            : 3);
        notifyDataSetChanged();
        break;
      }
    }
  }

  public void clear() {
    mItems.clear();
    notifyDataSetChanged();
  }

  /**
   * Inserting at index 0 shifts every other item down one row, and row 0 is the one that
   * isDraggable and onItemMove exclude.
   */
  public void addImageToFirst(ImageItem imageItem) {
    mItems.add(0, imageItem);
    notifyDataSetChanged();
  }

  @Override
  public void onItemDismiss(int position) {
    mItems.remove(position);
    notifyItemRemoved(position);
  }

  @Override
  public boolean isDraggable(int position) {
    // True only for rows 1 to size-1, which keeps the first item and the add cell in place.
    return position > 0 && getDataSize() > 0 && position >= 1 && position < getDataSize();
  }

  @Override
  public boolean onItemMove(int fromPosition, int toPosition) {
    // Moves are applied only between image rows other than row 0; any other pair returns false and
    // leaves the list as it was.
    if (fromPosition > 0 && toPosition > 0 && fromPosition < getDataSize()
        && toPosition < getDataSize()) {
      mItems.add(toPosition, mItems.remove(fromPosition));
      notifyItemMoved(fromPosition, toPosition);
      return true;
    }
    return false;
  }

  public PublishImageAdapterV2(Context context, OnImageClickDelegate delegate, int max) {
    this.MAX_COUNT = max;
    this.context = context;
    this.delegate = delegate;
    int scrW = TDevice.getScreenWidth();
    float padding = TDevice.dpToPixel(24);
    float div = TDevice.dpToPixel(8);
    // If the screen width is 1080 and the dp calls return 72 and 24, each cell is (1080-72)/4-24 =
    // 228 pixels, giving four columns.
    itemSize = (int) ((int) ((scrW - padding) / 4) - div);
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
    View view = mInflater.inflate(R.layout.item_add_image, parent, false);
    ViewHolder holder = new ViewHolder(view);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pic.getLayoutParams();
    params.width = itemSize;
    params.height = itemSize;
    return holder;
  }

  @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
    String url = null;
    // Falls back to the item's url when its local image is empty, so an item known only by its url
    // still shows a picture and a delete button.
    if (position < mItems.size()) {
      url = mItems.get(position).getImage();
      if (TextUtils.isEmpty(url)) {
        url = mItems.get(position).getUrl();
      }
    }
    TLog.error(TAG, "position:" + url + " dsize:" + getDataSize());
    holder.tip.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(url)) {
      holder.pic.setBackgroundResource(R.color.transparent);
      holder.del.setVisibility(View.VISIBLE);
      ImageDisplay.display(holder.pic, url);
    } else {
      holder.pic.setBackgroundResource(R.drawable.btn_add_image_bg_selector);
      holder.del.setVisibility(View.GONE);
      holder.pic.setImageBitmap(null);
    }

    // Only data rows carry a status; the add cell always has both indicators hidden.
    if (position < mItems.size()) {
      int status = mItems.get(position).getStatus();
      // Each known status sets both views, because a recycled holder may still show the bar or
      // badge left by its previous item.
      switch (status) {
        case 0:
          holder.progressBar.setVisibility(View.GONE);
          holder.status.setVisibility(View.GONE);
          break;
        case 1:
          holder.progressBar.setVisibility(View.VISIBLE);
          holder.status.setVisibility(View.GONE);
          break;
        case 2:
          holder.progressBar.setVisibility(View.GONE);
          holder.status.setVisibility(View.VISIBLE);
          holder.status.setImageResource(R.mipmap.ic_upload_success);
          break;
        case 3:
          holder.progressBar.setVisibility(View.GONE);
          holder.status.setVisibility(View.VISIBLE);
          holder.status.setImageResource(R.mipmap.ic_upload_error);
          break;
      }
    } else {
      holder.progressBar.setVisibility(View.GONE);
      holder.status.setVisibility(View.GONE);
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
          // The choice rests on the local image alone: an empty one, or the add cell, asks for a
          // new image, and otherwise the delegate gets the whole ImageItem.
          final String imageUrl = position < mItems.size() ? mItems.get(position).getImage() : null;
          if (position < mItems.size()) {
            if (TextUtils.isEmpty(imageUrl)) {
              delegate.onAddNormalImage();
            } else {
              delegate.onImageClick(position, mItems.get(position));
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
            // Removes the first item equal to the one at the tapped position, then redraws all
            // rows so the add cell reappears below the cap.
            mItems.remove(mItems.get(position));
            notifyDataSetChanged();
          }
        })
        .show();
  }

  @Override public int getItemCount() {
    // With a cap of 9, 3 items give 4 rows (the last being the add cell), and 9 items give 9 rows.
    return mItems.size() < MAX_COUNT ? mItems.size() + 1 : mItems.size();
  }

  /**
   * Adds the upload progress bar and the status badge to the cell views used by the path-only
   * adapter.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    View del, tip, animTip;
    ProgressBar progressBar;
    ImageView pic, status;

    public ViewHolder(View convertView) {
      super(convertView);
      tip = convertView.findViewById(R.id.rl_add_tip);
      pic = (ImageView) convertView.findViewById(R.id.pic);
      del = convertView.findViewById(R.id.ib_del);
      animTip = convertView.findViewById(R.id.tv_tip);
      progressBar = convertView.findViewById(R.id.pb_uploading);
      status = convertView.findViewById(R.id.iv_status);
    }
  }

  /**
   * Callbacks for a tap on a filled cell, with its index and item, and for a tap on the add cell.
   */
  public interface OnImageClickDelegate {
    void onImageClick(int position, ImageItem imgUrl);

    void onAddNormalImage();
  }
}
