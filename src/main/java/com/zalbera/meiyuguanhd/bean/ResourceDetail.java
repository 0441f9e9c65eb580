/*
 * Bundles one ResourceVO, a list of related ResourceVO items and a list of ResourceFileVO entries
 * under an id, as a serializable bean with a fixed version id.
 */
package com.zalbera.meiyuguanhd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceDetail implements Serializable {

	private static final long serialVersionUID = -7783848669274146416L;

	private int id;

	private ResourceVO resource;

	private ArrayList<ResourceVO> relateResources;

	/**
	 * This is typed as ArrayList, while ResourceVO declares its file list as List, so a list taken
	 * from ResourceVO needs a cast or a copy before it can be passed to this setter.
	 */
	private ArrayList<ResourceFileVO> resourceFileList;

	public ArrayList<ResourceFileVO> getResourceFileList() {
		return resourceFileList;
	}

	public void setResourceFileList(ArrayList<ResourceFileVO> resourceFileList) {
		this.resourceFileList = resourceFileList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ResourceVO getResource() {
		return resource;
	}

	public void setResource(ResourceVO resource) {
		this.resource = resource;
	}

	public ArrayList<ResourceVO> getRelateResources() {
		return relateResources;
	}

	public void setRelateResources(ArrayList<ResourceVO> relateResources) {
		this.relateResources = relateResources;
	}

	@Override
	public String toString() {
		return "ResourceDetail [id=" + id + ", resource=" + resource
				+ ", relateResources=" + relateResources
				+ ", resourceFileList=" + resourceFileList + "]";
	}

}
