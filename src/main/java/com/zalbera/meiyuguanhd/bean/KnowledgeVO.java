/*
 * Holds one knowledge entry as seven plain fields with matching accessors; unlike the other beans
 * here it defines no toString, so printing it gives Object's class name and hash text.
 */
package com.zalbera.meiyuguanhd.bean;

import java.math.BigDecimal;

public class KnowledgeVO {
	private int knowledgeId;
	private String knowledgeName;
	private int knowledgeLevel;
	/**
	 * This is an int, so an entry whose parent was never set reads 0 rather than null; the same
	 * holds for knowledgeLevel and catalogId.
	 */
	private int parentKnowledgeId;
	/**
	 * Compare with compareTo rather than equals, because BigDecimal.equals treats 2.0 and 2.00 as
	 * different.
	 */
	private BigDecimal knowledgeSort;
	private String knowledgeDesc;
	private int catalogId;

	public int getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(int knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public int getKnowledgeLevel() {
		return knowledgeLevel;
	}

	public void setKnowledgeLevel(int knowledgeLevel) {
		this.knowledgeLevel = knowledgeLevel;
	}

	public int getParentKnowledgeId() {
		return parentKnowledgeId;
	}

	public void setParentKnowledgeId(int parentKnowledgeId) {
		this.parentKnowledgeId = parentKnowledgeId;
	}

	public BigDecimal getKnowledgeSort() {
		return knowledgeSort;
	}

	public void setKnowledgeSort(BigDecimal knowledgeSort) {
		this.knowledgeSort = knowledgeSort;
	}

	public String getKnowledgeDesc() {
		return knowledgeDesc;
	}

	public void setKnowledgeDesc(String knowledgeDesc) {
		this.knowledgeDesc = knowledgeDesc;
	}

	public int getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

}
