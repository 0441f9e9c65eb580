/*
 * Carries paging values and four string filters as one mutable bean; each setter only stores its
 * argument, and toString prints all six fields in declaration order.
 */
package com.zalbera.meiyuguanhd.bean;

public class ArtistSelect {

	/**
	 * Both int paging fields read 0 until set, because no constructor or setter checks or adjusts
	 * them.
	 */
	private int cpage;
	private int pageSize;
	/**
	 * The four String filters stay null when unset and are stored exactly as given, with no
	 * trimming or validation.
	 */
	private String isAbroad;
	private String epoch;
	private String field;
	private String initial;

	public int getCpage() {
		return cpage;
	}

	public void setCpage(int cpage) {
		this.cpage = cpage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getIsAbroad() {
		return isAbroad;
	}

	public void setIsAbroad(String isAbroad) {
		this.isAbroad = isAbroad;
	}

	public String getEpoch() {
		return epoch;
	}

	public void setEpoch(String epoch) {
		this.epoch = epoch;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	@Override
	public String toString() {
		return "ArtistSelect [cpage=" + cpage + ", pageSize=" + pageSize
				+ ", isAbroad=" + isAbroad + ", epoch=" + epoch + ", field="
				+ field + ", initial=" + initial + "]";
	}

}
