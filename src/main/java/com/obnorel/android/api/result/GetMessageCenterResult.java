/*
 * Wraps a list of MessageCenterItem previews as an IPagerResult page, where loaded means only that
 * the list was set. A set but empty list is therefore loaded and empty at once, while a null list
 * counts as not loaded and has size 0.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.model.MessageCenterItem;

import java.util.List;

public class GetMessageCenterResult implements IPagerResult<MessageCenterItem> {

    private List<MessageCenterItem> previewResults;

    public List<MessageCenterItem> getPreviewResults() {
        return previewResults;
    }

    public void setPreviewResults(List<MessageCenterItem> previewResults) {
        this.previewResults = previewResults;
    }

    @Override
    public boolean isLoaded() {
        return null != this.previewResults;
    }

    @Override
    public boolean isLoadEmpty() {
        return null == previewResults || previewResults.size() <= 0;
    }

    @Override
    public int getLoadPageSize() {
        return null != previewResults ? previewResults.size() : 0;
    }

    @Override
    public List<MessageCenterItem> getLoadItems() {
        // Returns the field as stored, so it gives null when nothing was set; check isLoaded
        // first.
        return previewResults;
    }

    @Override
    public int getPageSize() {
        return 0;
    }
}
