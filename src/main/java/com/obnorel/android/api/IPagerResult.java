/*
 * Contract for paged list results: page sizes, loaded items, and empty and loaded flags.
 */
package com.obnorel.android.api;

import java.util.List;

public interface IPagerResult<D> {
    int getLoadPageSize(); //每页加载数量

    int getPageSize();

    List<D> getLoadItems(); // 加载数据列表

    boolean isLoadEmpty();

    boolean isLoaded();
}
