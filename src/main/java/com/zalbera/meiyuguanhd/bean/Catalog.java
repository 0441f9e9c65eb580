/*
 * Name and cover image URL of one grid cell; PromotionFragment builds one per exhibition for
 * CatalogAdapter to draw.
 */
package com.zalbera.meiyuguanhd.bean;


public class Catalog {
	private String catalogName;
	private String coverUrl;

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
}
