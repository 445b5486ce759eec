/*
 * Pages full-screen zoomable photos from a list of Media through recycled view holders. The pager
 * shows no pages until setActivated(true) is called and a non-null photo list is set, and each
 * change notifies the pager. Gesture settings are configured once when a holder is created.
 * Binding disables gestures and recycling enables them again, with the gesturesDisabled flag
 * making each switch happen once per cycle. Binding loads a compressed URL and a full URL through
 * ImageDisplay.displayBig, and a progress listener drives a circular progress view. Single taps
 * report the index and the full URL to the delegate. Recycling clears the Glide request, the
 * progress state and the drawable, so a reused holder never shows a stale image.
 */
package com.obnorel.android.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import at.grabner.circleprogress.CircleProgressView;

import com.alexvasilkov.android.commons.ui.Views;
import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.obnorel.android.R;
import com.obnorel.android.image.progress.OnGlideImageViewListener;
import com.obnorel.android.model.Media;
import com.obnorel.android.utils.ImageDisplay;

import java.util.List;

public class MultiImagePagerAdapter extends RecyclePagerAdapter<MultiImagePagerAdapter.ViewHolder> {
	
	private static final long PROGRESS_DELAY = 300;
	
	private OnImageOptionDelegate delegate;
	
	public interface OnImageOptionDelegate {
		void onClickImage(int index, String url);
	}

    /**
     * Held so that each image controller can be tied to this pager's paging with
     * enableScrollInViewPager when its holder is created.
     */
    private final ViewPager viewPager;

    private boolean activated;
	private List<Media> photos;

    public MultiImagePagerAdapter(ViewPager viewPager, OnImageOptionDelegate d) {
        this.viewPager = viewPager;
        delegate = d;
    }

    public void setPhotos(List<Media> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public Media getPhoto(int position) {
        // Returns null when there is no list or the index is out of range; for example, position 3
        // with three photos gives null.
        return photos == null || position < 0 || position >= photos.size() ? null : photos.get(position);
    }

    public void setActivated(boolean flag) {
        // The pager is notified only when the flag really changes, so repeated calls with the same
        // value cost nothing.
        if (activated != flag) {
            activated = flag;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The count is 0 while inactive or while no list is set, so onBindViewHolder is never
        // reached with a null list.
        return activated && photos != null ? photos.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container) {
        final ViewHolder holder = new ViewHolder(container);

        // Setting gestures view (controller)
        holder.image.getController().getSettings()
                .setMaxZoom(10f)
                .enableGestures()
                .setDoubleTapZoom(3f);
        holder.image.getController().enableScrollInViewPager(viewPager);

        // Showing the progress only while the image is fully opened
        holder.image.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float state, boolean isLeaving) {
                holder.progress.setVisibility(state == 1f ? View.VISIBLE : View.INVISIBLE);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        if (!holder.gesturesDisabled) {
            holder.image.getController().getSettings().disableGestures();
            holder.gesturesDisabled = true;
        }
        final Media photo = photos.get(pos);

        // Any progress left from a previous binding of this holder is hidden and faded out before
        // the new load starts.
        holder.progress.setVisibility(View.GONE);
        holder.progress.animate().alpha(0f);

        ImageDisplay.displayBig(holder.image, photo.getCompress_file_url(),photo.getFile_url(), new OnGlideImageViewListener() {
            @Override
            public void onProgress(int percent, boolean isDone, GlideException exception) {
                holder.progress.setValue(percent);
                // The view is hidden at 0 percent and once loading is done. For example, 40
                // percent and not done shows the view and fades it in, while completion cancels
                // the fade and sets alpha back to 0.
                holder.progress.setVisibility(percent == 0 || isDone ? View.GONE : View.VISIBLE);
                if (percent != 0 && !isDone) {
                    holder.progress.animate().alpha(1f);
                } else {
                    holder.progress.animate().cancel();
                    holder.progress.animate().alpha(0f);
                }
            }
        });

        // Forwarding single taps to the delegate
        holder.image.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onDown(MotionEvent event) {
            	
            }

            @Override
            public void onUpOrCancel(MotionEvent event) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
            	if (delegate != null) {
            		// pos and photo are captured at bind time, so the report names the page this
            		// holder was bound to.
            		delegate.onClickImage(pos, photo.getFile_url());
            	}
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
            	
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onRecycleViewHolder(ViewHolder holder) {
        super.onRecycleViewHolder(holder);

        if (holder.gesturesDisabled) {
            holder.image.getController().getSettings().enableGestures();
            holder.gesturesDisabled = false;
        }
        // Clearing the Glide request stops a late result from drawing into a holder that has been
        // reused for another page.
        Glide.with(holder.image.getContext()).clear(holder.image);
        holder.progress.animate().cancel();
        holder.progress.setAlpha(0f);
        holder.progress.setVisibility(View.GONE);
        holder.image.setImageDrawable(null);
    }

    public static GestureImageView getImage(RecyclePagerAdapter.ViewHolder holder) {
        // The cast only works for holders created by this adapter.
        return ((ViewHolder) holder).image;
    }

    static class ViewHolder extends RecyclePagerAdapter.ViewHolder {

        /**
         * Java runs these field initializers after the super constructor has set itemView, which
         * is why they can look up views in the inflated layout.
         */
        final GestureImageView image = Views.find(itemView, R.id.photo_full_image);
		final CircleProgressView progress = Views.find(itemView,R.id.progress);
        boolean gesturesDisabled;

        ViewHolder(ViewGroup parent) {
            super(Views.inflate(parent, R.layout.ex6_item_photo_full));
        }
    }
}
