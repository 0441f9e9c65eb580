package com.zalbera.meiyuguanhd.bean;

import java.io.Serializable;

/**
 * One file of a Resource; Resource only keeps a list of them.
 */
public class ResourceFile implements Serializable {
}
