// Stand-in for the Facebook SDK's Sharer: holds the result type of a share.
package com.facebook.share;

/**
 * Sharing of content; its Result carries the id of the published post.
 */
public interface Sharer {

	/** Result of a share that was published. */
	final class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}
