package com.obnorel.android.activity;

import android.widget.SectionIndexer;

/**
 * Index for a list grouped into consecutive sections. counts[i] is the number of rows in section
 * i, so section i starts at the sum of the counts before it; e.g. counts {1, 3, 0, 2} start at
 * 0, 1, 4 and 4.
 */
public class MySectionIndexer implements SectionIndexer {

    private final String[] mSections;
    private final int[] mCounts;
    private final int[] mPositions;
    private final int mCount;

    public MySectionIndexer(String[] sections, int[] counts) {
        this.mSections = sections;
        this.mCounts = counts;
        this.mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            mPositions[i] = position;
            position += counts[i];
        }
        // mCount is the total number of rows, 6 for counts {1, 3, 0, 2}. Rows at or past it belong
        // to no section.
        this.mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /**
     * The first row of the section, or -1 when the section is outside the index.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mPositions.length) {
            return -1;
        }
        return mPositions[section];
    }

    /**
     * The non-empty section that holds the row, or -1 when the row is outside the list.
     */
    @Override
    public int getSectionForPosition(int position) {
        // Checking against the total means the loop below always finds a non-empty section, unless
        // every count is 0.
        if (position < 0 || position >= mCount) {
            return -1;
        }
        // Scanning from the last section back lets an empty section lose to the non-empty one that
        // starts at the same row. With counts {1, 3, 0, 2}, row 4 gives section 3, not 2.
        for (int i = mPositions.length - 1; i >= 0; i--) {
            if (mCounts[i] > 0 && mPositions[i] <= position) {
                return i;
            }
        }
        return -1;
    }
}
