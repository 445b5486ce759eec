/*
 * Declares the distinct codes 1 to 9 that index items report through getMainIndexType to tell
 * their kinds apart.
 */
package com.obnorel.android.model.index;

public interface IndexItem {

    int TYPE_BANNER = 1;
    int TYPE_SAYING = 2;
    int TYPE_PROMOTION = 3;

    int TYPE_PRODUCTS = 4;
    int TYPE_ENTRY = 5;
    int TYPE_GUESS_LIKE = 6;
    int TYPE_ENTRY_V2 = 7;
    int TYPE_REWARD = 8;
    int TYPE_ENTRY_V3 = 9;

    int getMainIndexType();

}
