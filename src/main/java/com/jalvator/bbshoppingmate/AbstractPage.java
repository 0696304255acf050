/*
 * Base class for the screens shown inside BBShoppingMateActivity. Subclasses override the empty
 * lifecycle hooks, and they find their views through the shared activity reference. changeColor
 * gives the menu buttons, the wish counter and the title area theme backgrounds for one colour
 * name, then stores that colour in Config. The static preference helpers read and write strings in
 * the app's private SharedPreferences file, which is named after the package.
 */
package com.jalvator.bbshoppingmate;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.jalvator.android.common.util.ContextUtil;

public abstract class AbstractPage {
    BBShoppingMateActivity activity;
    
    /**
     * The activity is used for every view lookup, so its layout must contain the views that
     * changeColor looks up.
     */
    public AbstractPage(BBShoppingMateActivity activity) {
        this.activity = activity;
    }

    /**
     * These hooks do nothing by default, so a subclass overrides only the ones it needs.
     */
    public void initPage(){};
    public void closePage(){};
    public void onBackPressed(){};
    
    /**
     * Each view is found by its id and gets the theme image for its base name, for example
     * "menu_btn_wish", combined with the given colour. Every one of these ids must be in the
     * current layout, or the call on the null view throws.
     */
    void changeColor(String color) {
    	View v = null;
    	v = activity.findViewById(R.id.btnGoods);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "menu_btn_item"));
    	v = activity.findViewById(R.id.btnWish);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "menu_btn_wish"));
    	v = activity.findViewById(R.id.btnPay);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "menu_btn_history"));
    	v = activity.findViewById(R.id.btnStat);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "menu_btn_stat"));
    	v = activity.findViewById(R.id.btnSetting);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "menu_btn_set"));

    	v = activity.findViewById(R.id.textWishCount);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "menu_mk_cunt"));

    	v = activity.findViewById(R.id.textMainTitle);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "main_bg_page_tit"));

    	v = activity.findViewById(R.id.layoutMainTitleRight1);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "main_bg_num_01"));

    	v = activity.findViewById(R.id.layoutMainTitleRight2_1);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "main_bg_num_02_l"));
    	
    	v = activity.findViewById(R.id.layoutMainTitleRight2_2);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "main_bg_num_02_c"));
    	
    	v = activity.findViewById(R.id.layoutMainTitleRight2_3);
    	v.setBackgroundResource(Util.getThemeImageResource(color, "main_bg_num_02_r"));
    	
    	// The colour is recorded only after all the backgrounds are set, so an exception partway
    	// through leaves Config unchanged.
    	Config.setColor(color);
    }
    
    /**
     * Returns null when the key has never been saved.
     */
    static String loadPreference(String key){
    	return loadPreference(key, null);
    }
    
    static String loadPreference(String key, String defaultValue){
        Context ctx = ContextUtil.getContext();
        // The preference file name is the package name in private mode, and savePreference opens
        // the same file.
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }
    static void savePreference(String key, String value){
        Context ctx = ContextUtil.getContext();
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously, so the value is persisted before this method
        // returns.
        editor.commit();
    }
}
