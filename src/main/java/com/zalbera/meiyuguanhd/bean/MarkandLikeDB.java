/*
 * Pairs a resource id and a device id with two counts and two boolean flags, all set and read
 * through plain accessors and printed by toString.
 */
package com.zalbera.meiyuguanhd.bean;

/**
 * 收藏点赞响应数据
 */
public class MarkandLikeDB {
	private int id;
	private int resourceId;
	private int deviceId;
	/**
	 * The counts are plain ints stored as given; the setters do no range check, so a negative
	 * value is kept.
	 */
	private int markCount;
	private int likeCount;
	/**
	 * The boolean getters are named isMark and isLike, so JavaBean-style tools see the properties
	 * as mark and like; both default to false until set.
	 */
	private boolean mark;
	private boolean like;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getMarkCount() {
		return markCount;
	}

	public void setMarkCount(int markCount) {
		this.markCount = markCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	@Override
	public String toString() {
		return "MarkandLikeDB [id=" + id + ", resourceId=" + resourceId
				+ ", deviceId=" + deviceId + ", markCount=" + markCount
				+ ", likeCount=" + likeCount + ", mark=" + mark + ", like="
				+ like + "]";
	}

}
