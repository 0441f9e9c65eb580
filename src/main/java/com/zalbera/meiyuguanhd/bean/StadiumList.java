/*
 * Wraps an id and a list of Stadium objects; the setter stores the given list reference and the
 * getter returns that same list.
 */
package com.zalbera.meiyuguanhd.bean;

import java.util.ArrayList;

public class StadiumList {

	private int id;

	private ArrayList<Stadium> stadium;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<Stadium> getStadium() {
		return stadium;
	}

	public void setStadium(ArrayList<Stadium> stadium) {
		this.stadium = stadium;
	}

	@Override
	public String toString() {
		return "StadiumList [id=" + id + ", stadium=" + stadium + "]";
	}

}
