/*
 * Describes one resource through its names, type, sort value, image links, audio time, description
 * and several author-related text fields, plus lists of ResourceFileVO and AuthorVO. It is a
 * serializable bean whose setters keep the given references and whose getters return them, so
 * callers share the list contents. ResourceDetail, ArtistDetail and Home hold it singly or in
 * lists.
 */
package com.zalbera.meiyuguanhd.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ResourceVO implements Serializable {

	private int resourceId;

	private String resourceName;

	private String resourceType;

	/**
	 * As with the other BigDecimal sort fields, compareTo gives the comparison that ignores scale.
	 */
	private BigDecimal resourceSort;

	private String label;

	private String resourceImgUrl;
	
	private String bannerImgUrl;

	private String audioTime;

	private String resourceDesc;
	
	/**
	 * epoch, isAbroad, partYear and nationality are free strings sharing names with fields in
	 * ArtistSelect and AuthorVO; nothing here ties their values together.
	 */
	private String epoch;

	private String isAbroad;

	private String partYear;

	private String nationality;

	/**
	 * This is declared as List, so any List implementation can be set; when the bean is
	 * serialized, the stored list and its ResourceFileVO elements must be serializable or writing
	 * fails.
	 */
	private List<ResourceFileVO> resourceFileList;
	
	public String getBannerImgUrl() {
		return bannerImgUrl;
	}

	public void setBannerImgUrl(String bannerImgUrl) {
		this.bannerImgUrl = bannerImgUrl;
	}

	/**
	 * This is declared after the bannerImgUrl accessors but is an ordinary instance field that
	 * stays null until setAuthorList is called.
	 */
	private List<AuthorVO> authorList;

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

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public BigDecimal getResourceSort() {
		return resourceSort;
	}

	public void setResourceSort(BigDecimal resourceSort) {
		this.resourceSort = resourceSort;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getResourceImgUrl() {
		return resourceImgUrl;
	}

	public void setResourceImgUrl(String resourceImgUrl) {
		this.resourceImgUrl = resourceImgUrl;
	}

	public String getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}

	public String getResourceDesc() {
		return resourceDesc;
	}

	public void setResourceDesc(String resourceDesc) {
		this.resourceDesc = resourceDesc;
	}

	public List<ResourceFileVO> getResourceFileList() {
		return resourceFileList;
	}

	public void setResourceFileList(List<ResourceFileVO> resourceFileList) {
		this.resourceFileList = resourceFileList;
	}

	public String getEpoch() {
		return epoch;
	}

	public void setEpoch(String epoch) {
		this.epoch = epoch;
	}

	public String getIsAbroad() {
		return isAbroad;
	}

	public void setIsAbroad(String isAbroad) {
		this.isAbroad = isAbroad;
	}

	public String getPartYear() {
		return partYear;
	}

	public void setPartYear(String partYear) {
		this.partYear = partYear;
	}

	public List<AuthorVO> getAuthorList() {
		return authorList;
	}

	public void setAuthorList(List<AuthorVO> authorList) {
		this.authorList = authorList;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	/**
	 * Both lists print through their own toString, so each AuthorVO entry appears in
	 * AuthorVO.toString's format.
	 */
	@Override
	public String toString() {
		return "ResourceVO [resourceId=" + resourceId + ", resourceName="
				+ resourceName + ", resourceType=" + resourceType
				+ ", resourceSort=" + resourceSort + ", label=" + label
				+ ", resourceImgUrl=" + resourceImgUrl + ", bannerImgUrl=" + bannerImgUrl
				+ ", audioTime=" + audioTime + ", resourceDesc="
				+ resourceDesc + ", epoch=" + epoch + ", partYear=" + partYear
				+ ", nationality=" + nationality + ", resourceFileList="
				+ resourceFileList + ", authorList=" + authorList + "]";
	}

}
