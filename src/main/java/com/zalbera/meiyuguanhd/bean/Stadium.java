package com.zalbera.meiyuguanhd.bean;

/**
 * One entry of a StadiumList.
 */
public class Stadium {
}
