/*
 * Reply envelope that carries a MyInviteCodeInfo payload in data.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.MyInviteCodeInfo;

public class GetMyInviteCodeInfoResponse extends ResultClient<MyInviteCodeInfo> {
}
