/*
 * Pairs two products side by side as one row of the main index that always reports
 * TYPE_GUESS_LIKE; each side also carries an int position, given at construction or changed later
 * through the setters.
 */
package com.obnorel.android.model.index;

import com.obnorel.android.model.Product;

public class GuessLikeRow implements IndexItem {

    private Product left;
    private Product right;

    private int leftPosition;
    private int rightPosition;

    public GuessLikeRow(Product p1, Product p2, int leftPosition, int rightPosition) {
        left = p1;
        right = p2;

        this.leftPosition = leftPosition;
        this.rightPosition = rightPosition;
    }

    /**
     * Leaves both positions at the int default of 0 until setLeftPosition or setRightPosition is
     * called.
     */
    public GuessLikeRow(Product p1, Product p2) {
        left = p1;
        right = p2;
    }

    public Product getLeft() {
        return left;
    }

    public Product getRight() {
        return right;
    }

    public int getRightPosition() {
        return rightPosition;
    }

    public void setRightPosition(int rightPosition) {
        this.rightPosition = rightPosition;
    }

    public int getLeftPosition() {
        return leftPosition;
    }

    public void setLeftPosition(int leftPosition) {
        this.leftPosition = leftPosition;
    }

    @Override
    public int getMainIndexType() {
        return IndexItem.TYPE_GUESS_LIKE;
    }
}
