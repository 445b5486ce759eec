/*
 * Holds a single int count, cartItemNums, with a getter and setter; it reads 0 until set.
 */
package com.obnorel.android.api.result;

public class AddToCartResult {
    private int cartItemNums;

    public int getCartItemNums() {
        return cartItemNums;
    }

    public void setCartItemNums(int cartItemNums) {
        this.cartItemNums = cartItemNums;
    }
}
