/*
 * Plain holder of one exhibition: name, image URL, description and a list of integer ids.
 * PromotionFragment shows its image and name in a grid and hands the whole object to the detail
 * screen; being Serializable lets it go where only serializable values are accepted, such as a
 * Bundle.
 */
package com.zalbera.meiyuguanhd.bean;

import java.io.Serializable;
import java.util.List;

public class PromotionVO implements Serializable {
	private String promotionName;
	private String promotionImgUrl;
	private String promotionDesc;
	private List<Integer> resourceIdList;

	public String getPromotionName() {
		return promotionName;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public String getPromotionImgUrl() {
		return promotionImgUrl;
	}

	public void setPromotionImgUrl(String promotionImgUrl) {
		this.promotionImgUrl = promotionImgUrl;
	}

	public String getPromotionDesc() {
		return promotionDesc;
	}

	public void setPromotionDesc(String promotionDesc) {
		this.promotionDesc = promotionDesc;
	}

	public List<Integer> getResourceIdList() {
		return resourceIdList;
	}

	public void setResourceIdList(List<Integer> resourceIdList) {
		this.resourceIdList = resourceIdList;
	}
}
