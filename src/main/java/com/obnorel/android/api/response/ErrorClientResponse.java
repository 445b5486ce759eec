/*
 * Envelope with untyped data, used to parse raw HTTP error bodies.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;

public class ErrorClientResponse extends ResultClient<Object> {
}
