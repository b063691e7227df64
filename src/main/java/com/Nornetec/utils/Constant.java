/*
 * Gathers app-wide constants in one place: String keys that act through their text, and int codes.
 * The int values are all different from one another: 1 to 18, 1001 to 1008, and 1887 and 1888 for
 * request failure and success, so no two names can be confused when compared by value.
 */
package com.Nornetec.utils;

/**
 * 
 * 常量
 * 
 */
public class Constant {

	// 密钥
	public static String DES_KEY = "NornetecPlaceholderKey24";

	/**
	 * Final String fields with constant initializers are inlined into the classes that use them,
	 * so a changed value takes effect there only after those classes are recompiled.
	 */
	public final static String LAST_VERSION = "last_version";
	public final static String APP_VERSION = "app_version";
	public final static String APP_GUIDE = "app_guide";
	public final static String CONNECT_LOCK_INTERVAL = "connect_lock_interval";
	/**
	 * The text is "clear_task" rather than the field name, so anything comparing raw text must use
	 * that spelling.
	 */
	public final static String CLEAN_TASK = "clear_task";
	public final static String LOGIN_ORDER_TAG = "login_order";// 登录跳转带参数 订单
	public final static String MINE_ORDER_TAG = "mine_order";
	public final static String OPEN_TAG = "open_tag";
	public final static String LOGIN_TAG = "login";
	/**
	 * The text is "detail_time", which differs from the field name.
	 */
	public final static String SEARCH_TIME = "detail_time";	//查询时间
	public final static String RESET_TAG1 = "reset1";//找回密码tag1
	public final static String RESET_TAG2 = "reset2";//重置密码tag2
	public final static String REG_TAG1 = "reg1";//注册tag1
	public final static String REG_TAG2 = "reg2";//注册tag2
	/**
	 * The two search keys differ in text only by the added "service" part.
	 */
	public final static String SEARCH_ORDER_TAG = "search_order";
	public final static String SEARCH_ORDER_SERVICE_TAG = "search_service_order";

	/**
	 * 默认客栈大图
	 */
	public final static int ABULM = 6;
	/**
	 * 调用系统相机
	 */
	public final static int CAMERA = 5;
	/**
	 * 调用系统裁剪
	 */
	public final static int CUTPHOTO = 7;
	/**
	 * 关闭所有界面
	 */
	public final static int EXIT_OK = 1;
	/**
	 * 登录关闭登录后进入收藏
	 */
	public final static int LOGIN_OK = 2;
	/**
	 * 登录进入我的拼团
	 */
	public final static int LOGIN_GOTO_MY_GROUP = 18;
	/**
	 * 请求个人信息
	 */
	public final static int REQUEST_PROFILR = 3;
	/**
	 * 请求注册
	 */
	public final static int REQUEST_REG = 4;

	/**
	 * A String key placed among the int codes; its value has no link to their numbering.
	 */
	public final static String SHOW_FIRST_GROUP = "show_first_group";

	/**
	 * 注册 完善 姓名
	 */
	public final static int FINISH_NAME = 8;


	/**
	 * 注册 完善 手机号
	 */
	public final static int FINISH_PHONE = 9;

	/**
	 * 注册 完善 密码
	 */
	public final static int FINISH_PWD = 10;

	/**
	 * 实名认证
	 */
	public final static int FINISH_AUTH = 11;

	/**
	 * 填写订单
	 */
	public final static int PAY_ORDER = 12;

	/**
	 * 支付成功
	 */
	public final static int PAY_SUCCESS = 13;

	/**
	 * 支付失败
	 */
	public final static int PAY_ERROR = 14;

	/**
	 * 取消支付
	 */
	public final static int PAY_BACK = 15;

	/**
	 * 请求已点评
	 */
	public final static int REQUEST_MY_COMMENT = 16;

	/**
	 * 请求未点评
	 */
	public final static int REQUEST_TO_COMMENT = 17;

	/**
	 * 请求登录
	 */
	public final static int LOGIN_REQUEST_CODE = 1001;

	/**
	 * 登录 详情-支付-登录
	 */
	public final static int DETAIL_PAY_REQUEST_LOGIN = 1002;

	/**
	 * 登录 二级-详情-收藏
	 */
	public final static int ADD_FAVORITES_LOGIN = 1003;

	/**
	 * 请求下载管理
	 */
	public final static int REQUEST_DOWNLOAD_MANAGER = 1004;

	/**
	 * 请求我的收藏-客栈
	 */
	public final static int REQUEST_FAVOURITE_HOTEL = 1005;
	/**
	 * 请求我的收藏-房型
	 */
	public final static int REQUEST_FAVOURITE_ROOMTYPE = 1006;

	/**
	 * 拼团 进入选择房型界面
	 */
	public final static int REQUEST_ADD_GROUP = 1007;

	/**
	 * 拼团 详情页跳转
	 */
	public final static int REQUEST_DETAIL_GROUP = 1008;

	/**
	 * 请求失败
	 */
	public final static int REQUEST_FAILURE = 1887;
	/**
	 * 请求成功
	 */
	public final static int REQUEST_SUCCESS = 1888;
	/**
	 * 默认城市名称和code
	 */
	public final static String DEFAULT_CITY_NAEM = "北京";
	/**
	 * Holds the code that goes with the default city name just above, so the two values should
	 * change together.
	 */
	public final static String DEFAULT_CITY_CODE = "beijing_city";
	/**
	 * 历史城市记录
	 */
	public final static String KEY_HISTORY_CITY = "history_city_list";

	/**
	 * 推荐数据缓存
	 */
	public final static String RECOMMEND_CACHE = "recommend_cache";

	/**
	 * 开机展示图片-标记
	 */
	public final static String BOOT_IMG_FLAG = "boot_has_image";
	/**
	 * 开机展示图片-名称
	 */
	public final static String BOOT_IMG_NAME = "boot_img.png";
	/**
	 * 开机展示图标-数据
	 */
	public final static String BOOT_IMG_DATA = "boot_image_data";
	/**
	 * 开机图片保存的路径
	 */
	public final static String BOOT_IMG_PATH = "boot_image";

	/***
	 * 升级检查 key
	 */
	public final static String ALARM_UPDATE_KEY = "is_alarm_update";
	/**
	 * 主界面引导页
	 */
	public final static String MAIN_GUIDE = "main_guide";
}
