/*
 * Reply whose payload is a list of designer filter counts.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.DesignerFilterCount;

import java.util.List;

public class DesignerFilterCountResponse extends ResultClient<List<DesignerFilterCount>> {
}
