package com.zalbera.meiyuguanhd.fragment;

/**
 * Screen 22: browsing a catalogue's resources, which screen 20 already shows.
 */
public class ResourceBrowseFragment extends ImageResourceListFragment {}
