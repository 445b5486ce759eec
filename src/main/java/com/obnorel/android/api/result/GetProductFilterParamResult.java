/*
 * A plain list of FilterParam; unlike most list results here, it implements no paging interface.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.model.param.FilterParam;

import java.util.ArrayList;

public class GetProductFilterParamResult extends ArrayList<FilterParam> {
}
