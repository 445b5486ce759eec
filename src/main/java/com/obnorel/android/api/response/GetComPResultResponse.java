/*
 * Reply envelope that carries a GetComPResult payload in data.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetComPResult;

public class GetComPResultResponse extends ResultClient<GetComPResult> {
}
