package com.erp.model;

/**
 * One entry of the home menu grid. The grid reads the public fields; the getters and setters let
 * the menu list be kept as JSON.
 */
public class ImageInfo {
	/** The entry's title, e.g. "待办事项"; "" for a blank cell. */
	public String imageMsg;
	/** Drawable of the icon; R.color.white marks a blank cell. */
	public int imageId;
	/** Number shown on the badge; 0 hides it. */
	public int badgeCount;
	/** Background drawable of the cell; 0 keeps the default. */
	public int bgImageId;
	/** Web address the entry opens, or null for an entry with its own screen. */
	public String url;

	public ImageInfo() {
	}

	public ImageInfo(String imageMsg, int imageId, int badgeCount, int bgImageId, String url) {
		this.imageMsg = imageMsg;
		this.imageId = imageId;
		this.badgeCount = badgeCount;
		this.bgImageId = bgImageId;
		this.url = url;
	}

	public String getImageMsg() {
		return imageMsg;
	}

	public void setImageMsg(String imageMsg) {
		this.imageMsg = imageMsg;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}

	public int getBgImageId() {
		return bgImageId;
	}

	public void setBgImageId(int bgImageId) {
		this.bgImageId = bgImageId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
