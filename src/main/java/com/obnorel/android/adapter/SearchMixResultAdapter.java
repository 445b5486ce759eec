/*
 * Shows search results in a RecyclerView as a mix of section heads, three-product rows,
 * two-product deep rows and an expand row, with the row type read from each MixItem's getItemType.
 * The constructor works out image heights from the screen width once. onCreateNormalViewHolder
 * picks a layout by type and applies those heights. onBindNormalViewHolder fills each holder from
 * its MixItem and sends taps on images, compare and find buttons, and the expand row to the
 * ISearchAdapterCallback. Head and expand rows are made full span in a staggered grid, and the two
 * clear methods only edit _data, so callers must refresh the list afterwards.
 */
package com.obnorel.android.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obnorel.android.R;
import com.obnorel.android.model.MixItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.obnorel.android.widget.sticky.FullSpanUtil;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索适配
 */
public class SearchMixResultAdapter extends RecyclerBaseAdapter<SearchMixResultAdapter.ViewHolder, MixItem> {

    /**
     * Height-to-width ratio for images in the three-column rows; a column 344px wide gets an image
     * 430px tall.
     */
    public static final float RECOMMEND_IMAGE_RATE = 1.25f; // 推荐三列
    /**
     * Height-to-width ratio for images in the two-column deep rows; a column 522px wide gets an
     * image 696px tall.
     */
    public static final float OTHER_IMAGE_RATE = 4.0f / 3.0f;   // 别的两列

    /**
     * Item-type codes that getDisplayItemViewType passes straight through as RecyclerView view
     * types. Head rows (1) and expand rows (4) span the full width, data rows (2) hold up to three
     * products, and deep rows (3) hold up to two. onCreateNormalViewHolder treats any code other
     * than 1, 2 or 4 as a deep row.
     */
    public static final int TYPE_STICKY_HEAD = 1;
    public static final int TYPE_STICKY_DATA = 2;
    public static final int TYPE_STICKY_DATA_DEEP = 3;
    public static final int TYPE_STICKY_DATA_EXPAND = 4;

    /**
     * May be null; every click listener checks it before calling, so taps are simply ignored
     * without a callback.
     */
    private ISearchAdapterCallback mCallback;

    /**
     * Pixel heights computed only in the constructor and applied only when holders are created, so
     * they reflect the screen width at construction time.
     */
    private int recommendImageHeight;
    private int otherImageHeight;


    public SearchMixResultAdapter(ISearchAdapterCallback callback) {
        mCallback = callback;
        // The inner int cast truncates the column width before the ratio is applied. With a 1080px
        // screen and 16dp equal to 48px: (1080 - 48) / 3 = 344, and 344 * 1.25 = 430.
        recommendImageHeight = (int) ((int) ((TDevice.getScreenWidth() - TDevice.dpToPixel(16)) / 3.0f) * RECOMMEND_IMAGE_RATE);
        // Same calculation for two columns with a 12dp margin. With a 1080px screen and 12dp equal
        // to 36px: (1080 - 36) / 2 = 522, and 522 * 4/3 = 696.
        otherImageHeight = (int) ((int) ((TDevice.getScreenWidth() - TDevice.dpToPixel(12)) / 2.0f) * OTHER_IMAGE_RATE);
    }

    /**
     * 获取最后一项(仅当其为深度数据类型时)
     */
    public MixItem getLastMixItem() {
        // Returns null when _data is null or empty, or when the last item is any type other than
        // TYPE_STICKY_DATA_DEEP.
        if (_data != null && _data.size() > 0) {
            MixItem mixItem = _data.get(_data.size() - 1);
            if (mixItem.getItemType() == TYPE_STICKY_DATA_DEEP) {
                return mixItem;
            }
        }
        return null;
    }

