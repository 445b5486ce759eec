/*
 * A label group for filtering designer patterns, with the group's id and name and its child
 * labels. Each child label has its own product count. A child label's parent fields are filled
 * through setters, so the label can be shown with the group it belongs to.
 */
package com.obnorel.android.api.result;

import java.util.List;

/**
 * 设计师花型的标签分组
 */
public class DesignerFilterCount {

    private long id;
    private String name;
    /**
     * Null when the reply has no childLabels key.
     */
    private List<Count> childLabels;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Count> getChildLabels() {
        return childLabels;
    }

    /**
     * A label with its product count; parentId and parentName are set on the client.
     */
    public static class Count {

        private long id;
        private String name;
        private int count;
        /**
         * Stays 0, and parentName stays null, until the setters are called.
         */
        private long parentId;
        private String parentName;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public long getParentId() {
            return parentId;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }
    }
}
