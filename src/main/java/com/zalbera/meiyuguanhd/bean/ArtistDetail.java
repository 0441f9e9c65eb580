/*
 * Holds one artist record with a list of related ResourceVO items, as a plain bean whose state is
 * set and read only through its accessors and printed by toString.
 */
package com.zalbera.meiyuguanhd.bean;

import java.util.ArrayList;

public class ArtistDetail {

	private int id;
	private AuthorVO artist;
	/**
	 * Stays null until setRelateResources is called, and toString then prints null for it.
	 */
	private ArrayList<ResourceVO> relateResources;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public AuthorVO getArtist() {
		return artist;
	}

	public void setArtist(AuthorVO artist) {
		this.artist = artist;
	}

	public ArrayList<ResourceVO> getRelateResources() {
		return relateResources;
	}

	public void setRelateResources(ArrayList<ResourceVO> relateResources) {
		this.relateResources = relateResources;
	}

	@Override
	public String toString() {
		return "ArtistDetail [id=" + id + ", artist=" + artist
				+ ", relateResources=" + relateResources + "]";
	}

}
