/*
 * Picks the unit a product's price is shown in (strip, yard, kilogram or meter) from the app's
 * country code and the product's numeric category, then formats it through PriceUtils with string
 * resources. displayAreaPrice formats a single unit price. hasAreaProductPriceRange makes the same
 * unit choice but returns the stepped price list and stores the chosen unit on the product, and
 * displayAreaPriceRange reads that unit to pick the matching format. displayFormatProductPrice
 * ties these together: it calls hasAreaProductPriceRange first so the unit is set before it is
 * read, and falls back to the single price when no step is flagged shown.
 */
package com.obnorel.android.utils;

import android.content.Context;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.model.PriceRange;
import com.obnorel.android.model.Product;

import java.util.List;

/**
 * Only static methods and constants, no instance state; the CTG_ numbers are compared against the
 * parsed category string.
 */
public class PriceDisplayUtils {

    // 中国 ---- CN
    static final String CN = "CN";
    // 印度 ---- IN
    static final String IN = "IN";
    // 孟加拉 ---- BD
    static final String BD = "BD";
    // 越南 ---- VN
    static final String VN = "VN";
    // 伊朗 ---- IR
    static final String IR = "IR";
    // 土耳其 ---- TR
    static final String TR = "TR";
    // 巴西 ---- BR
    static final String BR = "BR";
    // 阿根廷 ---- AR
    static final String AR = "AR";
    // 俄罗斯 ---- RU
    static final String RU = "RU";


    /**
     * 商品分类 - 面料
     */
    public static final int CTG_MIANLIAO = 1;
    /**
     * 商品分类
     */
    public static final int CTG_DABIAN = 2;

    /**
     * 商品分类
     */
    public static final int CTG_XIAOBIAN = 3;

    /**
     * 商品分类
     */
    public static final int CTG_JIEMAO = 4;

    /**
     * Same as the four-argument form with bShowUnderBar true, so the finished_product_* format
     * resources are used.
     */
    public static String displayAreaPrice(Context mContext, String category, Product product) {
        return displayAreaPrice(mContext, category, product, true);
    }