    /**
     * Hands this adapter and the head type to FullSpanUtil once the adapter is attached to a
     * RecyclerView.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, TYPE_STICKY_HEAD);
    }

    /**
     * Adapter positions start with the base adapter's header views, so every position below the
     * header count is a header.
     */
    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    /**
     * With 1 header and 10 data items, positions 11 and up are footers.
     */
    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getDataSize();
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Layout position counts header views too; once headers and footers are skipped,
        // subtracting the header count gives the _data index. With 1 header, layout position 5 is
        // _data index 4.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        position -= getHeadersCount();
        // Only head and expand rows are switched to full span. Holders are created per view type,
        // so a holder given full span is only ever rebound as the same kind of row.
        if (isSplitHeaderPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Only a StaggeredGridLayoutManager has span settings; under any other layout manager
            // the params are left as they are.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    /**
     * 是否为分割条目的下标
     *
     * @param position 数据中的位置
     */
    private boolean isSplitHeaderPosition(int position) {
        // Takes a _data index, not an adapter position, so the caller must first remove the header
        // offset and make sure the index is in range.
        return _data.get(position).getItemType() == TYPE_STICKY_HEAD
                || _data.get(position).getItemType() == TYPE_STICKY_DATA_EXPAND;
    }

    @Override
    protected int getDisplayItemViewType(int position) {
        // The view type is the item's own type code, read with a _data index in the same way as in
        // isSplitHeaderPosition.
        return _data.get(position).getItemType();
    }

    @Override
    protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // The branches test the type against the head, data and expand codes; every other value,
        // including TYPE_STICKY_DATA_DEEP, builds a deep holder.
        if (viewType == TYPE_STICKY_DATA_EXPAND) {
            View expandView = getConvertView(parent, R.layout.list_cell_search_mix_expand);
            return new ExpandViewHolder(viewType, expandView);
        } else if (viewType == TYPE_STICKY_HEAD) {
            View headerView = getConvertView(parent, R.layout.list_cell_search_mix_result_head);
            return new HeadViewHolder(viewType, headerView);
        } else if (viewType == TYPE_STICKY_DATA) {
            View view = getConvertView(parent, R.layout.list_cell_search_mix_result);
            DataViewHolder holder = new DataViewHolder(view, viewType);
            // The image params are cast to RelativeLayout.LayoutParams, so these views must sit
            // inside a RelativeLayout in the layout or the cast throws ClassCastException. Heights
            // are set once per holder because every row of this type uses the same height.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageLeft.getLayoutParams();
            lp.height = recommendImageHeight;
            holder.imageLeft.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.imageCenter.getLayoutParams();
            lp2.height = recommendImageHeight;
            holder.imageCenter.setLayoutParams(lp2);

            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) holder.imageRight.getLayoutParams();
            lp3.height = recommendImageHeight;
            holder.imageRight.setLayoutParams(lp3);


            // The small-side containers get the same height as the main images, so a column is the
            // same height whichever of the two a product uses.
            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) holder.lySmallSideLeft.getLayoutParams();
            lp4.height = recommendImageHeight;
            holder.lySmallSideLeft.setLayoutParams(lp4);

            RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) holder.lySmallSideCenter.getLayoutParams();
            lp5.height = recommendImageHeight;
            holder.lySmallSideCenter.setLayoutParams(lp5);

            RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) holder.lySmallSideRight.getLayoutParams();
            lp6.height = recommendImageHeight;
            holder.lySmallSideRight.setLayoutParams(lp6);

            return holder;
        } else {
            // Deep rows have only left and right images, and both take the taller two-column
            // height.
            View view = getConvertView(parent, R.layout.list_cell_search_mix_result_deep);
            DeepDataViewHolder holder = new DeepDataViewHolder(view, viewType);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageLeft.getLayoutParams();
            lp.height = otherImageHeight;
            holder.imageLeft.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.imageRight.getLayoutParams();
            lp2.height = otherImageHeight;
            holder.imageRight.setLayoutParams(lp2);
            return holder;
        }
    }

    @Override
    protected void onBindNormalViewHolder(ViewHolder normalHolder, final int realPostion, final MixItem item) {
        // Picks the binding by holder class; each class matches exactly one branch of
        // onCreateNormalViewHolder.
        if (normalHolder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) normalHolder;
            // The info text is cleared for deep heads because the holder may still show a count
            // from an earlier non-deep head.
            if (item.isDeep()) {
                headViewHolder.title.setText("其他推荐");
                headViewHolder.info.setText("");
            } else {
                headViewHolder.title.setText("超值推荐");
                // The span starts after the two characters that come before the number and covers
                // as many characters as the total has digits. A total of 25 colours indices 2 to
                // 4, which are the two digits.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("找到" + item.getTotal() + "款相似花型");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(headViewHolder.info.getResources().getColor(R.color.main_red)), 2, 2 + String.valueOf(item.getTotal()).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                headViewHolder.info.setText(spannableStringBuilder);
            }

        } else if (normalHolder instanceof DataViewHolder) {
            final DataViewHolder dataViewHolder = (DataViewHolder) normalHolder;

            // item.getData() must not be null. Empty slots are set INVISIBLE, not GONE, so they
            // still take up their column. With 2 products, left and center show and right keeps
            // its space but stays blank.
            final List<Product> list = item.getData();
            final int size = list.size();
            dataViewHolder.left.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
            dataViewHolder.center.setVisibility(size > 1 ? View.VISIBLE : View.INVISIBLE);
            dataViewHolder.right.setVisibility(size > 2 ? View.VISIBLE : View.INVISIBLE);
            // Each slot is filled only when its product exists; a hidden slot keeps whatever it
            // showed before, and its invisibility is all that covers it.
            if (size > 0) {
                final Product product = list.get(0);
                // A small-side product is shown in its own overlay container, which is made
                // visible. Otherwise the container is GONE and the main image shows the product.
                if (product.isSmallSide()) {
                    dataViewHolder.lySmallSideLeft.setVisibility(View.VISIBLE);
                    // Uses the compressed URL of the first media entry, and passes null to
                    // ImageDisplay when the product has no media list or the list is empty.
                    if (product.getMedias() != null && product.getMedias().size() > 0) {
                        ImageDisplay.display(dataViewHolder.imageSmallSideLeft, product.getMedias().get(0).getCompress_file_url());
                    } else {
                        ImageDisplay.display(dataViewHolder.imageSmallSideLeft, null);
                    }
                } else {
                    dataViewHolder.lySmallSideLeft.setVisibility(View.GONE);
                    if (product.getMedias() != null && product.getMedias().size() > 0) {
                        ImageDisplay.display(dataViewHolder.imageLeft, product.getMedias().get(0).getCompress_file_url());
                    } else {
                        ImageDisplay.display(dataViewHolder.imageLeft, null);
                    }

                }
                dataViewHolder.codeLeft.setText(product.getObnorel_code());
                // The formatted price is placed into the finished_product_price_format string
                // resource.
                dataViewHolder.priceLeft.setText(dataViewHolder.priceLeft.getResources().getString(R.string.finished_product_price_format,
                        PriceDisplayUtils.displayFormatProductPrice(product)));

                // Sets the stock tag's text, visibility and background colour for this product.
                handleInventoryType(dataViewHolder.inventoryTypeLeft, product);

                // The listeners capture this bind's item and product and are set again on every
                // bind, so a reused holder always reports the product it currently shows.
                dataViewHolder.imageLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickProduct(item, product);
                        }
                    }
                });

                dataViewHolder.compareLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickCompare(item, product);
                        }
                    }
                });

                dataViewHolder.findLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickFind(item, product);
                        }
                    }
                });
            }

            // Center column, filled in the same way as the left one from the second product.
            if (size > 1) {
                final Product product = list.get(1);
                if (product.isSmallSide()) {
                    dataViewHolder.lySmallSideCenter.setVisibility(View.VISIBLE);
                    if (product.getMedias() != null && product.getMedias().size() > 0) {
                        ImageDisplay.display(dataViewHolder.imageSmallSideCenter, product.getMedias().get(0).getCompress_file_url());
                    } else {
                        ImageDisplay.display(dataViewHolder.imageSmallSideCenter, null);
                    }
                } else {
                    dataViewHolder.lySmallSideCenter.setVisibility(View.GONE);
                    if (product.getMedias() != null && product.getMedias().size() > 0) {
                        ImageDisplay.display(dataViewHolder.imageCenter, product.getMedias().get(0).getCompress_file_url());
                    } else {
                        ImageDisplay.display(dataViewHolder.imageCenter, null);
                    }

                }

                dataViewHolder.codeCenter.setText(product.getObnorel_code());
                dataViewHolder.priceCenter.setText(dataViewHolder.priceCenter.getResources().getString(R.string.finished_product_price_format,
                        PriceDisplayUtils.displayFormatProductPrice(product)));

                handleInventoryType(dataViewHolder.inventoryTypeCenter, product);

                dataViewHolder.imageCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickProduct(item, product);
                        }
                    }
                });

                dataViewHolder.compareCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickCompare(item, product);
                        }
                    }
                });


                dataViewHolder.findCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickFind(item, product);
                        }
                    }
                });

            }

            // Right column, filled in the same way from the third product; any products after the
            // third are not shown.
            if (size > 2) {
                final Product product = list.get(2);
                if (product.isSmallSide()) {
                    dataViewHolder.lySmallSideRight.setVisibility(View.VISIBLE);
                    if (product.getMedias() != null && product.getMedias().size() > 0) {
                        ImageDisplay.display(dataViewHolder.imageSmallSideRight, product.getMedias().get(0).getCompress_file_url());
                    } else {
                        ImageDisplay.display(dataViewHolder.imageSmallSideRight, null);
                    }
                } else {
                    dataViewHolder.lySmallSideRight.setVisibility(View.GONE);
                    if (product.getMedias() != null && product.getMedias().size() > 0) {
                        ImageDisplay.display(dataViewHolder.imageRight, product.getMedias().get(0).getCompress_file_url());
                    } else {
                        ImageDisplay.display(dataViewHolder.imageRight, null);
                    }

                }
                dataViewHolder.codeRight.setText(product.getObnorel_code());
                dataViewHolder.priceRight.setText(dataViewHolder.priceRight.getResources().getString(R.string.finished_product_price_format,
                        PriceDisplayUtils.displayFormatProductPrice(product)));
                handleInventoryType(dataViewHolder.inventoryTypeRight, product);
                dataViewHolder.imageRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickProduct(item, product);
                        }
                    }
                });

                dataViewHolder.compareRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickCompare(item, product);
                        }
                    }
                });


                dataViewHolder.findRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickFind(item, product);
                        }
                    }
                });

            }

        } else if (normalHolder instanceof DeepDataViewHolder) {
            final DeepDataViewHolder deepDataViewHolder = (DeepDataViewHolder) normalHolder;

            // Deep rows show up to two products with a centre-inside image and a code, but no
            // price or stock tag.
            final List<Product> list = item.getData();
            final int size = list.size();
            deepDataViewHolder.left.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
            deepDataViewHolder.right.setVisibility(size > 1 ? View.VISIBLE : View.INVISIBLE);
            if (size > 0) {
                if (list.get(0).getMedias() != null && list.get(0).getMedias().size() > 0) {
                    ImageDisplay.displayCenterInside(deepDataViewHolder.imageLeft, list.get(0).getMedias().get(0).getCompress_file_url());
                } else {
                    ImageDisplay.displayCenterInside(deepDataViewHolder.imageLeft, null);
                }
                deepDataViewHolder.codeLeft.setText(list.get(0).getObnorel_code());

                // These listeners read list.get(0) when tapped, not when bound. The list captured
                // is this item's data list, so it must still hold that index at tap time.
                deepDataViewHolder.imageLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickProduct(item, list.get(0));
                        }

                    }
                });

                deepDataViewHolder.compareLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickCompare(item, list.get(0));
                        }
                    }
                });


                deepDataViewHolder.findLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickFind(item, list.get(0));
                        }
                    }
                });

            }

            // Right column of a deep row, taken from the second product in the same way.
            if (size > 1) {
                if (list.get(1).getMedias() != null && list.get(1).getMedias().size() > 0) {
                    ImageDisplay.displayCenterInside(deepDataViewHolder.imageRight, list.get(1).getMedias().get(0).getCompress_file_url());
                } else {
                    ImageDisplay.displayCenterInside(deepDataViewHolder.imageRight, null);
                }
                deepDataViewHolder.codeRight.setText(list.get(1).getObnorel_code());

                deepDataViewHolder.imageRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickProduct(item, list.get(1));
                        }

                    }
                });

                deepDataViewHolder.compareRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickCompare(item, list.get(1));
                        }
                    }
                });


                deepDataViewHolder.findRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onClickFind(item, list.get(1));
                        }
                    }
                });

            }
        } else if (normalHolder instanceof ExpandViewHolder) {
            ExpandViewHolder viewHolder = (ExpandViewHolder) normalHolder;
            // The label text includes item.getTotal(); a tap only tells the callback, which must
            // load or show the remaining items itself.
            viewHolder.expand.setText("查看剩余" + item.getTotal() + "款");
            viewHolder.expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onClickExpand();
                    }

                }
            });
        }


    }


    /**
     * The tag text and visibility both come from getPub_inventory_type_string, so a null or empty
     * string hides the tag.
     */
    private void handleInventoryType(TextView textView, Product product) {
        textView.setText(product.getPub_inventory_type_string());
        textView.setVisibility(TextUtils.isEmpty(product.getPub_inventory_type_string()) ? View.GONE : View.VISIBLE);

        // The background is chosen by exact string match: four fixed labels each get green, blue,
        // purple or yellow, and any other text falls back to red.
        if ("现货".equals(product.getPub_inventory_type_string())) {
            textView.setBackgroundResource(R.drawable.tag_green_bg);
        } else if ("尾货".equals(product.getPub_inventory_type_string())) {
            textView.setBackgroundResource(R.drawable.tag_blue_bg);
        } else if ("需要开机".equals(product.getPub_inventory_type_string())) {
            textView.setBackgroundResource(R.drawable.tag_purple_bg);
        } else if ("生产中".equals(product.getPub_inventory_type_string())) {
            textView.setBackgroundResource(R.drawable.tag_yellow_bg);
        } else {
            textView.setBackgroundResource(R.drawable.tag_red_bg);
        }
    }

    /**
     * 移除第一个深度推荐条目之前的所有条目
     */
    public void clearNoDeepMixItems() {
        // Collects leading non-deep items and stops at the first deep one. [head, data, deep head,
        // deep] loses head and data, and a list with no deep item is emptied entirely. removeAll
        // drops every element equal to a collected one, so a later item equal to a leading one
        // goes as well.
        List<MixItem> temp = new ArrayList<>();
        for (MixItem mixItem : _data) {
            if (!mixItem.isDeep()) {
                temp.add(mixItem);
            } else {
                break;
            }
        }
        _data.removeAll(temp);
    }

    /**
     * 移除所有深度推荐条目
     */
    public void clearDeepMixItems() {
        // Collects every deep item wherever it sits in the list, then removes them all in one
        // pass; non-deep items keep their order.
        List<MixItem> temp = new ArrayList<>();
        for (MixItem mixItem : _data) {
            if (mixItem.isDeep()) {
                temp.add(mixItem);
            }
        }
        _data.removeAll(temp);
    }

    /**
     * Holder for three-product rows; each column has a container, a main image, a small-side
     * container and image, find and compare buttons, and stock, code and price texts, all looked
     * up once in the constructor.
     */
    static class DataViewHolder extends ViewHolder {

        View lySmallSideLeft;
        View lySmallSideCenter;
        View lySmallSideRight;

        ImageView imageSmallSideLeft;
        ImageView imageSmallSideCenter;
        ImageView imageSmallSideRight;

        View left;
        View center;
        View right;


        ImageView imageLeft;
        ImageView imageCenter;
        ImageView imageRight;

        View findLeft;
        View findCenter;
        View findRight;

        View compareLeft;
        View compareCenter;
        View compareRight;

        TextView inventoryTypeLeft;
        TextView inventoryTypeCenter;
        TextView inventoryTypeRight;

        TextView codeLeft;
        TextView codeCenter;
        TextView codeRight;

        TextView priceLeft;
        TextView priceCenter;
        TextView priceRight;


        /**
         * The argument order is swapped against the other holders, but the values go to the
         * superclass in the same order as theirs.
         */
        public DataViewHolder(View itemView, int viewType) {
            super(viewType, itemView);


            imageLeft = itemView.findViewById(R.id.iv_image_left);
            imageCenter = itemView.findViewById(R.id.iv_image_center);
            imageRight = itemView.findViewById(R.id.iv_image_right);


            imageSmallSideLeft = itemView.findViewById(R.id.iv_image_small_side_left);
            imageSmallSideCenter = itemView.findViewById(R.id.iv_image_small_side_center);
            imageSmallSideRight = itemView.findViewById(R.id.iv_image_small_side_right);

            lySmallSideLeft = itemView.findViewById(R.id.ly_small_side_left);
            lySmallSideCenter = itemView.findViewById(R.id.ly_small_side_center);
            lySmallSideRight = itemView.findViewById(R.id.ly_small_side_right);


            left = itemView.findViewById(R.id.ly_left);
            center = itemView.findViewById(R.id.ly_center);
            right = itemView.findViewById(R.id.ly_right);


            findLeft = itemView.findViewById(R.id.tv_find_left);
            findCenter = itemView.findViewById(R.id.tv_find_center);
            findRight = itemView.findViewById(R.id.tv_find_right);

            compareLeft = itemView.findViewById(R.id.tv_compare_left);
            compareCenter = itemView.findViewById(R.id.tv_compare_center);
            compareRight = itemView.findViewById(R.id.tv_compare_right);

            inventoryTypeLeft = itemView.findViewById(R.id.tv_inventory_type_left);
            inventoryTypeCenter = itemView.findViewById(R.id.tv_inventory_type_center);
            inventoryTypeRight = itemView.findViewById(R.id.tv_inventory_type_right);

            codeLeft = itemView.findViewById(R.id.tv_code_left);
            codeCenter = itemView.findViewById(R.id.tv_code_center);
            codeRight = itemView.findViewById(R.id.tv_code_right);

            priceLeft = itemView.findViewById(R.id.tv_price_left);
            priceCenter = itemView.findViewById(R.id.tv_price_center);
            priceRight = itemView.findViewById(R.id.tv_price_right);
        }
    }


    /**
     * Holder for two-product deep rows; it uses the same view ids as the data row but has no
     * small-side views, stock tag or price.
     */
    static class DeepDataViewHolder extends ViewHolder {
        ImageView imageLeft;
        ImageView imageRight;

        View left;
        View right;

        View findLeft;
        View findRight;

        View compareLeft;
        View compareRight;

        TextView codeLeft;
        TextView codeRight;

        public DeepDataViewHolder(View itemView, int viewType) {
            super(viewType, itemView);

            imageLeft = itemView.findViewById(R.id.iv_image_left);
            imageRight = itemView.findViewById(R.id.iv_image_right);

            left = itemView.findViewById(R.id.ly_left);
            right = itemView.findViewById(R.id.ly_right);

            findLeft = itemView.findViewById(R.id.tv_find_left);
            findRight = itemView.findViewById(R.id.tv_find_right);

            compareLeft = itemView.findViewById(R.id.tv_compare_left);
            compareRight = itemView.findViewById(R.id.tv_compare_right);

            codeLeft = itemView.findViewById(R.id.tv_code_left);
            codeRight = itemView.findViewById(R.id.tv_code_right);

        }
    }

    /**
     * Holder for section heads, which show a title and an info line.
     */
    static class HeadViewHolder extends ViewHolder {
        TextView title;
        TextView info;

        public HeadViewHolder(int viewType, View itemView) {
            super(viewType, itemView);

            title = itemView.findViewById(R.id.tv_title);
            info = itemView.findViewById(R.id.tv_info);
        }
    }

    /**
     * Common base for every holder type, passing the view type through to BaseViewHolder; it is
     * the holder type parameter of the adapter.
     */
    static class ViewHolder extends BaseViewHolder {
        public ViewHolder(int viewType, View itemView) {
            super(viewType, itemView);
        }
    }

    /**
     * Holder for the full-width row that asks to show the remaining products.
     */
    static class ExpandViewHolder extends ViewHolder {

        TextView expand;

        public ExpandViewHolder(int viewType, View itemView) {
            super(viewType, itemView);
            expand = itemView.findViewById(R.id.tv_expand);
        }
    }


    /**
     * 点击的回调
     */
    public interface ISearchAdapterCallback {
        /**
         * Called with the row's MixItem and the product whose image was tapped.
         */
        void onClickProduct(MixItem mixItem, Product product);

        /**
         * Called when a product's compare button is tapped, with the same arguments as
         * onClickProduct.
         */
        void onClickCompare(MixItem mixItem, Product product);

        /**
         * Called when a product's find button is tapped, with the same arguments as
         * onClickProduct.
         */
        void onClickFind(MixItem mixItem, Product product);

        /**
         * Called from the expand row; it carries no item, so the receiver must track the search
         * state itself.
         */
        void onClickExpand();
    }

}
