/*
 * Pages through full-size product images, with a load-progress ring, a page number and a sold-out
 * badge on each page. getView reuses the VH stored in a recycled page's tag, or inflates a new
 * page. clear, addAll, addPre, addPreItem and updateProduct change the list without notifying, so
 * the caller must call notifyDataSetChanged afterwards. That call records the page count, so the
 * next that-many getItemPosition calls return POSITION_NONE and every page is rebuilt.
 * setPrimaryItem keeps the current page's image view for getPrimaryItem.
 */
package com.obnorel.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.ashokvarma.bottomnavigation.utils.Utils;
import com.bumptech.glide.load.engine.GlideException;
import com.obnorel.android.R;
import com.obnorel.android.base.Constants;
import com.obnorel.android.image.progress.OnGlideImageViewListener;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.squareup.picasso.Picasso;
import com.midatia.common.kit.adapter.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductListViewPagerAdapter extends RecyclingPagerAdapter {

    private boolean fullscreen;

    private List<Product> data = new ArrayList<>();

    private ProductDelegate delegate;

    /**
     * Counts down how many getItemPosition calls still report POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int mChildCount;

    /**
     * Holds the image view of the page reported as primary, or null when that page is null.
     */
    private View mCurrentView;

    public ProductListViewPagerAdapter(ProductDelegate delegate) {
        this.delegate = delegate;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        VH vh;
        if (view == null) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.list_pager_product_list, null);
            vh = new VH(view);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }
        // The listener is reset on every call so a recycled page reports its current position. It
        // reads data at tap time, so the position must still be inside the list then.
        vh.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onProductTap(view, data.get(position));
                }
            }
        });
        // Shows the zero-based position, so the first page reads "0".
        vh.no.setText("" + position);
        Product product = data.get(position);
        // A null product or an empty media list falls through to the placeholder branch.
        List<Media> medias = product != null ? product.getMedias() : null;
        if (medias != null && medias.size() > 0) {
            vh.progress.setVisibility(View.GONE);
            vh.progress.animate().alpha(0);
            String normalUrl = product.getMedias().get(0).getCompress_file_url();
            String originUrl = product.getMedias().get(0).getFile_url();
            // Big-screen mode loads the original file straight through Picasso. Otherwise
            // ImageDisplay loads the compressed and original URLs and reports progress to the
            // ring.
            if (Constants.isBigScreenMode()) {
                // Ask the image service for a copy no wider than the screen
                if (!originUrl.contains("?x-oss-process=image/")) {
                    int screenWidth = Utils.getScreenWidth(vh.image.getContext());
                    // Example: a 3000px-wide image on a 1080px screen gets
                    // "?x-oss-process=image/resize,w_1080" appended. A URL that already has a
                    // processing query is left unchanged, and so is an image no wider than the
                    // screen.
                    if (screenWidth > 0 && product.getMedias().get(0).getWidth() > screenWidth) {
                        originUrl = originUrl + "?x-oss-process=image/resize,w_" + (screenWidth);
                    }
                }

                Picasso.get()
                        .load(originUrl)
                        .into(vh.image);
                vh.progress.setVisibility(View.GONE);
            } else {
                // vh is assigned in two branches, so it is not effectively final. This copy lets
                // the anonymous listener capture it.
                VH holder = vh;
                ImageDisplay.displayBig(vh.image, normalUrl, originUrl, new OnGlideImageViewListener() {
                    @Override
                    public void onProgress(int percentage, boolean isDone, GlideException exception) {
                        holder.progress.setValue(percentage);
                        // The ring is hidden at 0% and when loading is done, and shown in between.
                        // For example, 40% not done makes it visible and fades it in; 100% done
                        // hides it, cancels any running fade and fades it out.
                        holder.progress.setVisibility(percentage == 0 ? View.GONE : (isDone ? View.GONE : View.VISIBLE));
                        if (percentage == 0 || isDone) {
                            holder.progress.animate().cancel();
                            holder.progress.animate().alpha(0);
                        } else {
                            holder.progress.animate().alpha(1);
                        }
                    }
                });
            }
        } else {
            ImageDisplay.displayBigNormalImage(vh.image, null);
            vh.progress.setVisibility(View.GONE);
        }
        // The sold-out badge shows whenever the product is not on the shelf.
        vh.soldout.setVisibility(product.isIs_on_shelf() ? View.GONE : View.VISIBLE);
        return view;
    }

    public void clear() {
        data.clear();
    }

    public void addAll(List<Product> data) {
        this.data.addAll(data);
    }

    /**
     * Inserts at the front, so every existing item's position shifts up by the number added.
     */
    public void addPre(List<Product> data) {
        this.data.addAll(0, data);
    }

    public void addPreItem(Product product) {
        this.data.add(0, product);
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public Product getItem(int position) {
        if (data == null || position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    /**
     * Scans in order and returns the first index whose id equals productId, or -1 if none does.
     * Every item's id must be non-null.
     */
    public int getPosition(String productId) {
        int i = 0;
        for (Product product : data) {
            if (product.getId().equals(productId)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Swaps the first item with a matching id for the new object at the same index and returns
     * that index, or -1 if no item matches. Removing inside the for-each is fine here because the
     * loop returns at once, before the iterator advances.
     */
    public int updateProduct(Product product) {
        for (Product item : data) {
            if (item.getId().equals(product.getId())) {
                int index = data.indexOf(item);
                data.remove(item);
                data.add(index, product);
                return index;
            }
        }
        return -1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The object must be the page view, since it is cast to View to find the image.
        View view = (View) object;
        if (view != null)
            mCurrentView = view.findViewById(R.id.photo_full_image);
        else
            mCurrentView = null;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is stored before calling super so the getItemPosition calls made during the
        // refresh see it. For example, with 5 items the next five calls return POSITION_NONE and
        // later calls defer to the base.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Force every page to be recreated once after a data change
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    /**
     * Holds a page's child views and is stored in the page's tag so recycled pages skip the
     * lookups.
     */
    static class VH {
        View soldout;

        CircleProgressView progress;

        TextView no;

        ImageView image;

        public VH(View view) {
            progress = (CircleProgressView) view.findViewById(R.id.progress);
            no = (TextView) view.findViewById(R.id.tv_name);
            image = view.findViewById(R.id.photo_full_image);
            soldout = view.findViewById(R.id.iv_soldout);
        }
    }

    /**
     * Receives the tapped image view and the product shown on that page.
     */
    public interface ProductDelegate {

        void onProductTap(View v, Product product);
    }
}
