/*
 * Maps integer view ids to fragment instances and caches them in a static map of soft references
 * keyed by the id's decimal string. getView first looks for a cached fragment and stops reusing it
 * if its activity is finishing. It then picks a group by the id's tens digit and a fragment by the
 * exact id, reusing the cached instance or constructing a new one. Only a freshly built result is
 * cached, so a reused fragment keeps its existing entry. clearCacheViews empties the whole map,
 * and getView also calls it when it runs out of memory.
 */
package com.zalbera.meiyuguanhd.view;

import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.fragment.AboutFragment;
import com.zalbera.meiyuguanhd.fragment.ArtistDetailFragment;
import com.zalbera.meiyuguanhd.fragment.ArtistFragment;
import com.zalbera.meiyuguanhd.fragment.HomePageFragment;
import com.zalbera.meiyuguanhd.fragment.ImageResourceDetailFragment;
import com.zalbera.meiyuguanhd.fragment.ImageResourceDetailMoreFragment;
import com.zalbera.meiyuguanhd.fragment.ImageResourceListFragment;
import com.zalbera.meiyuguanhd.fragment.MoreFragment;
import com.zalbera.meiyuguanhd.fragment.MyDownloadFragment;
import com.zalbera.meiyuguanhd.fragment.PromotionDetailListFragment;
import com.zalbera.meiyuguanhd.fragment.PromotionFragment;
import com.zalbera.meiyuguanhd.fragment.ResourceBrowseFragment;
import com.zalbera.meiyuguanhd.fragment.SearchFragment;
import com.zalbera.meiyuguanhd.fragment.SettingsFragment;
import com.zalbera.meiyuguanhd.fragment.StadiumCatalogFragment;
import com.zalbera.meiyuguanhd.fragment.StadiumImageResourceListFragment;
import com.zalbera.meiyuguanhd.fragment.StadiumLibraryFragment;
import com.zalbera.meiyuguanhd.fragment.StadiumNavigationFragment;
import com.zalbera.meiyuguanhd.fragment.StadiumVideoResourceListFragment;
import com.zalbera.meiyuguanhd.fragment.TimelineFragment;
import com.zalbera.meiyuguanhd.fragment.TimelineSubFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ViewIndex {

	/**
	 * Ids 0 to 9, 10 to 19 and 20 to 25 form three groups; getView tells them apart by id / 10, so
	 * any new id must fall in the group whose switch handles it.
	 */
	public static final int VIEW_TEST1 = 0;
	public static final int VIEW_HOME = 1;// HomePageFragment
	public static final int VIEW_PROVINCE_CATALOG = 2;// 各省市图片的目录Fragment
	public static final int VIEW_TEMPLATE_TOP_LEVEL = 3;// 模板Fragment1
	public static final int VIEW_TEMPLATE_SUB_LEVEL = 4;// 模板Fragment2
	public static final int VIEW_STADIUM_NAVIGATION = 5;// 碑廊导览Fragment
	public static final int VIEW_ARTIST = 6;// 艺术家Fragment
	public static final int VIEW_PROMOTION = 7;// 推荐Fragment
	public static final int VIEW_MORE = 8;// 更多Fragment
	public static final int VIEW_SEARCH_RESULT = 9;// 搜索结果Fragment
	public static final int VIEW_ARTIST_DETAIL = 10;// 艺术家详细
	public static final int VIEW_RESOURCE_DETAIL = 11;// 手艺资源详细
	public static final int VIEW_STADIUM_HUIHUA = 12;// 陈列
	public static final int VIEW_CATALOG_IMAGE = 13;// 陈列目录 图片
	public static final int VIEW_CATALOG_VIDEO = 14;// 陈列目录 视频
	public static final int VIEW_PROMOTION_DETAIL_LIST = 15;// 推荐详细列表
	public static final int VIEW_MYDOWNLOAD = 16;// 我的下载
	public static final int VIEW_ABOUT = 17;// 关于
	public static final int VIEW_SETTINGS = 18;// 设置

	public static final int VIEW_STADIUM_LIBRARY = 19;

	public static final int VIEW_STADIUM_RESOURCE = 20;

	public static final int VIEW_STADIUM_LIST = 21;

	public static final int VIEW_RESOURCE_BROWSE = 22;
	
	public static final int VIEW_RESOURCE_BROWSE_TIMELINE = 23;
	
	/**
	 * Shares the value 23 with VIEW_RESOURCE_BROWSE_TIMELINE, so getView with this id yields a
	 * TimelineFragment and uses the same cache entry.
	 */
	public static final int VIEW_DOWNLOAD = 23;

	public static final int VIEW_RESOURCE_BROWSE_TIMELINE_SUB = 24;
	
	public static final int VIEW_RESOURCE_DETAIL_MORE = 25;
	

	/**
	 * Integer division by 10 gives the group numbers 0, 1 and 2, which are the outer case labels
	 * in getView.
	 */
	public static final int SWITCHINDEX_0 = VIEW_TEST1 / 10;// 一级级界面存放的集合下标
	public static final int SWITCHINDEX_1 = VIEW_ARTIST_DETAIL / 10;
	public static final int SWITCHINDEX_2 = VIEW_STADIUM_RESOURCE / 10;
	// 缓存所有展示的View实例
	public static HashMap<String, SoftReference<BaseFragment>> viewMap = new HashMap<String, SoftReference<BaseFragment>>();

	// 清空缓存集合
	public static void clearCacheViews() {
		// Only the references are dropped; fragments still held elsewhere stay alive, and the next
		// getView for each id builds a new instance.
		viewMap.clear();
	}

	/**
	 * Returns the fragment for switchIndex, or null for ids that no case builds, such as
	 * VIEW_TEST1, VIEW_PROVINCE_CATALOG and the two template ids. For example, 13 gives group 13 /
	 * 10 = 1 and then the VIEW_CATALOG_IMAGE case, which reuses the fragment under key "13" or
	 * builds a StadiumImageResourceListFragment.
	 */
	public static BaseFragment getView(int switchIndex) {
		SoftReference<BaseFragment> cache = null;
		BaseFragment contentViewTemp = null;
		cache = viewMap.get(switchIndex + "");
		if (cache != null) {
			// A soft reference may already have been cleared by the collector, in which case the
			// fragment counts as missing and is rebuilt below.
			if (cache.get() != null) {
				contentViewTemp = cache.get();
			}
		}
		if (contentViewTemp != null) {
			// A fragment with no activity is still reused; only one whose activity is finishing is
			// set aside, so that a new instance is made.
			if (contentViewTemp.getActivity() != null) {
				if (contentViewTemp.getActivity().isFinishing()) {
					viewMap.remove(cache);
					contentViewTemp = null;
				}
			}

		}
		BaseFragment contentView = null;

		try {
			switch (switchIndex / 10) {
			case SWITCHINDEX_0:
				switch (switchIndex) {
				case VIEW_TEST1:
					break;
				case VIEW_HOME:
					if (contentViewTemp == null) {
						contentView = new HomePageFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_TEMPLATE_TOP_LEVEL:
					break;
				case VIEW_TEMPLATE_SUB_LEVEL:
					break;
				case VIEW_STADIUM_NAVIGATION:
					if (contentViewTemp == null) {
						contentView = new StadiumNavigationFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_ARTIST:
					if (contentViewTemp == null) {
						contentView = new ArtistFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_PROMOTION:
					if (contentViewTemp == null) {
						contentView = new PromotionFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_MORE:
					if (contentViewTemp == null) {
						contentView = new MoreFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_SEARCH_RESULT:
					// A new SearchFragment is returned on every call, even when one is cached; the
					// cache keeps only the first one stored.
					contentView = new SearchFragment();
					break;
				}
				break;
			case SWITCHINDEX_1:
				switch (switchIndex) {
				case VIEW_ARTIST_DETAIL:
					if (contentViewTemp == null) {
						contentView = new ArtistDetailFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_RESOURCE_DETAIL:
					if (contentViewTemp == null) {
						contentView = new ImageResourceDetailFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_STADIUM_HUIHUA:
					if (contentViewTemp == null) {
						contentView = new StadiumCatalogFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_CATALOG_IMAGE:
					if (contentViewTemp == null) {
						contentView = new StadiumImageResourceListFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_CATALOG_VIDEO:
					if (contentViewTemp == null) {
						contentView = new StadiumVideoResourceListFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_PROMOTION_DETAIL_LIST:
					if (contentViewTemp == null) {
						contentView = new PromotionDetailListFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_MYDOWNLOAD:
					if (contentViewTemp == null) {
						contentView = new MyDownloadFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_ABOUT:
					if (contentViewTemp == null) {
						contentView = new AboutFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_SETTINGS:
					if (contentViewTemp == null) {
						contentView = new SettingsFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_STADIUM_LIBRARY:
					if (contentViewTemp == null) {
						contentView = new StadiumLibraryFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				}
				break;
			case SWITCHINDEX_2:
				switch (switchIndex) {
				case VIEW_STADIUM_RESOURCE:
					if (contentViewTemp == null) {
						contentView = new ImageResourceListFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_STADIUM_LIST:
					if (contentViewTemp == null) {
						// Same class as VIEW_STADIUM_HUIHUA but under its own key, so the two ids
						// hold separate instances.
						contentView = new StadiumCatalogFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_RESOURCE_BROWSE:
					if (contentViewTemp == null) {
						contentView = new ResourceBrowseFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_RESOURCE_BROWSE_TIMELINE:
					if (contentViewTemp == null) {
						contentView = new TimelineFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_RESOURCE_BROWSE_TIMELINE_SUB:
					if (contentViewTemp == null) {
						contentView = new TimelineSubFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				case VIEW_RESOURCE_DETAIL_MORE:
					if (contentViewTemp == null) {
						contentView = new ImageResourceDetailMoreFragment();
					} else {
						contentView = contentViewTemp;
					}
					break;
				}
				break;
			}
			// Only new results are stored; for ids with no case contentView is null, so a soft
			// reference to null is stored and the next call finds nothing to reuse.
			if (contentViewTemp != null) {

			} else {
				cache = new SoftReference<BaseFragment>(contentView);
				viewMap.put(switchIndex + "", cache);
			}

		} catch (Exception e) {
			// Any other exception is printed, and contentView is returned as it stood when the
			// exception was thrown.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// 内存不足时清空缓存并回收
			e.printStackTrace();
			// On out-of-memory the whole cache is dropped and collection is requested; the return
			// value is whatever contentView held, which is null if building the fragment failed.
			clearCacheViews();
			System.gc();
			System.gc();
			System.gc();
		}
		return contentView;
	}

}
