/*
 * Fixes GetBaseListResult to Comment items and adds no members of its own.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.model.Comment;

public class GetFeedCommentResult extends GetBaseListResult<Comment> {
}
