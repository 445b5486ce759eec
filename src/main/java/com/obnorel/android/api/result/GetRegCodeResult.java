/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.obnorel.android.api.result;

public class GetRegCodeResult {
}
