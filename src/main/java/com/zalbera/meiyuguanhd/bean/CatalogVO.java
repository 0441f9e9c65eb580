/*
 * Plain holder of one catalogue as parsed from the server: integer id, name, image, description
 * and type. StadiumCatalogFragment opens a video list when the type equals "video", and
 * StadiumNavigationFragment builds one itself, setting only id and name, for the library cell.
 */
package com.zalbera.meiyuguanhd.bean;


public class CatalogVO {
	private int catalogId;
	private String catalogName;
	private String catalogImg;
	private String catalogDesc;
	private String catalogType;

	public int getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getCatalogImg() {
		return catalogImg;
	}

	public void setCatalogImg(String catalogImg) {
		this.catalogImg = catalogImg;
	}

	public String getCatalogDesc() {
		return catalogDesc;
	}

	public void setCatalogDesc(String catalogDesc) {
		this.catalogDesc = catalogDesc;
	}

	public String getCatalogType() {
		return catalogType;
	}

	public void setCatalogType(String catalogType) {
		this.catalogType = catalogType;
	}
}
