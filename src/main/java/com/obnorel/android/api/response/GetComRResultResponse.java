/*
 * Reply envelope that carries a GetComRResult payload in data.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetComRResult;

public class GetComRResultResponse extends ResultClient<GetComRResult> {
}
