/*
 * View for the search input screen; it adds nothing to MBaseView beyond its type.
 */
package com.obnorel.android.mvp.search;

import com.obnorel.android.base.mvp.MBaseView;

public interface SearchInputView extends MBaseView {
}
