/*
 * Reply envelope that carries a single Reward payload in data.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Reward;

public class GetRewardDetailResponse extends ResultClient<Reward> {
}
