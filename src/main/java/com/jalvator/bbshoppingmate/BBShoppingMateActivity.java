/*
 * Runs the app's one main screen: a title bar, a content area that five bottom menu buttons fill
 * with page objects, a popup layer, a fading alert box, a wish-count badge and an optional banner
 * ad. onCreate first checks for the pro package's signature, which decides whether the ad shows.
 * It then loads the bundled database and the settings map into the static config, builds the views
 * and opens the start page. Pages are AbstractPage objects that call back into the public setters
 * here to fill the content, popup and title areas. contentPage holds the current page; it receives
 * back presses and, cast to its own type, results of activities it started.
 */
package com.jalvator.bbshoppingmate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.jalvator.android.common.util.ContextUtil;
import com.jalvator.android.common.util.DatabaseManager;
import com.jalvator.android.common.util.DisplayUtil;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class BBShoppingMateActivity extends Activity {
	/**
	 * The page now shown. changePage sets it before the page builds its views, and
	 * onActivityResult casts it to GoodsManagementPage or GoodsWishPage, so a result must arrive
	 * while the matching page is current.
	 */
	AbstractPage contentPage;
	/**
	 * validatePro sets this to the opposite of pro; the posted size calculation and the ad setup
	 * in onCreate read it.
	 */
	boolean showAd = true;
	boolean pro = false;
	SettingDao settingDao = new SettingDao();
	GoodsWishDao wishDao = new GoodsWishDao();
	
	ViewGroup layoutMainContent;
    ViewGroup layoutPopup;
    
    ViewGroup layoutMainPage;
    
    ViewGroup layoutAlertBox;
    View imageAlertBox;
    TextView textAlertBox;
    View imageAlertBoxBottom1;
    View imageAlertBoxBottom2;
    View imageAlertBoxBottom3;
    /**
     * The fade that is hiding the alert box, or null once it has ended; showAlertBox uses it to
     * stop a fade that is still running.
     */
    Animation alertAnimation = null;
    
    Button btnGoods;
    Button btnWish;
    
    Button btnPay;
    Button btnStat;
    Button btnSetting;
    /**
     * The menu button of the current page. It is kept selected and disabled so it can't reopen its
     * own page; it is null until the first page opens.
     */
    Button btnSelectedMenu;
    TextView textMainTitle;
    View layoutMainTitleRight1;
    TextView textMainTitleRight1_1;
    TextView textMainTitleRight1_2;
    
    View layoutMainTitleRight2;
    
    View layoutMainTitleRight2_1;
    View layoutMainTitleRight2_2;
    View layoutMainTitleRight2_3;
    TextView textMainTitleRight2_1;
    
    TextView textMainTitleRight2_2;
    TextView textMainTitleRight2_3;
    TextView textMainTitleRight2_4;
    
    TextView textWishCount;
    
    ViewGroup layoutAd;
    AdView adView;

    int mainHeight;
    /**
     * Pixel height left for page content, also used as the slide distance in changePage. It stays
     * 0 until the runnable posted in onCreate runs, so a page change before then slides by
     * nothing.
     */
    int contentHeight;
    
    Handler handler;
    /**
     * Settings map shared through the class. reloadConfig replaces it, and callers read it by key
     * through MapUtil, for example SCREEN_LOCK, COLOR and CURRENCY_SYMBOL.
     */
    static Map config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the static helper calls below, which are given no context of their own.
        ContextUtil.setContext(this);
        handler = new Handler();

        Util.formatAmount(0.0);
        
        // Must run before the layout work, because it sets showAd, which both the posted height
        // calculation and the ad setup read.
        this.validatePro();
        
        // A failure here is only printed, and start-up goes on with whatever database state
        // exists.
        try {
			DatabaseManager.initDatabaseFromRawResource(R.raw.bbshoppingmate);
		} catch (Exception e1) {
			e1.printStackTrace();
			
		}
        
        
        // Applies screen lock, colour (default "blu") and currency symbol (default from the
        // currency_default_symbol string) from the settings. An exception skips the settings not
        // yet applied, but start-up goes on.
        try {
			this.reloadConfig();
			
			if(MapUtil.getBoolean(BBShoppingMateActivity.config, "SCREEN_LOCK")) {
				this.setScreenLock(true);
			} else {
				this.setScreenLock(false);
			}
			
			Config.setColor(MapUtil.getString(BBShoppingMateActivity.config, "COLOR", "blu"));
			String DEFAULT_CURRENCY = Util.getMessage(R.string.currency_default_symbol);
			Config.setCurrencySymbol(MapUtil.getString(BBShoppingMateActivity.config, "CURRENCY_SYMBOL", DEFAULT_CURRENCY));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        
        
        
        // Posted to this thread's queue, so it runs only after onCreate has returned and the
        // layout below is set.
        handler.post(new Runnable() {
			public void run() {
				int totalHeight = DisplayUtil.getScreenHeightPixel();
				int adHeight = 0;
				if(BBShoppingMateActivity.this.showAd) {
					adHeight = DisplayUtil.toPixel(50);
				}
				int titleHeight = (int) BBShoppingMateActivity.this.getResources().getDimension(R.dimen.dm_main_title_height);
				int menuHeight = (int) BBShoppingMateActivity.this.getResources().getDimension(R.dimen.dm_main_menu_height);
				
				// Example: a 800 px screen, a 75 px ad (50 dp at 1.5 density), a 50 px title, a 60
				// px menu and a 25 px status bar give 800 - 75 - 50 - 60 - 25 = 590.
				contentHeight = totalHeight - adHeight- titleHeight- menuHeight;
				
				int statusBarHeight = getStatusBarHeight(BBShoppingMateActivity.this);
				contentHeight = contentHeight - statusBarHeight;
				
				Log.d("gbs", "totalHeight   : " + totalHeight);
				Log.d("gbs", "adHeight      : " + adHeight);
				Log.d("gbs", "titleHeight   : " + titleHeight);
				Log.d("gbs", "mainHeight    : " + mainHeight);
				Log.d("gbs", "statHeight    : " + statusBarHeight);
				Log.d("gbs", "contentHeight : " + contentHeight);
			}
		});
        
        
        setContentView(R.layout.main);

        layoutMainContent = (ViewGroup)findViewById(R.id.layoutMainContent);
        layoutMainPage = (ViewGroup)findViewById(R.id.layoutMainPage);
        layoutPopup = (ViewGroup)findViewById(R.id.layoutPopup);
        layoutAlertBox = (ViewGroup)findViewById(R.id.layoutAlertBox);
        imageAlertBox = findViewById(R.id.imageAlertBox);   
        
        textAlertBox = (TextView)findViewById(R.id.textAlertBox);
        imageAlertBoxBottom1 = findViewById(R.id.imageAlertBoxBottom1);
        imageAlertBoxBottom2 = findViewById(R.id.imageAlertBoxBottom2);
        imageAlertBoxBottom3 = findViewById(R.id.imageAlertBoxBottom3);
        
        
        btnGoods = (Button)findViewById(R.id.btnGoods);
    	btnGoods.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goGoodsPage();
			}
		});
    	
    	btnWish = (Button)findViewById(R.id.btnWish);
    	btnWish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goWishPage();
			}
		});
    	
    	btnPay = (Button)findViewById(R.id.btnPay);
    	btnPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goPayPage();
			}
		});
    	
    	btnStat = (Button)findViewById(R.id.btnStat);
    	btnStat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goStatPage();
			}
		});
    	
    	btnSetting = (Button)findViewById(R.id.btnSetting);
    	btnSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goSettingPage();
			}
		});
    	
    	textMainTitle = (TextView)findViewById(R.id.textMainTitle);
    	layoutMainTitleRight1 = findViewById(R.id.layoutMainTitleRight1);
    	textMainTitleRight1_1 = (TextView)findViewById(R.id.textMainTitleRight1_1);
    	textMainTitleRight1_2 = (TextView)findViewById(R.id.textMainTitleRight1_2);
    	
    	layoutMainTitleRight2 = findViewById(R.id.layoutMainTitleRight2);
    	layoutMainTitleRight2_1 = findViewById(R.id.layoutMainTitleRight2_1);
    	layoutMainTitleRight2_2 = findViewById(R.id.layoutMainTitleRight2_2);
    	layoutMainTitleRight2_3 = findViewById(R.id.layoutMainTitleRight2_3);
    	textMainTitleRight2_1 = (TextView)findViewById(R.id.textMainTitleRight2_1);
    	
    	textMainTitleRight2_2 = (TextView)findViewById(R.id.textMainTitleRight2_2);
    	textMainTitleRight2_3 = (TextView)findViewById(R.id.textMainTitleRight2_3);
    	textMainTitleRight2_4 = (TextView)findViewById(R.id.textMainTitleRight2_4);
    	textWishCount = (TextView)findViewById(R.id.textWishCount);
    	

    	// The first page opens without the slide, since contentHeight is not computed yet. "WISH"
    	// in any case picks the wish page; any other value picks the goods page.
    	String startPage = Util.loadPreference("START_PAGE", "GOODS");
    	if("WISH".equalsIgnoreCase(startPage)) {
    		this.goWishPage(false);
    	} else {
    		this.goGoodsPage(false);
    	}
    	// The badge appears without the shake at launch.
    	this.refreshWishBadgeCount(false);
      	
      	// The guide opens on top of this screen while SHOW_GUIDE is "Y", which is also the
      	// default; this class never changes that preference.
      	String showGuide = Util.loadPreference("SHOW_GUIDE", "Y");
		if("Y".equalsIgnoreCase(showGuide)) {
	      	Intent intent = new Intent(this, GuideActivity.class);
			this.startActivity(intent);
		}
      	
		View layoutAdRoot = findViewById(R.id.layoutAdRoot);
    	// The ad view is built and requested only for non-pro installs; otherwise the whole ad
    	// strip is removed from layout.
    	if(showAd) {
    		layoutAd = (ViewGroup)findViewById(R.id.layoutAd);
        	adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        	// Add the adView to it
        	layoutAd.addView(adView);
        	// Initiate a generic request to load it with an ad
        	adView.loadAd(new AdRequest());
        	
        	layoutAdRoot.setVisibility(View.VISIBLE);
    	} else {
    		layoutAdRoot.setVisibility(View.GONE);
    	}
    	
       
    }

    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override 
    public void onDestroy() {
    	super.onDestroy(); 
		// adView exists only when showAd was true in onCreate, hence the null check.
		if (adView != null) {
    		adView.destroy();
		}
    }
    
    @Override
    public void onBackPressed() {
    	// The current page decides what back does (the goods page asks before quitting).
    	contentPage.onBackPressed();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	Log.d("gbs", "requestCode : " + requestCode);
		Log.d("gbs", "resultCode  : " + resultCode);
		
		
		// Goods detail results: a purchase adds to the wish list and refreshes the badge, a delete
		// reloads the list, and an edit hands the GOODS_ID extra back to the page's edit form.
		if(requestCode == GoodsManagementPage.REQ_CODE_GOODS_DETAIL) {
			if(resultCode == GoodsDetailActivity.RES_CODE_PURCHASE) {
	    		this.showAlertBox(2, Util.getMessage(R.string.msg_wish_add));
	    		this.refreshWishBadgeCount(true);
	    		((GoodsManagementPage)this.contentPage).search(true);
			} else if(resultCode == GoodsDetailActivity.RES_CODE_DELETE) {
		 		this.showAlertBox(1, Util.getMessage(R.string.msg_goods_delete));
				((GoodsManagementPage)this.contentPage).search(true);
			} else if(resultCode == GoodsDetailActivity.RES_CODE_EDIT) {
	    		String goodsId = data.getStringExtra("GOODS_ID");
	 			
	 			((GoodsManagementPage)this.contentPage).showGoodsEdit(goodsId);
			}
			
		} else if(requestCode == GoodsWishPage.REQ_CODE_GOODS_DETAIL) {
			// From the wish page's detail screen, only the edit result is handled.
			if(resultCode == GoodsDetailActivity.RES_CODE_EDIT) {
	    		String goodsId = data.getStringExtra("GOODS_ID");
	 			
	 			
	 			((GoodsWishPage)this.contentPage).showGoodsEdit(goodsId);
			}
			
		} else if(requestCode == 11) {
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				((GoodsManagementPage)this.contentPage).setQuickInputText(text.get(0));
			}
		} else if(requestCode == 12) {
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				((GoodsWishPage)this.contentPage).setQuickInputText(text.get(0));
			}
		} else  {
			
		
	 		// Any other request code is treated as a goods or wish edit screen. Results 1 to 3
	 		// expect the goods page, and 4, 5 and 7 expect the wish page; an add (result 3) that
	 		// the wish page's quick input started with request 7 is a wish page result 7.
	 		if(requestCode == 7 && resultCode == 3) resultCode = 7;
	 		// A goods add also refreshes the badge, then reloads the list and finds the new row by
	 		// the GOODS_ID extra, so data must carry that extra.
	 		if(resultCode == 1) {
	    		this.showAlertBox(1, Util.getMessage(R.string.msg_goods_add));
	    		this.refreshWishBadgeCount(true);
	    		((GoodsManagementPage)this.contentPage).search(true);
	    		String goodsId = data.getStringExtra("GOODS_ID");
	    		((GoodsManagementPage)contentPage).findRowData(goodsId);
	 		} else if(resultCode == 2) {
	    		this.showAlertBox(1, Util.getMessage(R.string.msg_goods_modify));
	    		((GoodsManagementPage)this.contentPage).search(true);
	    	} else if(resultCode == 3) {
	    		this.showAlertBox(2, Util.getMessage(R.string.msg_wish_add));
	    		this.refreshWishBadgeCount(true);
	    		((GoodsManagementPage)this.contentPage).search(true);
	    	} else if(resultCode == 4) {
	    		this.showAlertBox(2, Util.getMessage(R.string.msg_wish_edit));
	    		((GoodsWishPage)this.contentPage).search(true);
	    	} else if(resultCode == 5) {
	    		this.showAlertBox(2, Util.getMessage(R.string.msg_wish_pay));
	    		((GoodsWishPage)this.contentPage).search(true);
	    	} else if(resultCode == 7) {
	    		this.showAlertBox(1, Util.getMessage(R.string.msg_wish_add));
	    		this.refreshWishBadgeCount(true);
	    		((GoodsWishPage)this.contentPage).search(true);
	    	}
		}
    	// The base class is called after this handling, whichever branch ran.
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        Log.d("gbs", "onConfigurationChanged");
    }
    
    /**
     * The no-argument forms, used by the menu buttons, always animate.
     */
    public void goGoodsPage() {
    	this.goGoodsPage(true);
    }
    
    /**
     * Each go method builds a new page object, swaps it in, then moves the selected and disabled
     * state from btnSelectedMenu to its own button. Example: going from goods to wish re-enables
     * and deselects btnGoods, then selects and disables btnWish.
     */
    public void goGoodsPage(boolean ani) {
    	GoodsManagementPage page = new GoodsManagementPage(this);
    	this.changePage(page, ani);
    	
    	if(btnSelectedMenu != null) {
    		btnSelectedMenu.setEnabled(true);
    		btnSelectedMenu.setSelected(false);
    	}
		btnSelectedMenu = btnGoods;
		btnGoods.setSelected(true);
		btnGoods.setEnabled(false);
    }
    
    
    public void goSettingPage() {
    	SettingPage page = new SettingPage(this);
    	this.changePage(page, true);
    	
    	if(btnSelectedMenu != null) {
    		btnSelectedMenu.setEnabled(true);
    		btnSelectedMenu.setSelected(false);
    	}
		btnSelectedMenu = btnSetting;
		btnSetting.setSelected(true);
		btnSetting.setEnabled(false);
    }
    
    
    public void goPayPage() {
    	GoodsPayPage page = new GoodsPayPage(this);
    	this.changePage(page, true);
		if(btnSelectedMenu != null) {
    		btnSelectedMenu.setEnabled(true);
    		btnSelectedMenu.setSelected(false);
    	}
		btnSelectedMenu = btnPay;
		btnPay.setSelected(true);
		btnPay.setEnabled(false);
    }
    
    public void goStatPage() {
    	GoodsStatPage page = new GoodsStatPage(this);
    	this.changePage(page, true);
		if(btnSelectedMenu != null) {
    		btnSelectedMenu.setEnabled(true);
    		btnSelectedMenu.setSelected(false);
    	}
		btnSelectedMenu = btnStat;
		btnStat.setSelected(true);
		btnStat.setEnabled(false);
    }
    
    public void goWishPage() {
    	this.goWishPage(true);
    }
    
    public void goWishPage(boolean ani) {
    	GoodsWishPage page = new GoodsWishPage(this);
		this.changePage(page, ani);
		if(btnSelectedMenu != null) {
    		btnSelectedMenu.setEnabled(true);
    		btnSelectedMenu.setSelected(false);
    	}
		btnSelectedMenu = btnWish;
		btnWish.setSelected(true);
		btnWish.setEnabled(false);
    }
    
    /**
     * contentPage is replaced at once, while the old views are still on screen. With ani false the
     * new page builds its views straight away.
     */
    public void changePage(final AbstractPage page, boolean ani) {
    	contentPage = page;
    	if(!ani) {
    		page.initPage();
    	} else {
    		// First half of the swap: layoutMainPage slides down by contentHeight over 300 ms and
    		// stays there. Only when it ends does the new page build its views, out of sight. Then
    		// animation2 slides it back from contentHeight to 0 over another 300 ms, so the change
    		// takes about 600 ms.
    		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, contentHeight);
    	    animation.setDuration(300);
    	    animation.setFillAfter(true);
    	    animation.setFillBefore(true);
    	    animation.setFillEnabled(true);
    	    animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
	    	    	page.initPage();
	    	    	
	    	    	Animation animation2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, contentHeight, Animation.ABSOLUTE, 0);
	        	    animation2.setDuration(300);
	        	    animation2.setFillAfter(true);
	        	    animation2.setFillBefore(true);
	        	    animation2.setFillEnabled(true);
	        	    layoutMainPage.startAnimation(animation2);
				}
        	});
    	    layoutMainPage.startAnimation(animation);
    	}
    	
    }
    
    public void setMainContentView(int resId) {
    	// Inflated with no parent, so the layout's own root layout parameters are dropped; any
    	// earlier content is removed before the new view is added.
    	View view = this.getLayoutInflater().inflate(resId, null);
    	layoutMainContent.removeAllViews();
    	layoutMainContent.addView(view);
    }
    
    public void setMainPopupView(int resId) {
    	// Replaces the whole popup content, as setMainContentView does for the main area; showing
    	// or hiding it is left to setVisibilityMainPopup.
    	View view = this.getLayoutInflater().inflate(resId, null);
    	layoutPopup.removeAllViews();
    	layoutPopup.addView(view);
    }
    
    public void setVisibilityMainPopup(boolean show) {
    	if(show) {
    		layoutPopup.setVisibility(View.VISIBLE);
    	} else {
    		layoutPopup.setVisibility(View.GONE);
    	}
    }
    /**
     * Returns a View visibility constant, VISIBLE or GONE after setVisibilityMainPopup.
     */
    public int getVisibilityMainPopup() {
    	return layoutPopup.getVisibility();
    }
    
    public void setMainTitle(String text) {
    	textMainTitle.setText(text);
    }
    
    /**
     * One or two strings fill the single block. Three or four fill the double block and leave the
     * single block visible with its old text. A null or empty array hides both, and five or more
     * strings change nothing. Example: {"3","items"} sets Right1_1 to "3" and Right1_2 to "items";
     * {"a","b","c"} leaves Right2_4 empty.
     */
    public void setMainTitleRight(String[] str) {
    	
    	if(str != null && str.length > 0) {
    		if(str.length <= 2) {
    			// single
    			layoutMainTitleRight1.setVisibility(View.VISIBLE);
    			layoutMainTitleRight2.setVisibility(View.GONE);
    			textMainTitleRight1_1.setText(str[0]);
    			textMainTitleRight1_2.setText(str.length > 1 ? str[1] : "");
    		} else if(str.length <= 4){
    			// double
    			layoutMainTitleRight1.setVisibility(View.VISIBLE);
    			layoutMainTitleRight2.setVisibility(View.VISIBLE);
    			textMainTitleRight2_1.setText(str[0]);
    			textMainTitleRight2_2.setText(str[1]);
    			textMainTitleRight2_3.setText(str[2]);
    			textMainTitleRight2_4.setText(str.length > 3 ? str[3] : "");
    		}
    	} else {
    		layoutMainTitleRight1.setVisibility(View.GONE);
			layoutMainTitleRight2.setVisibility(View.GONE);
    	}
    }
    
    /**
     * menuType 1, 2 or 3 chooses which bottom image shows under the message, and any other value
     * shows none; onActivityResult passes 1 or 2. A null or empty message shows blank text.
     */
    public void showAlertBox(int menuType, String msg) {
    	
    	if(menuType == 1) {
    		imageAlertBoxBottom1.setVisibility(View.VISIBLE);
    		imageAlertBoxBottom2.setVisibility(View.GONE);
    		imageAlertBoxBottom3.setVisibility(View.GONE);
    	} else if(menuType == 2) {
    		imageAlertBoxBottom1.setVisibility(View.GONE);
    		imageAlertBoxBottom2.setVisibility(View.VISIBLE);
    		imageAlertBoxBottom3.setVisibility(View.GONE);
    	} else if(menuType == 3) {
    		imageAlertBoxBottom1.setVisibility(View.GONE);
    		imageAlertBoxBottom2.setVisibility(View.GONE);
    		imageAlertBoxBottom3.setVisibility(View.VISIBLE);
    	} else {
    		imageAlertBoxBottom1.setVisibility(View.GONE);
    		imageAlertBoxBottom2.setVisibility(View.GONE);
    		imageAlertBoxBottom3.setVisibility(View.GONE);
    	}
    	
    	
    	
    	if(StringUtil.isEmpty(msg)) {
    		textAlertBox.setText("");
    	} else {
    		textAlertBox.setText(msg);
    	}
    	layoutAlertBox.setVisibility(View.VISIBLE);
    	
    	// A running fade is cancelled first, so a newer alert restarts the full timing instead of
    	// disappearing early. Its listener is dropped first, so its end does not hide the newer alert.
    	if(alertAnimation != null) {
    		alertAnimation.setAnimationListener(null);
    		alertAnimation.cancel();
    	}
    	// The box stays fully shown for a 1000 ms start offset and then fades over 1000 ms, so it
    	// lasts about 2 s. When the fade ends, the box is set GONE and no longer takes space.
    	alertAnimation = new AlphaAnimation(1.0f, 0.0f);
    	alertAnimation.setStartOffset(1000);
    	alertAnimation.setDuration(1000);
    	alertAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				layoutAlertBox.setVisibility(View.GONE);
				// Cleared so that a later call does not cancel an animation that has already
				// finished.
				alertAnimation = null;
			}
    	});
		layoutAlertBox.startAnimation( alertAnimation );
    }
    
    public void refreshWishBadgeCount() {
    	this.refreshWishBadgeCount(true);
    }
    /**
     * Reads the count from wishDao; a failed query counts as 0 and hides the badge. With ani, the
     * number (say "3") is set at once, but a hidden badge only appears after the shake on btnWish
     * ends. Without ani it appears at once.
     */
    public void refreshWishBadgeCount(boolean ani) {
    	int cnt = 0;
    	try {
			cnt = wishDao.getWishBadgeCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	if(cnt == 0) {
    		textWishCount.setVisibility(View.GONE);
    	} else {
    		textWishCount.setText(String.valueOf(cnt));
    		
    		if(ani) {
        		Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        		animation.setAnimationListener(new Animation.AnimationListener() {
        			public void onAnimationStart(Animation animation) {}
        			public void onAnimationRepeat(Animation animation) {}
        			public void onAnimationEnd(Animation animation) {
        				textWishCount.setVisibility(View.VISIBLE);
        			}
    	    	});
        		btnWish.startAnimation(animation);
        		
        	} else {
        		textWishCount.setVisibility(View.VISIBLE);
        	}
    		
    	}
    	
    }

    /**
     * Returns the top edge of the window's visible display frame, which is the space taken above
     * the window by the status bar.
     */
    public static int getStatusBarHeight(Activity activity) { 
      Rect rect = new Rect(); 
      Window window = activity.getWindow(); 
  
      window.getDecorView().getWindowVisibleDisplayFrame(rect); 
      return rect.top; 
    }
    
    public static Map getConfig() {
		return config;
	}

	/**
	 * A static setter, so reloadConfig's call through this still replaces the value for every user
	 * of getConfig.
	 */
	public static void setConfig(Map config) {
		BBShoppingMateActivity.config = config;
	}
	
	/**
	 * If the query throws, the previous map stays in place.
	 */
	public void reloadConfig() { 
		try {
			this.setConfig(settingDao.getConfigProperties());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Enabling adds four window flags: keep the screen on, dismiss the keyguard, show over the
	 * lock screen and turn the screen on. Disabling clears the same four.
	 */
	public void setScreenLock(boolean enable) {
		if(enable) {
	    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    } else {
	    	this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    }
	}
	
	/**
	 * Builds a Locale from the given language string, makes it the default for the process and
	 * applies it to the given context's resources. Text already set on views is not re-read by
	 * this method.
	 */
	public void changeLocale(Context baseContext, String localeStr) {
		Locale locale = new Locale(localeStr); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		baseContext.getResources().updateConfiguration(config, baseContext.getResources().getDisplayMetrics());
		baseContext.getResources().getConfiguration().locale.getDisplayName();
		Locale.getDefault().getDisplayName();
	}
	
	/**
	 * Same as the string form, but takes a ready-made Locale.
	 */
	public void changeLocale(Context baseContext, Locale locale) {
		Locale.setDefault(locale); 
		Configuration config = new Configuration();
		config.locale = locale;
		baseContext.getResources().updateConfiguration(config, baseContext.getResources().getDisplayMetrics());
	}

	/**
	 * Sets pro only when the pro package is installed and its first signing certificate, as a hex
	 * char string, matches this app's first one, ignoring case. If the package is missing, has no
	 * signatures or anything throws, pro is false and ads show.
	 */
	public void validatePro() {
		String proSignature = null;
		String curSignature = null;
		try {
			String proPackage = "com.jalvator.bbshoppingmate.pro";
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(proPackage, PackageManager.GET_SIGNATURES);
			Signature[] sigs = packageInfo.signatures;
			if(sigs==null || sigs.length<1) {
				// A plain Exception sends a missing signature list to the general catch below,
				// which sets pro to false.
				throw new Exception();
			}
			proSignature = sigs[0].toCharsString();
			
			sigs = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if(sigs==null || sigs.length<1) {
				throw new Exception();
			}
			curSignature = sigs[0].toCharsString();
			
			if(curSignature.equalsIgnoreCase(proSignature)) {
				pro = true;
			}

		} catch (PackageManager.NameNotFoundException e) {
			pro = false;
			e.printStackTrace();
		} catch (Exception e) {
			pro = false;
			e.printStackTrace();
		}
		
		// showAd is always set to the opposite of pro.
		if(this.isPro()) {
			showAd = false;
		} else {
			showAd = true;
		}
	}
	
	/**
	 * Holds the result of the last validatePro call, which is false before the first call.
	 */
	public boolean isPro() {
		return pro;
	}
}
