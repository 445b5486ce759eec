/*
 * Fixes GetBaseListResult to Consult items and adds no members of its own.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.model.Consult;

public class GetConsultListResult extends GetBaseListResult<Consult> {
}
