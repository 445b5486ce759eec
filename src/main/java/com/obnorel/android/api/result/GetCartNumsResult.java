/*
 * Carries a single int cart item count with a getter and setter; it reads 0 until set.
 */
package com.obnorel.android.api.result;

public class GetCartNumsResult {
    private int cartItemNums;

    public int getCartItemNums() {
        return cartItemNums;
    }

    public void setCartItemNums(int cartItemNums) {
        this.cartItemNums = cartItemNums;
    }
}
