/*
 * Same shape as EntryContainer, but it reports IndexItem.TYPE_ENTRY_V2 so it can be handled as its
 * own item kind.
 */
package com.obnorel.android.model.index;

import java.util.List;

/**
 * 首页 - 入口
 */
public class EntryContainerV2 implements IndexItem {

    private List<Entry> entries;

    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public int getMainIndexType() {
        // This constant is the only difference from EntryContainer and EntryContainerV3.
        return IndexItem.TYPE_ENTRY_V2;
    }
}
