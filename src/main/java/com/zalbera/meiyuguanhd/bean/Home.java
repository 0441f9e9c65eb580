/*
 * Gathers an id and three lists, two of ResourceVO and one of AuthorVO, in one bean; setters store
 * the list references they receive and getters return those same references, so a change made
 * through either side shows on the other.
 */
package com.zalbera.meiyuguanhd.bean;

import java.util.ArrayList;

public class Home {

	/**
	 * Reads 0 when never set.
	 */
	private int id;
	// 专辑
	private ArrayList<ResourceVO> competitive;
	// 大师
	private ArrayList<AuthorVO> artists;
	// 篇目
	private ArrayList<ResourceVO> hotResources;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<ResourceVO> getCompetitive() {
		return competitive;
	}

	public void setCompetitive(ArrayList<ResourceVO> competitive) {
		this.competitive = competitive;
	}

	public ArrayList<AuthorVO> getArtists() {
		return artists;
	}

	public void setArtists(ArrayList<AuthorVO> artists) {
		this.artists = artists;
	}

	public ArrayList<ResourceVO> getHotResources() {
		return hotResources;
	}

	public void setHotResources(ArrayList<ResourceVO> hotResources) {
		this.hotResources = hotResources;
	}

	@Override
	public String toString() {
		return "Home [id=" + id + ", competitive=" + competitive + ", artists="
				+ artists + ", hotResources=" + hotResources + "]";
	}

}
