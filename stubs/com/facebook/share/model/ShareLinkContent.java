// Stand-in for the Facebook SDK's ShareLinkContent: a link to share with its picture.
package com.facebook.share.model;

/**
 * A link to share, with the url of its picture.
 */
public final class ShareLinkContent {
	private final String link;
	private final String imageUrl;

	/**
	 * The SDK's class is built through its Builder around a content Uri; this one takes plain
	 * strings.
	 */
	public ShareLinkContent(String link, String imageUrl) {
		this.link = link;
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
