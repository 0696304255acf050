/*
 * Builds and runs the settings screen: it loads the stored configuration through a SettingDao,
 * copies each value into a field, and wires every control so that a tap flips or sets that field
 * and then calls a matching apply or change method. Each apply method makes the widget's selected
 * state match the field and, when its save flag is true, writes the value back through the DAO and
 * asks the activity to reload its config. The page also offers a currency picker, six colour
 * themes that restyle every themed image on the page, a backup sent by email, a full reset that
 * replaces the database file with a fresh copy, and a support popup. initPage must run before any
 * other method, because every button field and the DAO-backed state are set up there.
 */
package com.jalvator.bbshoppingmate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvator.android.common.data.DataManager;
import com.jalvator.android.common.util.DatabaseManager;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.StringUtil;

import java.io.File;
import java.util.Map;

/**
 * A page hosted inside BBShoppingMateActivity that keeps one field per setting and holds the
 * widgets bound to them. The fields are the page's working copy of the settings; the DAO's stored
 * properties are the lasting copy, and each save writes the field back to the DAO.
 */
public class SettingPage extends AbstractPage {

    ScrollView scrollContent;

    Button btnScreenLock;
    Button btnAutoEditGoods;
    Button btnAutoEditWish;
    Button btnDisplayCategory;

    Button btnCurrency;
    Button btnColorBlue;
    Button btnColorGreen;
    Button btnColorOrange;
    Button btnColorPurple;
    Button btnColorRed;
    Button btnCategory;
    Button btnQuickInput1;
    Button btnQuickInput2;
    Button btnQuickInput3;

    Button btnBackup;
    Button btnRemoveAll;
    Button btnSupport;
    Button btnGuide;
    Button btnPro;

    Button btnItemPropPrice;
    Button btnItemPropQny;
    Button btnItemPropMemo;

    TextView textCurrency;

    /**
     * Working copies of the stored settings. The initial values here only apply if loading the
     * config in initPage throws; otherwise each field is replaced by the stored value or that
     * call's own default.
     */
    boolean screenLock = false;
    String displayMode = "0";
    String quickInput = "toggle";
    String categorySort = "N";
    boolean autoEditGoods = false;
    boolean autoEditWish = false;
    boolean displayCategory = false;
    boolean itemPropPrice = false;
    boolean itemPropQny = false;
    boolean itemPropMemo = false;

    
    /**
     * The single DAO used for every config read and write on this page, created once in the
     * constructor.
     */
    SettingDao settingDao;
    
    public SettingPage(BBShoppingMateActivity activity) {
        super(activity);
        this.settingDao = new SettingDao();
    }

