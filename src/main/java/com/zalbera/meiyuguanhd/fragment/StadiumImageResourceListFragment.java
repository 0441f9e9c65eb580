package com.zalbera.meiyuguanhd.fragment;

/**
 * 陈列目录 图片 (screen 13): a catalogue's image resources, which screen 20 already shows.
 */
public class StadiumImageResourceListFragment extends ImageResourceListFragment {}
