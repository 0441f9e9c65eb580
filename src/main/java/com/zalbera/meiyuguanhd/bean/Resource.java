/*
 * Models one resource summary with counts, image and author text, and a list of ResourceFile
 * entries, as a serializable bean. Setters store values as given and getters return them
 * unchanged, including the same list reference, so callers share the list with the bean. toString
 * prints every field, and it prints the list through ArrayList.toString, which calls each
 * element's toString.
 */
package com.zalbera.meiyuguanhd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Resource implements Serializable {

	/**
	 * This is the fixed serialization version; changing it makes data written with the old value
	 * fail to deserialize into this class with an InvalidClassException.
	 */
	private static final long serialVersionUID = 7418602390812580634L;

	/**
	 * id and resourceId are separate int fields, each defaulting to 0 and set on its own; nothing
	 * here keeps them equal.
	 */
	private int id;
	/**
	 * 语音数量
	 */
	private int audioCount;

	private String authorName;
	/**
	 * 图片地址
	 */
	private String coverImgUrl;
	/**
	 * 收藏数量
	 */
	private int favCount;
	/**
	 * 点赞数量
	 */
	private int praiseCount;
	/**
	 * 第一个语音ID
	 */
	private int playFileId;
	/**
	 * 阅读数量
	 */
	private int readCount;
	/**
	 * 阅读数量(本位数)
	 */
	private int readCountPrefix;

	/**
	 * When the bean is serialized, ArrayList writes each element, so writing fails with
	 * NotSerializableException unless every ResourceFile in the list is serializable; a null list
	 * is written as null.
	 */
	private ArrayList<ResourceFile> resourceFileList;
	/**
	 * 资源ID
	 */
	private int resourceId;
	/**
	 * 资源标题
	 */
	private String resourceName;
	/**
	 * 资源摘要
	 */
	private String summary;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAudioCount() {
		return audioCount;
	}

	public void setAudioCount(int audioCount) {
		this.audioCount = audioCount;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public int getFavCount() {
		return favCount;
	}

	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

	public int getPlayFileId() {
		return playFileId;
	}

	public void setPlayFileId(int playFileId) {
		this.playFileId = playFileId;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getReadCountPrefix() {
		return readCountPrefix;
	}

	/**
	 * This is stored independently of readCount; no code here derives one from the other.
	 */
	public void setReadCountPrefix(int readCountPrefix) {
		this.readCountPrefix = readCountPrefix;
	}

	public ArrayList<ResourceFile> getResourceFileList() {
		return resourceFileList;
	}

	public void setResourceFileList(ArrayList<ResourceFile> resourceFileList) {
		this.resourceFileList = resourceFileList;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	@Override
	public String toString() {
		return "Resource [id=" + id + ", audioCount=" + audioCount
				+ ", authorName=" + authorName + ", coverImgUrl=" + coverImgUrl
				+ ", favCount=" + favCount + ", praiseCount=" + praiseCount
				+ ", playFileId=" + playFileId + ", readCount=" + readCount
				+ ", readCountPrefix=" + readCountPrefix
				+ ", resourceFileList=" + resourceFileList + ", resourceId="
				+ resourceId + ", resourceName=" + resourceName + ", summary="
				+ summary + "]";
	}

}
