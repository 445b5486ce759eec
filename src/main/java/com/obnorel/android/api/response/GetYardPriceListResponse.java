/*
 * The payload of this ResultClient is a list of price filter options for designer patterns, each
 * with an id, a display price string and a default flag.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;

import java.util.ArrayList;

/**
 * 设计师花型的价格筛选项
 */
public class GetYardPriceListResponse extends ResultClient<ArrayList<GetYardPriceListResponse.YardPrice>> {

    /**
     * A price range filter; isDefault marks the one picked first.
     */
    public static class YardPrice {

        private long id;
        private String price;
        private boolean isDefault;

        public YardPrice() {
        }

        /**
         * Builds an option in code; isDefault stays false here.
         */
        public YardPrice(String price, long id) {
            this.price = price;
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public boolean isDefault() {
            return isDefault;
        }
    }
}
