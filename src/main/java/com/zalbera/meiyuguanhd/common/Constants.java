/*
 * Holds the app's shared settings: server endpoint URLs, sdcard folder paths, screen titles,
 * string keys, and the integer codes that request and parse code put in Message.what for fragment
 * handlers to switch on. Every field is static and gets its value once, in declaration order, when
 * the class is first loaded. As a result, each URL is fixed from whatever SERVICE_URL holds at
 * that moment, and each path from the storage directory read at that time. Fields with no
 * initializer, such as DEVICE_ID and the typefaces, start as null, and every class that reads them
 * sees the same value.
 */
package com.zalbera.meiyuguanhd.common;

import android.graphics.Typeface;
import android.os.Environment;

public class Constants {
	
	/** 公共参数 */
	public static final String ADDRESS_LOCAL_SERVER = "http://127.0.0.1:8061";
	
	/**
	 * Scheme prefix, kept apart from the full URLs below, which already carry their own scheme.
	 */
	public static final String PREFIX_HTTP = "http://";
	/**
	 * Default server root; SERVICE_URL starts with this value.
	 */
	public static final String SERVICE_WEB_URL = "http://meiyu.example/";
	/**
	 * Message.what of a failed request.
	 */
	public static final int HTTP_FAILURE = 0;
 	public static final boolean ISLOCAL = true;

	public static final String XMLKEY = "XMLKEY_PLACEHOLDER";
	
	/**
	 * Has no initializer, so it stays null until some caller assigns it.
	 */
	public static String DEVICE_ID;
	/**
	 * Not final, but each INTERFACE_ constant below copies its value when the class initializes,
	 * so reassigning it later leaves those URLs unchanged. It must stay declared above them: if
	 * moved below, they would be built from null and start with the text null.
	 */
	public static String SERVICE_URL = SERVICE_WEB_URL;
	
	/** 文件路径  */
	public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
	/** sdcard 缓存所有目录 **/
	public static String[] SDCARDS = null;
	/**
	 * Built from SDCARD_PATH, which is declared above; for example, a storage path of /sd gives
	 * /sd/TWmeiyuguan/cache/. Reassigning SDCARD_PATH later does not update these derived paths.
	 */
	public static String CACHE_PATH = SDCARD_PATH +"/TWmeiyuguan/cache/";
	public static String IMAGE_SDCARD_PATH = SDCARD_PATH + "/TWmeiyuguan/images/";
	public static String RESOURCE_DOWNLOAD_PATH = SDCARD_PATH + "/TWmeiyuguan/resource/download/";
	/**
	 * Relies on RESOURCE_DOWNLOAD_PATH ending in a slash, so the result is the decrypt subfolder
	 * of the download folder.
	 */
	public static String RESOURCE_DECRYPT_PATH = RESOURCE_DOWNLOAD_PATH + "decrypt/";
	
	public static String FILE_ERR_LOG = SDCARD_PATH + "/TWmeiyuguan/log.txt";
	
	public static String COOKIE = "cookie";
	public static String HTTP_AUTH = "httpAuth";
	/**
	 * Screen titles; TITLE_LIB has the same text as CONST_STADIUM_LIBRARY_NAME.
	 */
	public static String TITLE_STADIUM = "场馆";
	public static String TITLE_ARTIST = "艺术家";
	public static String TITLE_ABOUT_US = "关于我们";
	public static String TITLE_SETTING = "设置";
	public static String TITLE_LIB = "美术知识库";
	public static String TITLE_PROMOTION = "展览";
	
	public static String BAIDU_LOCATION = "";
	
	/**
	 * Codes sent as Message.what, so a handler's switch can tell which result arrived;
	 * ArtistDetailFragment's handler has cases for PARSE_RESOURCE_LIST and HTTP_FAILURE.
	 */
	public static final int PARSE_HOME_COMPETITIVE = 10;
	/**
	 * Same value as PARSE_ARTIST_RELATE, so one switch on msg.what cannot hold a separate case for
	 * each; a handler can only tell them apart by which one it expects.
	 */
	public static final int PARSE_HOME_HOT = 12;
	public static final int PARSE_HOME_ARTIST = 1111;
	public static final int PARSE_RECOMMEND = 103;
	
	public static final int PARSE_ARTIST_RELATE = 12;
	public static final int PARSE_CATALOG = 13;
	public static final int PARSE_RESOURCE_LIST_2 = 104;
	public static final int PARSE_CATALOG_LIST = 14;
	public static final int PARSE_PROMOTION = 15;
	public static final int PARSE_RESOURCE = 101; //解析资源
	public static final int PARSE_RESOURCE_LIST = 102; //解析资源列表
	public static final int PARSE_SEARCH_HOTKEY = 30;
	public static final int PARSE_SEARCH_RESULT = 31; 
	
	/**
	 * Eight consecutive codes, 21 to 28, five inland and then three foreign; none of them equals a
	 * PARSE_ code or HTTP_FAILURE.
	 */
	public static final int TIMELINE_INLAND_1 = 21; 
	public static final int TIMELINE_INLAND_2 = 22;
	public static final int TIMELINE_INLAND_3 = 23;
	public static final int TIMELINE_INLAND_4 = 24;
	public static final int TIMELINE_INLAND_5 = 25;
	public static final int TIMELINE_FOREIGN_1 =  26;
	public static final int TIMELINE_FOREIGN_2 = 27;
	public static final int TIMELINE_FOREIGN_3 = 28;
	
