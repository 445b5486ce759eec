package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.Saying;
import com.obnorel.android.model.index.BannerContainer;
import com.obnorel.android.model.index.Card;
import com.obnorel.android.model.index.EntryContainer;
import com.obnorel.android.model.index.EntryContainerV2;
import com.obnorel.android.model.index.EntryContainerV3;
import com.obnorel.android.model.index.GuessLikeRow;
import com.obnorel.android.model.index.IndexItem;
import com.obnorel.android.model.index.PromotionContainer;
import com.obnorel.android.model.index.RewardContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据 (home/indexV10) and 猜你喜欢 (ic/listRecommend). Each block of the home page has its own
 * key; rows are the guess-you-like products, shown two per row after the blocks. Any key may be
 * missing.
 */
public class GetHomeResult implements IPagerResult<IndexItem> {

    private BannerContainer banner;
    private Saying saying;
    private EntryContainer entry;
    private EntryContainerV2 entryV2;
    private EntryContainerV3 entryV3;
    private PromotionContainer promotion;
    private List<Card> cards;
    private RewardContainer reward;
    private List<Product> rows;

    /**
     * Built once, so that items the caller removes stay removed; transient keeps it out of the
     * cached JSON.
     */
    private transient List<IndexItem> items;

    @Override
    public List<IndexItem> getLoadItems() {
        // Block order is fixed: banner, saying, the three entries, promotion, cards, reward, then
        // product rows. Missing blocks and null cards are skipped.
        if (items == null) {
            items = new ArrayList<>();
            addItem(banner);
            addItem(saying);
            addItem(entry);
            addItem(entryV2);
            addItem(entryV3);
            addItem(promotion);
            if (cards != null) {
                for (Card card : cards) {
                    addItem(card);
                }
            }
            addItem(reward);
            if (rows != null) {
                // Pairs products two per row; 5 products give rows (0,1), (2,3) and (4, null).
                for (int i = 0; i < rows.size(); i += 2) {
                    items.add(new GuessLikeRow(rows.get(i), i + 1 < rows.size() ? rows.get(i + 1) : null));
                }
            }
        }
        return items;
    }

    private void addItem(IndexItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    @Override
    public boolean isLoaded() {
        // Always true, so even a reply with no blocks counts as loaded; isLoadEmpty then decides.
        return true;
    }

    @Override
    public boolean isLoadEmpty() {
        // Builds the items on first use.
        return getLoadItems().size() <= 0;
    }

    /**
     * Counts products, not rows, so it can be compared with the requested page size.
     */
    @Override
    public int getLoadPageSize() {
        return null != rows ? rows.size() : 0;
    }

    @Override
    public int getPageSize() {
        return 0;
    }

    public List<Product> getRows() {
        return rows;
    }
}
