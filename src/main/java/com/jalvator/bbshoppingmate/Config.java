/*
 * Holds the preference key names, their allowed values and their defaults for the app's settings.
 * It also keeps process-wide static holders for the chosen currency symbol and theme color. Other
 * screens read the boolean keys from the config map with these defaults, and read the color
 * through getColor.
 */
package com.jalvator.bbshoppingmate;

public class Config {
	//
	//화면 잠금 설정
	//
	public static final String SCREEN_LOCK = "SCREEN_LOCK";
	public static final String SCREEN_LOCK_DEFAULT = "N";
	
	//
	//통화 기호
	//
	public static final String CURRENCY_SYMBOL = "CURRENCY_SYMBOL";

	//
	//빠른 입력 설정
	//
	public static final String QUICK_INPUT = "QUICK_INPUT";
	/**
	 * Allowed values of QUICK_INPUT, stored as lowercase words; the default is "always".
	 */
	public static final String QUICK_INPUT_ALWAYS = "always";
	public static final String QUICK_INPUT_TOGGLE = "toggle";
	public static final String QUICK_INPUT_NEVER = "never";
	public static final String QUICK_INPUT_DEFAULT = QUICK_INPUT_ALWAYS;

	//
	//항목 관리 설정
	//
	//항목관리 설정 저장 key
	public static final String MANAGE_ITEM_PROP = "MANAGE_ITEM_PROP";
	//수량Qnt 항목 사용 유무
	public static final String MANAGE_ITEM_PROP_QNY = "MANAGE_ITEM_PROP_QNY";
	/**
	 * When MANAGE_ITEM_PROP_QNY is absent from the config map, GoodsDetailActivity falls back to
	 * this value and shows the quantity row.
	 */
	public static final boolean MANAGE_ITEM_PROP_QNY_DEFAULT = true;
	//가격 항목 사용유무
	public static final String MANAGE_ITEM_PROP_PRICE = "MANAGE_ITEM_PROP_PRICE";
	public static final boolean MANAGE_ITEM_PROP_PRICE_DEFAULT = true;
	//분류 항목 사용 유무
	public static final String MANAGE_ITEM_PROP_CATEGORY = "MANAGE_ITEM_PROP_CATEGORY";
	public static final boolean MANAGE_ITEM_PROP_CATEGORY_DEFAULT = true;
	//메모 항목 사용 유무
	public static final String MANAGE_ITEM_PROP_MEMO = "MANAGE_ITEM_PROP_MEMO";
	public static final boolean MANAGE_ITEM_PROP_MEMO_DEFAULT = true;	
	
	//
	//분류 표시 설정
	//
	public static final String DISPLAY_CATEGORY = "DISPLAY_CATEGORY";
	public static final boolean DISPLAY_CATEGORY_DEFAULT = true;
	
	//
	//보기 설정
	//
	public static final String DISPLAY_MODE = "DISPLAY_MODE";
	/**
	 * Display modes are stored as digit strings "0" to "2", not as ints; the default is "2".
	 */
	public static final String DISPLAY_MODE_ALL = "0";
	public static final String DISPLAY_MODE_G_C = "1";
	public static final String DISPLAY_MODE_GOODS = "2";
	public static final String DISPLAY_MODE_DEFAULT = DISPLAY_MODE_GOODS;

	//
	//항목 자동 수정(수정 체크) 설정 
	//
	public static final String AUTO_EDIT_GOODS = "AUTO_EDIT_GOODS";
	/**
	 * These flags use "Y"/"N" strings rather than booleans, both defaulting to "N".
	 */
	public static final String AUTO_EDIT_GOODS_DEFAULT = "N";
	public static final String AUTO_EDIT_WISH = "AUTO_EDIT_WISH";
	public static final String AUTO_EDIT_WISH_DEFAULT = "N";
	
	//
	//테마컬러 설정
	//
	public static final String COLOR = "COLOR";
	/**
	 * Short color codes that are passed as the theme argument to Util's theme image and color
	 * lookups.
	 */
	public static final String COLOR_BLUE = "blu";
	public static final String COLOR_RED = "red";
	public static final String COLOR_ORANGE = "org";
	public static final String COLOR_GREEN = "grn";
	public static final String COLOR_PURPLE = "ppl";
	public static final String COLOR_PINK = "pink";
	public static final String COLOR_DEFAULT = COLOR_BLUE;

	// currency symbol
	static String currencySymbol;
	/**
	 * Static, so one value is shared by the whole process; it stays null until setCurrencySymbol
	 * is called.
	 */
	public static void setCurrencySymbol(String v) { currencySymbol = v; }
	public static String getCurrencySymbol() { return currencySymbol; } 
	
	//color
	static String color;
	/**
	 * GoodsDetailActivity reads this once in onCreate, so a later change does not restyle a screen
	 * that is already open.
	 */
	public static void setColor(String colorv) { color = colorv; }
	public static String getColor() { return color; }
}
