/*
 * Fixes GetBaseListResult to CustomProduct items and adds no members of its own.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.model.custom_product.CustomProduct;

public class GetMyCustomProductListResult extends GetBaseListResult<CustomProduct> {
}