	/**
	 * String keys; ArtistDetailFragment reads its AuthorVO from its arguments under
	 * TAG_SERIALIZE_ARG.
	 */
	public static final String TAG_ID = "id";
	public static final String TAG_RESOURCE = "resource";
	public static final String TAG_AUTHOR = "author";
	public static final String TAG_CATALOG = "catalog";
	public static final String TAG_EPOCH = "epoch";
	public static final String TAG_ABROAD = "isAbroad";
	public static final String TAG_TITLE = "title";
	public static final String TAG_AUTHOR_ID = "authorId";
	public static final String TAG_CATALOG_ID = "catalogId";
	public static final String TAG_RESOURCEFILE = "resourcefile";
	public static final String TAG_RESOURCEFILESORT = "resourceFileSort";
	public static final String TAG_SERIALIZE_ARG = "serializeArg";
	public static final String TAG_PROMOTION = "promotion";
	
	/**
	 * Each endpoint is SERVICE_URL plus a path, fixed at class initialization; the clientservice
	 * and serviceV2 groups share that one root.
	 */
	public static final String INTERFACE_HOME_COMPETITIVE = SERVICE_URL + "/clientservice/getCompetitiveResourceList.do";
	
	public static final String INTERFACE_ARTIST = SERVICE_URL + "/clientservice/getAuthorList.do";
	public static final String INTERFACE_RANDOM = SERVICE_URL + "/clientservice/getRandomResourceList.do";
	public static final String INTERFACE_NEWEST = SERVICE_URL + "/clientservice/getNewestResourceList.do";
	public static final String INTERFACE_VERSION = SERVICE_URL + "/service/version/latestVersion.do";
	public static final String INTERFACE_HOME_HOT = SERVICE_URL + "/clientservice/getHotResourceList.do";
	
	public static final String INTERFACE_CATALOG_LIST = SERVICE_URL + "/clientservice/getCatalogList.do";
	public static final String INTERFACE_CATALOG = SERVICE_URL + "/clientservice/getCatalog.do";
	
	public static final String INTERFACE_TIME_LINE = SERVICE_URL + "/clientservice/getTimesLineResourceList.do";
	public static final String INTERFACE_RESOURCE = SERVICE_URL + "/clientservice/getResource.do";
	public static final String INTERFACE_AUTHOR_RELATE_RESOURCE_LIST = SERVICE_URL + "/clientservice/getResourceList.do";
	public static final String INTERFACE_RESOURCE_RELATE_RESOURCE_LIST = SERVICE_URL + "/clientservice/getRelateResourceList.do";
	public static final String INTERFACE_KNOWLEDGE_LIST = SERVICE_URL + "/clientservice/getKnowledgeList.do";
	
	public static final String INTERFACE_HOT_SEARCH_LIST = SERVICE_URL + "/clientservice/getHotSearchResourceList.do";
	
	public static final String INTERFACE_SEARCH_LIST = SERVICE_URL + "/clientservice/getSearchList.do";
	
	public static final String INTERFACE_RESOURCE_RANK_LIST = SERVICE_URL+"/serviceV2/getResourceRankList.do";
	public static final String INTERFACE_PROVINCE = SERVICE_URL+"/serviceV2/getProvinceList.do";
	public static final String INTERFACE_PROVINCE_CATALOG = SERVICE_URL+"/serviceV2/getProvinceCatalogList.do";
	public static final String INTERFACE_SPECIAL_CATALOG = SERVICE_URL+"/serviceV2/getSpecialCatalogList.do";
	public static final String INTERFACE_ADD_FAV = SERVICE_URL+"/serviceV2/addFav.do";
	public static final String INTERFACE_CANCEL_FAV = SERVICE_URL+"/serviceV2/cancelFav.do";
	public static final String INTERFACE_FAV = SERVICE_URL+"/serviceV2/getFav.do";
	public static final String INTERFACE_ADD_PRAISE = SERVICE_URL + "/serviceV2/addPraise.do";
	public static final String INTERFACE_CANCEL_PRAISE = SERVICE_URL + "/serviceV2/cancelPraise.do";
	public static final String INTERFACE_AUDIO = SERVICE_URL + "/serviceV2/audio.do";
	public static final String INTERFACE_SEARCH = SERVICE_URL + "/serviceV2/search.do";
	public static final String INTERFACE_SEARCH_HOTKEY = SERVICE_URL + "/serviceV2/getSearchHotKey.do";
	public static final String INTERFACE_PROMOTION_LIST = SERVICE_URL + "/clientservice/getPromotionList.do";
	public static final String INTERFACE_PROMOTION = SERVICE_URL + "/serviceV2/getPromotionDetail.do";
	
	/**
	 * No initializer, so these are null until assigned; AboutFragment and ArtistDetailFragment
	 * pass TF_SIMHEI straight to setTypeface.
	 */
	public static Typeface TF_SIMFANG;
	public static Typeface TF_SIMHEI;
	
	/**
	 * Paired with CONST_STADIUM_LIBRARY_NAME as one fixed id and label.
	 */
	public static final int CONST_STADIUM_LIBRARY_ID = -10299;
	public static final String CONST_STADIUM_LIBRARY_NAME = "美术知识库";

}