    /**
     * Inflates the settings layout, binds every control and its click handler, loads the stored
     * values, and pushes them into the widgets. It is also called again after a full reset so the
     * page rebuilds itself from the freshly reloaded config.
     */
    public void initPage() {
        super.initPage();

        activity.setMainContentView(R.layout.page_setting);
        activity.setMainTitle(activity.getString(R.string.setting_title));
        activity.setMainTitleRight(null);

        scrollContent = (ScrollView) activity.findViewById(R.id.scrollContent);

        textCurrency = (TextView) activity.findViewById(R.id.textCurrency);

        btnCurrency = (Button) activity.findViewById(R.id.btnCurrency);
        btnCurrency.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The dialog opens with no row checked (index -1). Choosing a row shows that
                // symbol, saves it as CURRENCY_SYMBOL, and closes the dialog.
                String[] CS = activity.getResources().getStringArray(R.array.currency_array);

                new AlertDialog.Builder(activity)//
                        .setTitle(Util.getMessage(R.string.common_currency_input)) //
                        .setSingleChoiceItems(CS, -1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String currency = CS[which];
                                textCurrency.setText(currency);
                                changeCurrencySymbol(currency, true);
                                dialog.dismiss();
                            }
                        })//
                        .show();

            }
        });

        btnScreenLock = (Button) activity.findViewById(R.id.btnScreenLock);
        btnScreenLock.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each toggle handler follows the same pattern: flip the field first, then call
                // its apply method with save set to true, so the apply method reads the new value
                // when it updates the button and persists the setting.
                screenLock = !screenLock;
                applyScreenLock(true);
            }
        });

        btnAutoEditGoods = (Button) activity.findViewById(R.id.btnAutoEditGoods);
        btnAutoEditGoods.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                autoEditGoods = !autoEditGoods;
                applyAutoEditGoods(true);
            }
        });

        btnAutoEditWish = (Button) activity.findViewById(R.id.btnAutoEditWish);
        btnAutoEditWish.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                autoEditWish = !autoEditWish;
                applyAutoEditWish(true);
            }
        });

        btnDisplayCategory = (Button) activity.findViewById(R.id.btnDisplayCategory);
        btnDisplayCategory.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                displayCategory = !displayCategory;
                applyDisplayCatetory(true);
            }
        });
        
        btnItemPropPrice = (Button) activity.findViewById(R.id.btnItemPropPrice);
        btnItemPropPrice.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                itemPropPrice = !itemPropPrice;
                applyItemPropPrice(true);
            }
        });
        btnItemPropQny = (Button) activity.findViewById(R.id.btnItemPropQny);
        btnItemPropQny.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                itemPropQny = !itemPropQny;
                applyItemPropQny(true);
            }
        });
        btnItemPropMemo = (Button) activity.findViewById(R.id.btnItemPropMemo);
        btnItemPropMemo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                itemPropMemo = !itemPropMemo;
                applyItemPropMemo(true);
            }
        });

        
        
        btnCategory = (Button) activity.findViewById(R.id.btnCategory);
        btnCategory.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(activity, CategoryActivity.class);
                activity.startActivity(i);
                // The transition has to be set right after startActivity so that it applies to
                // this launch of CategoryActivity.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

        btnColorBlue = (Button) activity.findViewById(R.id.btnColorBlue);
        btnColorBlue.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // btnSelectedColor holds whichever swatch is currently marked. It is first set by
                // the changeColor call at the end of initPage, so it must be set before any swatch
                // can be tapped. changeColor then marks the swatches again from the theme code, so
                // both paths agree.
                btnSelectedColor.setSelected(false);
                btnColorBlue.setSelected(true);
                btnSelectedColor = btnColorBlue;
                changeColor("blu", true);
            }
        });
        btnColorPurple = (Button) activity.findViewById(R.id.btnColorPurple);
        btnColorPurple.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                btnSelectedColor.setSelected(false);
                btnColorPurple.setSelected(true);
                btnSelectedColor = btnColorPurple;
                changeColor("ppl", true);
            }
        });
        btnColorGreen = (Button) activity.findViewById(R.id.btnColorGreen);
        btnColorGreen.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                btnSelectedColor.setSelected(false);
                btnColorGreen.setSelected(true);
                btnSelectedColor = btnColorGreen;
                changeColor("grn", true);
            }
        });
        btnColorOrange = (Button) activity.findViewById(R.id.btnColorOrange);
        btnColorOrange.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                btnSelectedColor.setSelected(false);
                btnColorOrange.setSelected(true);
                btnSelectedColor = btnColorOrange;
                changeColor("org", true);
            }
        });
        btnColorRed = (Button) activity.findViewById(R.id.btnColorRed);
        btnColorRed.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                btnSelectedColor.setSelected(false);
                btnColorRed.setSelected(true);
                btnSelectedColor = btnColorRed;
                changeColor("red", true);
            }
        });
        btnColorPink = (Button) activity.findViewById(R.id.btnColorPink);
        btnColorPink.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                btnSelectedColor.setSelected(false);
                btnColorPink.setSelected(true);
                btnSelectedColor = btnColorPink;
                changeColor("pink", true);
            }
        });

        btnGuide = (Button) activity.findViewById(R.id.btnGuide);
        btnGuide.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(activity, GuideActivity.class);
                // The guide screen receives HIDE_BUTTON set to true when it is opened from
                // settings.
                intent.putExtra("HIDE_BUTTON", true);
                activity.startActivity(intent);
            }
        });

        btnSupport = (Button) activity.findViewById(R.id.btnSupport);
        btnSupport.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openPopupSupport();
            }
        });

        btnBackup = (Button) activity.findViewById(R.id.btnBackup);
        btnBackup.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                backup();
            }
        });
        
        btnRemoveAll = (Button) activity.findViewById(R.id.btnRemoveAll);
        btnRemoveAll.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                initAllData();
            }
        });

        btnPro = (Button) activity.findViewById(R.id.btnPro);
        btnPro.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Opens the store listing of the package name with ".pro" appended; for example, a
                // package named a.b would open a.b.pro.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName() + ".pro"));
                activity.startActivity(intent);
            }
        });

        // The free and pro builds show opposite buttons: pro users see Backup, and everyone else
        // sees the upgrade button in its place.
        if (activity.isPro()) {
            btnBackup.setVisibility(View.VISIBLE);
            btnPro.setVisibility(View.GONE);
        } else {
            btnBackup.setVisibility(View.GONE);
            btnPro.setVisibility(View.VISIBLE);
        }

        btnQuickInput1 = (Button) activity.findViewById(R.id.btnQuickInput1);
        btnQuickInput1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The three quick-input buttons act as a radio group over one string field whose
                // values are "always", "never" and "toggle"; applyQuickInput marks the matching
                // button.
                quickInput = "always";
                applyQuickInput(true);
            }
        });

        btnQuickInput2 = (Button) activity.findViewById(R.id.btnQuickInput2);
        btnQuickInput2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                quickInput = "never";
                applyQuickInput(true);
            }
        });

        btnQuickInput3 = (Button) activity.findViewById(R.id.btnQuickInput3);
        btnQuickInput3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                quickInput = "toggle";
                applyQuickInput(true);
            }
        });


        // Stays null if reading the config throws, and that value is what reaches changeColor at
        // the end of this method.
        String color = null;
        
        try {
        	Map configMap = this.settingDao.getConfigProperties();
        	
            // Each MapUtil call returns the stored value or the default given here. So a config
            // with no COLOR key gives "blu", and one with no DISPLAY_CATEGORY key gives true.
            color = MapUtil.getString(configMap, "COLOR", "blu");
            // The theme is pushed into Config before the widgets are styled, so code that reads
            // Config.getColor sees the loaded theme.
            Config.setColor(color);
            
            screenLock = MapUtil.getBoolean(configMap, "SCREEN_LOCK");
            displayMode = MapUtil.getString(configMap, "DISPLAY_MODE", "2");
            quickInput = MapUtil.getString(configMap, "QUICK_INPUT", "always");
            autoEditGoods = MapUtil.getBoolean(configMap, "AUTO_EDIT_GOODS");
            autoEditWish = MapUtil.getBoolean(configMap, "AUTO_EDIT_WISH");
            displayCategory = MapUtil.getBoolean(configMap, "DISPLAY_CATEGORY", true);
            itemPropPrice = MapUtil.getBoolean(configMap, "MANAGE_ITEM_PROP_PRICE", true);
            itemPropQny = MapUtil.getBoolean(configMap, "MANAGE_ITEM_PROP_QNY", true);
            itemPropMemo = MapUtil.getBoolean(configMap, "MANAGE_ITEM_PROP_MEMO", true);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // These four only update their widgets (save is false), because the values were just read
        // from the store.
        applyScreenLock(false);
        applyQuickInput(false);
        applyAutoEditGoods(false);
        applyAutoEditWish(false);
        // Unlike the calls above, these pass true, so the current values of these four settings
        // are written back to the store and the config is reloaded each time the page opens.
        applyDisplayCatetory(true);
        applyItemPropPrice(true);
        applyItemPropQny(true);
        applyItemPropMemo(true);
        
        // The currency symbol comes from Config rather than from the map loaded above, and it is
        // shown without being saved.
        changeCurrencySymbol(Config.getCurrencySymbol(), false);
        changeColor(color, false);
        
    }

    public void closePage() {
        super.closePage();
    }

    /**
     * If the support popup is showing, back only hides it; otherwise it leaves settings for the
     * goods page. The popup's close button uses this same path.
     */
    public void onBackPressed() {
        if (activity.getVisibilityMainPopup() == View.VISIBLE) {
            activity.setVisibilityMainPopup(false);
        } else {
            activity.goGoodsPage();
        }
    }

    /**
     * Sets the selected state of all three quick-input buttons so that only the one matching
     * quickInput is selected. If quickInput holds any other string, none of the three is selected.
     */
    void applyQuickInput(boolean save) {

        if (StringUtil.equals("always", quickInput)) {
            btnQuickInput1.setSelected(true);
        } else {
            btnQuickInput1.setSelected(false);
        }

        if (StringUtil.equals("never", quickInput)) {
            btnQuickInput2.setSelected(true);
        } else {
            btnQuickInput2.setSelected(false);
        }

        if (StringUtil.equals("toggle", quickInput)) {
            // Choosing "toggle" also sets both the wish and goods quick-input preferences to "Y".
            // This happens whether or not save is true, so it also runs when the page opens with
            // "toggle" already stored.
            savePreference("WISH_QUICK_INPUT_YN", "Y");
            savePreference("GOODS_QUICK_INPUT_YN", "Y");
            btnQuickInput3.setSelected(true);
        } else {
            btnQuickInput3.setSelected(false);
        }

        if (save) {
            try {
                // A failure while saving is only printed. The button state above has already
                // changed, so the screen can show a value the store does not hold.
                this.settingDao.setConfigProperty("QUICK_INPUT", quickInput);
                activity.reloadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the lock to the activity right away and marks the button to match. When save is true
     * it also stores the flag as the string "true" or "false".
     */
    void applyScreenLock(boolean save) {
        if (screenLock) {
            btnScreenLock.setSelected(true);
            activity.setScreenLock(true);
        } else {
            btnScreenLock.setSelected(false);
            activity.setScreenLock(false);
        }
        if (save) {
            try {
                this.settingDao.setConfigProperty("SCREEN_LOCK", String.valueOf(screenLock));
                activity.reloadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The next six apply methods share one shape: mark the button from the boolean field, then, if
     * save is true, store String.valueOf(field) under its config key and reload the activity's
     * config.
     */
    void applyAutoEditGoods(boolean save) {
        if (autoEditGoods) {
            btnAutoEditGoods.setSelected(true);
        } else {
            btnAutoEditGoods.setSelected(false);
        }
        if (save) {
            try {
                this.settingDao.setConfigProperty("AUTO_EDIT_GOODS", String.valueOf(autoEditGoods));
                activity.reloadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void applyAutoEditWish(boolean save) {
        if (autoEditWish) {
            btnAutoEditWish.setSelected(true);
        } else {
            btnAutoEditWish.setSelected(false);
        }
        if (save) {
            try {
                this.settingDao.setConfigProperty("AUTO_EDIT_WISH", String.valueOf(autoEditWish));
                activity.reloadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores displayCategory under DISPLAY_CATEGORY, which initPage reads back with a default of
     * true.
     */
    void applyDisplayCatetory(boolean save) {
        if (displayCategory) {
            btnDisplayCategory.setSelected(true);
        } else {
            btnDisplayCategory.setSelected(false);
        }
        if (save) {
            try {
                this.settingDao.setConfigProperty("DISPLAY_CATEGORY", String.valueOf(displayCategory));
                activity.reloadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The three item-property flags are separate checkboxes; each is stored under its own
     * MANAGE_ITEM_PROP key, with a default of true when absent.
     */
    void applyItemPropPrice(boolean save) {
        if (itemPropPrice) {
            btnItemPropPrice.setSelected(true);
        } else {
            btnItemPropPrice.setSelected(false);
        }
        if (save) {
            try {
                this.settingDao.setConfigProperty("MANAGE_ITEM_PROP_PRICE", String.valueOf(itemPropPrice));
                activity.reloadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void applyItemPropQny(boolean save) {
        if (itemPropQny) {
            btnItemPropQny.setSelected(true);
        } else {
            btnItemPropQny.setSelected(false);
        }
        if (save) {
            try {
                this.settingDao.setConfigProperty("MANAGE_ITEM_PROP_QNY", String.valueOf(itemPropQny));
                activity.reloadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void applyItemPropMemo(boolean save) {
        if (itemPropMemo) {
            btnItemPropMemo.setSelected(true);
        } else {
            btnItemPropMemo.setSelected(false);
        }
        if (save) {
            try {
            	this.settingDao.setConfigProperty("MANAGE_ITEM_PROP_MEMO", String.valueOf(itemPropMemo));
                activity.reloadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Packs the data into a backup file, then hands it to a mail app as an attachment. If building
	 * the package throws, the method returns early and no send screen opens.
	 */
	void backup() {

        DataManager dm = new DataManager();

        String backupPath = null;
        try {
            // DataManager returns the path of the package it wrote. That path is logged with the
            // file's existence and size, then attached below.
            backupPath = dm.backupDataPackage("gbs_data.gbsm");

            File f = new File(backupPath);
            Log.d("gbs", "f is exist : " + f.exists());
            Log.d("gbs", "f length   : " + f.length());

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        String appName = Util.getMessage(R.string.app_name);
        String strSubject = Util.getMessage(R.string.backup_email_title, appName);
        String strBody = Util.getMessage(R.string.backup_email_content, appName);

        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, strBody);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + backupPath));

        // The MIME type message/rfc822 steers the chooser toward email clients.
        intent.setType("message/rfc822");

        activity.startActivity(intent);
    }

    /**
     * Asks for confirmation, then deletes the database file, rebuilds it from the bundled raw
     * resource, and redraws this page with default theme and currency. Cancel only dismisses the
     * dialog, and nothing is changed.
     */
    void initAllData() {

        AlertDialog dialog = new AlertDialog.Builder(activity).//
                setMessage(R.string.msg_confirm_reset).//
                setPositiveButton(activity.getString(R.string.button_okay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Replace the database file with a fresh copy from the raw resource
                            DatabaseManager.closeDatabase();
                            // The file name is the raw resource's entry name plus ".sqlite"; an
                            // entry named bbshoppingmate gives bbshoppingmate.sqlite in the .gbs
                            // folder under the app's files directory. The bug-report attachment in
                            // the support popup is built from this same path.
                            String resName = activity.getResources().getResourceEntryName(R.raw.bbshoppingmate);
                            String filename = resName + "." + "sqlite";
                            String filePath = activity.getFilesDir().getAbsolutePath() + "/.gbs/" + filename;
                            File file = new File(filePath);
                            // Deletion is skipped when the file is absent, so a reset also works
                            // when no database file exists yet.
                            if (file.exists()) {
                                file.delete();
                            }

                            // The order matters. The fresh database must exist before reloadConfig
                            // reads from it, and the theme and currency are reset before initPage
                            // rebuilds the page from the new config.
                            DatabaseManager.initDatabaseFromRawResource(R.raw.bbshoppingmate);
                            activity.reloadConfig();
                            Config.setColor("blu");
                            Config.setCurrencySymbol(Util.getMessage(R.string.currency_default_symbol));
                            // Rebinds every control and reloads every field from the fresh config,
                            // so the toggles and swatches show the reset state.
                            initPage();
                            activity.refreshWishBadgeCount(false);

                        } catch (Exception e) {
                            // Any failure in the steps above is only printed. Steps that already
                            // ran stay done, so the reset can stop partway.
                            e.printStackTrace();
                        }
                    }
                }).//
                setNegativeButton(activity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();

    }

    /**
     * Shows the support popup over the main view. Its lines, buttons and text colours are styled
     * from the theme currently in Config, not from this page's fields, and the popup is made
     * visible only after all of it is set up.
     */
    void openPopupSupport() {
        activity.setMainPopupView(R.layout.popup_setting);

        String color = Config.getColor();

        TextView tv = (TextView) activity.findViewById(R.id.textPopupVersion);
        // Shows the label followed by a space and the version string from Util.
        tv.setText(Util.getMessage(R.string.setting_support_version) + " " + Util.getVersion());

        View v = activity.findViewById(R.id.viewPopupLine1);
        v.setBackgroundResource(Util.getThemeImageResource(color, "comm_line"));

        Button btnPopupReview = (Button) activity.findViewById(R.id.btnPopupReview);
        btnPopupReview.setBackgroundResource(Util.getThemeImageResource(color, "comm_btn_big_1"));
        btnPopupReview.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Opens the store listing of this app's own package, without the ".pro" suffix
                // used by the upgrade button.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        });

        Button btnPopupIntro = (Button) activity.findViewById(R.id.btnPopupIntro);
        btnPopupIntro.setBackgroundResource(Util.getThemeImageResource(color, "comm_btn_big_1"));
        btnPopupIntro.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String[] strEmailTo = { "dev1@example.com" };
                String appName = Util.getMessage(R.string.app_name);
                // Builds a public store link from the package name and puts it into a recommend
                // email whose subject and body come from string resources.
                String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "&feature=search_result";
                String strSubject = Util.getMessage(R.string.recommand_email_title, appName);
                String strBody = Util.getMessage(R.string.recommand_email_content, appName, link);

                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, strBody);
                intent.setType("message/rfc822");
                activity.startActivity(intent);
            }
        });

        Button btnPopupBug = (Button) activity.findViewById(R.id.btnPopupBug);
        btnPopupBug.setBackgroundResource(Util.getThemeImageResource(color, "comm_btn_big_1"));
        btnPopupBug.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String[] strEmailTo = { "support@example.com" };
                String[] strEmailBcc = { "dev1@example.com", "dev2@example.com" };
                String appName = Util.getMessage(R.string.app_name);
                String version = Util.getVersion();
                String strSubject = Util.getMessage(R.string.bugreport_email_title, appName);
                String strBody = Util.getMessage(R.string.bugreport_email_content, appName, version);

                String resName = activity.getResources().getResourceEntryName(R.raw.bbshoppingmate);
                // The path is built the same way as in initAllData, so the report attaches the
                // app's live database file.
                String reportPath = activity.getFilesDir().getAbsolutePath() + "/.gbs/" + resName + "." + "sqlite";

                intent.putExtra(android.content.Intent.EXTRA_EMAIL, strEmailTo);
                intent.putExtra(android.content.Intent.EXTRA_BCC, strEmailBcc);
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, strBody);
                // Here the URI is built as "file:" followed by the absolute path, which already
                // starts with a slash.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:" + reportPath));

                intent.setType("message/rfc822");
                activity.startActivity(intent);
            }
        });

        v = activity.findViewById(R.id.viewPopupCompany);
        v.setBackgroundResource(Util.getThemeImageResource(color, "abt_box_txt"));

        Button btnPopupMoreApps = (Button) activity.findViewById(R.id.btnPopupMoreApps);
        btnPopupMoreApps.setBackgroundResource(Util.getThemeImageResource(color, "comm_btn_big_1"));
        btnPopupMoreApps.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=SAMPLE+STUDIO"));
                activity.startActivity(intent);
            }
        });

        Button btnPopupClose = (Button) activity.findViewById(R.id.btnPopupClose);
        btnPopupClose.setBackgroundResource(Util.getThemeImageResource(color, "comm_btn_close"));
        btnPopupClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Closing goes through onBackPressed, which hides the popup because it is visible
                // at this point.
                onBackPressed();
            }
        });

        // Util maps the theme code to a colour resource, and that one colour is used for the title
        // and both staff labels.
        int c = activity.getResources().getColor(Util.getThemeColorResource(color));
        TextView t = (TextView) activity.findViewById(R.id.textPopupTitle);
        t.setTextColor(c);
        TextView t1 = (TextView) activity.findViewById(R.id.textPopupStaff1);
        t1.setTextColor(c);
        TextView t2 = (TextView) activity.findViewById(R.id.textPopupStaff2);
        t2.setTextColor(c);

        activity.setVisibilityMainPopup(true);

    }

    /**
     * When save is true, the symbol is stored and the config reloaded first, then the symbol is
     * set in Config and shown. All of this shares one try block, so if saving throws, neither
     * Config nor the label changes.
     */
    void changeCurrencySymbol(String c, boolean save) {
        try {
            if (save) {
            	this.settingDao.setConfigProperty("CURRENCY_SYMBOL", c);
                activity.reloadConfig();
            }

            Config.setCurrencySymbol(c);
            textCurrency.setText(c);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * One of the six theme swatches, bound in initPage like the other five.
     */
    Button btnColorPink;

    /**
     * The swatch currently marked as selected. The tap handlers unmark it before marking the new
     * one, and changeColor reassigns it.
     */
    Button btnSelectedColor;

    /**
     * Saves the theme code if asked, then restyles the page. Each themed image is looked up by
     * Util.getThemeImageResource from the theme code and a base image name; for example, ("grn",
     * "comm_btn_toggle") picks the green toggle background. Here a failed save is caught on its
     * own, so the restyle still runs.
     */
    void changeColor(String theme, boolean save) {

        if (save) {
            try {
                this.settingDao.setConfigProperty("COLOR", theme);
                activity.reloadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The parent's changeColor runs before this page's own images are set.
        super.changeColor(theme);

        ImageView iv = (ImageView) activity.findViewById(R.id.imageSemicolon1);
        iv.setImageResource(Util.getThemeImageResource(theme, "comm_mk_colm"));

        iv = (ImageView) activity.findViewById(R.id.imageSemicolon3);
        iv.setImageResource(Util.getThemeImageResource(theme, "comm_mk_colm"));

        iv = (ImageView) activity.findViewById(R.id.imageSemicolon4);
        iv.setImageResource(Util.getThemeImageResource(theme, "comm_mk_colm"));

        iv = (ImageView) activity.findViewById(R.id.imageSemicolon5);
        iv.setImageResource(Util.getThemeImageResource(theme, "comm_mk_colm"));

        iv = (ImageView) activity.findViewById(R.id.imageSemicolon6);
        iv.setImageResource(Util.getThemeImageResource(theme, "comm_mk_colm"));

        iv = (ImageView) activity.findViewById(R.id.imageSemicolon7);
        iv.setImageResource(Util.getThemeImageResource(theme, "comm_mk_colm"));

        iv = (ImageView) activity.findViewById(R.id.imageSemicolon11);
        iv.setImageResource(Util.getThemeImageResource(theme, "comm_mk_colm"));

        iv = (ImageView) activity.findViewById(R.id.imageSemicolon12);
        iv.setImageResource(Util.getThemeImageResource(theme, "comm_mk_colm"));

        iv = (ImageView) activity.findViewById(R.id.imageColor);
        iv.setImageResource(Util.getThemeImageResource(theme, "comm_ico_color"));

        iv = (ImageView) activity.findViewById(R.id.imageScreenLock);
        iv.setImageResource(Util.getThemeImageResource(theme, "set_ico_lockscn"));

        iv = (ImageView) activity.findViewById(R.id.imageCurrency);
        iv.setImageResource(Util.getThemeImageResource(theme, "set_ico_money"));

        iv = (ImageView) activity.findViewById(R.id.imageAutoEdit);
        iv.setImageResource(Util.getThemeImageResource(theme, "set_ico_popup"));

        iv = (ImageView) activity.findViewById(R.id.imageQuickInput);
        iv.setImageResource(Util.getThemeImageResource(theme, "set_ico_quick"));

        iv = (ImageView) activity.findViewById(R.id.imageManageItemProp);
        iv.setImageResource(Util.getThemeImageResource(theme, "set_ico_display"));

        // These views are looked up again by id instead of using the button fields, so this block
        // only depends on the layout being set, as initPage does before calling it.
        View v = activity.findViewById(R.id.btnScreenLock);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_toggle"));

        v = activity.findViewById(R.id.btnDisplayCategory);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_toggle"));

        v = activity.findViewById(R.id.btnAutoEditGoods);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_toggle"));

        v = activity.findViewById(R.id.btnAutoEditWish);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_toggle"));

        v = activity.findViewById(R.id.btnItemPropPrice);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_box_chk"));
        v = activity.findViewById(R.id.btnItemPropQny);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_box_chk"));
        v = activity.findViewById(R.id.btnItemPropMemo);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_box_chk"));

        v = activity.findViewById(R.id.btnQuickInput1);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_box_radio"));

        v = activity.findViewById(R.id.btnQuickInput2);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_box_radio"));

        v = activity.findViewById(R.id.btnQuickInput3);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_box_radio"));

        iv  = (ImageView) activity.findViewById(R.id.imageCategory);
        iv.setImageResource(Util.getThemeImageResource(theme, "set_ico_cate"));
        
        v = activity.findViewById(R.id.btnCategory);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "set_btn_cate"));

        v = activity.findViewById(R.id.btnCurrency);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "set_btn_type1"));

        v = activity.findViewById(R.id.btnBackup);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_big"));

        v = activity.findViewById(R.id.btnRemoveAll);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_big"));

        v = activity.findViewById(R.id.btnSupport);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_big"));

        v = activity.findViewById(R.id.btnPro);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_big"));

        v = activity.findViewById(R.id.btnGuide);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_big"));




        // Marks exactly one swatch for each of the six known codes (blu, ppl, grn, org, red, pink)
        // and points btnSelectedColor at it. Any other code matches no branch, so every swatch and
        // btnSelectedColor stay as they were.
        if (StringUtil.equals("blu", theme)) {
            btnColorBlue.setSelected(true);
            btnColorPurple.setSelected(false);
            btnColorGreen.setSelected(false);
            btnColorOrange.setSelected(false);
            btnColorRed.setSelected(false);
            btnColorPink.setSelected(false);
            
            btnSelectedColor = btnColorBlue;
        } else if (StringUtil.equals("ppl", theme)) {
            btnColorBlue.setSelected(false);
            btnColorPurple.setSelected(true);
            btnColorGreen.setSelected(false);
            btnColorOrange.setSelected(false);
            btnColorRed.setSelected(false);
            btnColorPink.setSelected(false);
            
            btnSelectedColor = btnColorPurple;
        } else if (StringUtil.equals("grn", theme)) {
            btnColorBlue.setSelected(false);
            btnColorPurple.setSelected(false);
            btnColorGreen.setSelected(true);
            btnColorOrange.setSelected(false);
            btnColorRed.setSelected(false);
            btnColorPink.setSelected(false);
            
            btnSelectedColor = btnColorGreen;
        } else if (StringUtil.equals("org", theme)) {
            btnColorBlue.setSelected(false);
            btnColorPurple.setSelected(false);
            btnColorGreen.setSelected(false);
            btnColorOrange.setSelected(true);
            btnColorRed.setSelected(false);
            btnColorPink.setSelected(false);
            
            btnSelectedColor = btnColorOrange;
        } else if (StringUtil.equals("red", theme)) {
            btnColorBlue.setSelected(false);
            btnColorPurple.setSelected(false);
            btnColorGreen.setSelected(false);
            btnColorOrange.setSelected(false);
            btnColorRed.setSelected(true);
            btnColorPink.setSelected(false);  
            
            btnSelectedColor = btnColorRed;
        } else if (StringUtil.equals("pink", theme)) {  
            btnColorBlue.setSelected(false);
            btnColorPurple.setSelected(false);
            btnColorGreen.setSelected(false);
            btnColorOrange.setSelected(false);
            btnColorRed.setSelected(false);
            btnColorPink.setSelected(true);

            btnSelectedColor = btnColorPink;
            
        }
    }

}
