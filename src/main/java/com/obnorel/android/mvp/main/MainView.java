/*
 * View contract that receives the new-answer count with its ask id.
 */
package com.obnorel.android.mvp.main;

import com.obnorel.android.base.mvp.MBaseView;

public interface MainView extends MBaseView {
    void executeOnLoadNewAnswer(int newCount, String askId);
}