    /**
     * Unit rules, checked in this order: a strip product shows the strip price; CN, BD and VN show
     * yard; IN, IR and BR show kilogram; TR, AR and RU show kilogram for category 1, meter for
     * categories 2 to 4 and yard otherwise; any other country shows yard. bShowUnderBar picks
     * between the finished_product_* and the plain price_format_* resource for the same unit.
     * Example: country "TR" with category "3" gives the meter price.
     */
    public static String displayAreaPrice(Context mContext, String category, Product product, boolean bShowUnderBar) {

        // The strip check comes before the country check, so it applies in every country.
        if (product.isIs_tiao()) {
            return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_strip : R.string.price_format_strip,
                    PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_tiao()));
        }
        // A null or non-numeric category leaves 0 (Integer.parseInt throws NumberFormatException
        // for both), which matches no CTG_ constant; in TR, AR and RU that falls through to the
        // yard default.
        int iCategory = 0;
        try {
            iCategory = Integer.parseInt(category);
        } catch (NumberFormatException e) {
        }
        // equals is called on the constants, so a null country code matches no branch and ends at
        // the yard default.
        final String countryCode = Application.getCountryCode();


        if (CN.equals(countryCode)) {

            // 显示码单价
            return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_yard : R.string.price_format_yard,
                    PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_yard()));

        } else if (IN.equals(countryCode)) {
            // 显示公斤单价
            return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_kg : R.string.price_format_kg,
                    PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_kg()));

        } else if (BD.equals(countryCode)) {
            // 显示码单价
            return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_yard : R.string.price_format_yard,
                    PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_yard()));

        } else if (VN.equals(countryCode)) {
            // 显示码单价
            return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_yard : R.string.price_format_yard,
                    PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_yard()));

        } else if (IR.equals(countryCode)) {
            // 显示公斤单价
            return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_kg : R.string.price_format_kg,
                    PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_kg()));

        } else if (TR.equals(countryCode)) {
            // In this branch and the AR and RU ones, a category outside 1 to 4 leaves without
            // returning and reaches the yard default at the end.
            if (iCategory == CTG_MIANLIAO) {
                // 显示公斤单价
                return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_kg : R.string.price_format_kg,
                        PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_kg()));
            }

            // Categories 2, 3 and 4 share the meter price.
            if (iCategory == CTG_DABIAN || iCategory == CTG_XIAOBIAN || iCategory == CTG_JIEMAO) {
                // 显示米单价
                return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_meter : R.string.price_format_meter,
                        PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_meter()));
            }

        } else if (BR.equals(countryCode)) {
            // 显示公斤单价
            return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_kg : R.string.price_format_kg,
                    PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_kg()));

        } else if (AR.equals(countryCode)) {
            if (iCategory == CTG_MIANLIAO) {
                // 显示公斤单价
                return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_kg : R.string.price_format_kg,
                        PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_kg()));
            }

            if (iCategory == CTG_DABIAN || iCategory == CTG_XIAOBIAN || iCategory == CTG_JIEMAO) {
                // 显示米单价
                return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_meter : R.string.price_format_meter,
                        PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_meter()));
            }

        } else if (RU.equals(countryCode)) {
            if (iCategory == CTG_MIANLIAO) {
                // 显示公斤单价
                return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_kg : R.string.price_format_kg,
                        PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_kg()));
            }

            if (iCategory == CTG_DABIAN || iCategory == CTG_XIAOBIAN || iCategory == CTG_JIEMAO) {
                // 显示米单价
                return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_meter : R.string.price_format_meter,
                        PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_meter()));
            }
        }

        // 默认显示码单价
        return mContext.getResources().getString(bShowUnderBar ? R.string.finished_product_price_format_yard : R.string.price_format_yard,
                PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_yard()));
    }

    /**
     * Returns the price steps for the unit displayAreaPrice would choose for the same country and
     * category, and as a side effect stores that unit on the product through setLocalProductUnit,
     * so getLocalProductUnit is only meaningful after this call. Returns null without touching the
     * unit when the product has no kg, meter, yard or strip range at all.
     */
    public static List<PriceRange> hasAreaProductPriceRange(Product product, String category) {
        // This tests for a range in any unit, not the chosen one, so callers such as
        // displayFormatProductPrice still check the returned list for null and emptiness.
        if (!product.hasProductKgRange() &&
                !product.hasProductMeterRange() &&
                !product.hasProductYardRange() &&
                !product.hasProductStripRange()) {
            return null;
        }
        // Strip products return strip steps whatever the country, matching the strip-first rule in
        // displayAreaPrice.
        if (product.isIs_tiao()) {
            product.setLocalProductUnit(Product.UNIT_STRIP);
            return product.getProduct_tiao_steps();
        }
        // Same parsing as displayAreaPrice: a null or unparseable category becomes 0 and selects
        // the yard default in TR, AR and RU.
        int iCategory = 0;
        try {
            iCategory = Integer.parseInt(category);
        } catch (NumberFormatException e) {
        }

        // The country branches below match displayAreaPrice case for case; changing the rules in
        // one method without the other makes the range and the single price disagree in unit.
        final String countryCode = Application.getCountryCode();
        if (CN.equals(countryCode)) {
            // 显示码单价
            product.setLocalProductUnit(Product.UNIT_YARD);
            return product.getProduct_yard_steps();
        } else if (IN.equals(countryCode)) {
            // 显示公斤单价
            product.setLocalProductUnit(Product.UNIT_KG);
            return product.getProduct_kg_steps();
        } else if (BD.equals(countryCode)) {
            // 显示码单价
            product.setLocalProductUnit(Product.UNIT_YARD);
            return product.getProduct_yard_steps();
        } else if (VN.equals(countryCode)) {
            // 显示码单价
            product.setLocalProductUnit(Product.UNIT_YARD);
            return product.getProduct_yard_steps();
        } else if (IR.equals(countryCode)) {
            // 显示公斤单价
            product.setLocalProductUnit(Product.UNIT_KG);
            return product.getProduct_kg_steps();
        } else if (TR.equals(countryCode)) {
            if (iCategory == CTG_MIANLIAO) {
                // 显示公斤单价
                product.setLocalProductUnit(Product.UNIT_KG);
                return product.getProduct_kg_steps();
            }

            if (iCategory == CTG_DABIAN || iCategory == CTG_XIAOBIAN || iCategory == CTG_JIEMAO) {
                // 显示米单价
                product.setLocalProductUnit(Product.UNIT_METER);
                return product.getProduct_meter_steps();
            }

        } else if (BR.equals(countryCode)) {
            // 显示公斤单价
            product.setLocalProductUnit(Product.UNIT_KG);
            return product.getProduct_kg_steps();
        } else if (AR.equals(countryCode)) {
            if (iCategory == CTG_MIANLIAO) {
                // 显示公斤单价
                product.setLocalProductUnit(Product.UNIT_KG);
                return product.getProduct_kg_steps();
            }

            if (iCategory == CTG_DABIAN || iCategory == CTG_XIAOBIAN || iCategory == CTG_JIEMAO) {
                // 显示米单价
                product.setLocalProductUnit(Product.UNIT_METER);
                return product.getProduct_meter_steps();
            }

        } else if (RU.equals(countryCode)) {
            if (iCategory == CTG_MIANLIAO) {
                // 显示公斤单价
                product.setLocalProductUnit(Product.UNIT_KG);
                return product.getProduct_kg_steps();
            }

            if (iCategory == CTG_DABIAN || iCategory == CTG_XIAOBIAN || iCategory == CTG_JIEMAO) {
                // 显示米单价
                product.setLocalProductUnit(Product.UNIT_METER);
                return product.getProduct_meter_steps();
            }
        }

        // 默认显示码单价
        product.setLocalProductUnit(Product.UNIT_YARD);
        return product.getProduct_yard_steps();

    }

    /**
     * Formats price steps with the plain price_format_* resource for iUnit; an unknown unit uses
     * the yard format. PriceUtils reads element 0 of the list, so priceRanges must hold at least
     * one element.
     */
    public static String displayAreaPriceRange(Context mContext, int iUnit, List<PriceRange> priceRanges) {
        switch (iUnit) {
            case Product.UNIT_KG:
                return mContext.getResources().getString(R.string.price_format_kg,
                        PriceUtils.getFormatPriceWithPrefix(priceRanges));
            case Product.UNIT_YARD:
                return mContext.getResources().getString(R.string.price_format_yard,
                        PriceUtils.getFormatPriceWithPrefix(priceRanges));
            case Product.UNIT_METER:
                return mContext.getResources().getString(R.string.price_format_meter,
                        PriceUtils.getFormatPriceWithPrefix(priceRanges));
            case Product.UNIT_STRIP:
                return mContext.getResources().getString(R.string.price_format_strip,
                        PriceUtils.getFormatPriceWithPrefix(priceRanges));
            default:
                return mContext.getResources().getString(R.string.price_format_yard,
                        PriceUtils.getFormatPriceWithPrefix(priceRanges));
        }
    }

    /**
     * Returns the localized unit name, or an empty string for any value outside the four unit
     * cases.
     */
    public static String getUnit(Context mContext, int iUnit) {
        switch (iUnit) {
            case Product.UNIT_KG:
                return mContext.getResources().getString(R.string.unit_kg);
            case Product.UNIT_YARD:
                return mContext.getResources().getString(R.string.unit_yard);
            case Product.UNIT_METER:
                return mContext.getResources().getString(R.string.unit_meter);
            case Product.UNIT_STRIP:
                return mContext.getResources().getString(R.string.unit_strip);
            default:
        }
        return "";
    }

    /**
     * Same unit-to-resource mapping as the list overload, but for one price; the float widens to
     * double when passed to PriceUtils.
     */
    public static String displayAreaPriceRange(Context mContext, int iUnit, float priceRanges) {
        switch (iUnit) {
            case Product.UNIT_KG:
                return mContext.getResources().getString(R.string.price_format_kg,
                        PriceUtils.getFormatPriceWithPrefix(priceRanges));
            case Product.UNIT_YARD:
                return mContext.getResources().getString(R.string.price_format_yard,
                        PriceUtils.getFormatPriceWithPrefix(priceRanges));
            case Product.UNIT_METER:
                return mContext.getResources().getString(R.string.price_format_meter,
                        PriceUtils.getFormatPriceWithPrefix(priceRanges));
            case Product.UNIT_STRIP:
                return mContext.getResources().getString(R.string.price_format_strip,
                        PriceUtils.getFormatPriceWithPrefix(priceRanges));
            default:
                return mContext.getResources().getString(R.string.price_format_yard,
                        PriceUtils.getFormatPriceWithPrefix(priceRanges));
        }
    }

    /**
     * Shows the range when the chosen unit has at least one step flagged shown; otherwise,
     * including when no list comes back, shows the single unit price with bShowUnderBar false.
     * Both paths use Application.context().
     */
    public static String displayFormatProductPrice(Product product) {
        // Must run before getLocalProductUnit below, since it sets the unit the range format
        // depends on.
        final List<PriceRange> list = PriceDisplayUtils.hasAreaProductPriceRange(product, product.getCategory());
        final String price;
        if (list != null && list.size() > 0 && hasShowStep(list)) {
            price = PriceDisplayUtils.displayAreaPriceRange(Application.context(),
                    product.getLocalProductUnit(), list);
        } else {
            price = PriceDisplayUtils.displayAreaPrice(Application.context(),
                    product.getCategory(), product, false);
        }

        return price;
    }

    /**
     * Returns true at the first step flagged shown; an empty list gives false.
     */
    private static boolean hasShowStep(List<PriceRange> list) {
        for (PriceRange iterable_element : list) {
            if (iterable_element.isShow()) {
                return true;
            }
        }
        return false;
    }

}
