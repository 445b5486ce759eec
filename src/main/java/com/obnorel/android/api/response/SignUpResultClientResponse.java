/*
 * Binds ResultClient to SignUpResult, giving a concrete response type with no added members.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.SignUpResult;

public class SignUpResultClientResponse extends ResultClient<SignUpResult> {

}
