/*
 * Reply envelope that returns a Reward object as its data payload.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Reward;

public class PublishRewardReponse extends ResultClient<Reward> {
}
