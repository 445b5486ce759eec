/*
 * Binds ResultClient to Media, giving a concrete response type with no added members.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Media;

public class UploadFileResultResponse extends ResultClient<Media> {
}
