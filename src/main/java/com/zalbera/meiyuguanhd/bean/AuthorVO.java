/*
 * Describes one author as a serializable bean of seven fields, read and written only through
 * accessors; ArtistDetail holds one, and Home and ResourceVO hold lists of them.
 */
package com.zalbera.meiyuguanhd.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AuthorVO implements Serializable {

	/**
	 * toString sits before the field declarations but still reads every field; a null field prints
	 * as the text null, since string concatenation turns a null reference into that word.
	 */
	@Override
	public String toString() {
		return "AuthorVO [authorId=" + authorId + ", authorName=" + authorName
				+ ", partYear=" + partYear + ", authorSort=" + authorSort
				+ ", authorDesc=" + authorDesc + ", authorImgUrl="
				+ authorImgUrl + ", nationality=" + nationality + "]";
	}

	private int authorId;
	private String authorName;
	private String partYear;
	/**
	 * BigDecimal.equals also compares scale, so 1.0 and 1.00 differ under equals while compareTo
	 * returns 0 for them.
	 */
	private BigDecimal authorSort;
	private String authorDesc;
	private String authorImgUrl;
	private String nationality;

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getPartYear() {
		return partYear;
	}

	public void setPartYear(String partYear) {
		this.partYear = partYear;
	}

	public BigDecimal getAuthorSort() {
		return authorSort;
	}

	public void setAuthorSort(BigDecimal authorSort) {
		this.authorSort = authorSort;
	}

	public String getAuthorDesc() {
		return authorDesc;
	}

	public void setAuthorDesc(String authorDesc) {
		this.authorDesc = authorDesc;
	}

	public String getAuthorImgUrl() {
		return authorImgUrl;
	}

	public void setAuthorImgUrl(String authorImgUrl) {
		this.authorImgUrl = authorImgUrl;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

}
