/*
 * Runs the goods management screen: it loads the goods rows from GoodsManagementDao in the chosen
 * sort order, marks where each group of rows starts, and shows them in a ListView whose rows slide
 * to reveal purchase, history, edit and delete actions. initPage must run before anything else,
 * because it looks up the views, restores the quick-input mode and the sort choice from config and
 * preferences, applies the theme and runs the first search. search refills the shared data list,
 * resetGroup writes GROUP_NM and GROUP_CNT into those maps, and the inner ListAdapter draws them
 * and sends slide actions back through actionPerformed. A quick-input bar adds an item by name or
 * points at the existing row, and adding, deleting or adding a wish here reloads the list.
 */
package com.jalvator.bbshoppingmate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvator.android.common.util.DisplayUtil;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.NumberUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page hosted inside BBShoppingMateActivity. Its view fields stay null until initPage has bound
 * them, so no other method may run before initPage.
 */
public class GoodsManagementPage extends AbstractPage {
    ListView list;
    Button btnAdd;
    Button btnSort;
    Button btnQuickInput;
    View layoutQuickInput;
    EditText editQuickInput;
    Button btnQuickInputCancel;
    Button btnQuickInputVoice;
    /**
     * Both flags are read from config in initPage. In the shown code only itemPropQny changes how
     * a row is drawn.
     */
    boolean itemPropQny;
    boolean itemPropMemo;
    GoodsManagementDao managementDao = new GoodsManagementDao();
    /**
     * The rows from the last getGoodsList call, one map per item. The adapter holds this same list
     * object, and resetGroup adds the header keys to these maps.
     */
    List<Map> data;
    
    /**
     * Shows or hides the category label on each row. Read from config key DISPLAY_CATEGORY, which
     * defaults to true.
     */
    boolean displayCategory;

    public static final int REQ_CODE_GOODS_DETAIL = 20;
    public static final int REQ_CODE_GOODS_EDIT = 30;

    /**
     * The two arrays run in parallel: SORT_NM[i] is the label shown for sort code SORT_CD[i].
     * sortIdx indexes both, so the string array resource needs at least four labels in this order.
     */
    final String[] SORT_CD = new String[] { "CATEGORY_NM", "GOODS_NM", "PAY_DATE", "PAY_CNT" };
    final String[] SORT_NM = activity.getResources().getStringArray(R.array.goods_sort_array);
    int sortIdx = 0;
    /**
     * Holds the current sort code. It is passed to the DAO, used by resetGroup as a map key, and
     * saved under the GOODS_SORT preference.
     */
    String sort = "";
    TextView textSubTitle;

    public GoodsManagementPage(BBShoppingMateActivity activity) {
        super(activity);
    }

    @Override
    public void initPage() {
        super.initPage();
        Util.savePreference("START_PAGE", "GOODS");
        activity.setMainContentView(R.layout.page_goods_management);
        activity.setMainTitle(Util.getMessage(R.string.goods_title));

        list = (ListView) activity.findViewById(R.id.list);

        btnSort = (Button) activity.findViewById(R.id.btnSort);
        btnSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog preselects the current sortIdx. Picking an entry saves the code,
                // relabels the button and reloads with a new adapter, so the list starts again at
                // the top.
                new AlertDialog.Builder(activity).setTitle(Util.getMessage(R.string.msg_sort_title))
                        .setSingleChoiceItems(SORT_NM, sortIdx, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sortIdx = which;
                                sort = SORT_CD[which];
                                btnSort.setText(SORT_NM[which]);
                                GoodsManagementPage.this.savePreference("GOODS_SORT", sort);
                                search();
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        // This sets a label for index 0 before preferences are read. The restore loop further down
        // replaces it when the saved code matches an entry.
        btnSort.setText(activity.getResources().getStringArray(R.array.goods_sort_array)[sortIdx]);

        btnAdd = (Button) activity.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, GoodsEditActivity.class);
                intent.putExtra("mode", GoodsEditActivity.MODE_ADD);
                // Adding uses request code 1, the same code as editing.
                activity.startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_left);

            }
        });

        layoutQuickInput = activity.findViewById(R.id.layoutQuickInput);
        editQuickInput = (EditText) activity.findViewById(R.id.editQuickInput);
        // Returning false leaves the editor action unconsumed, so the IME's own handling of Done
        // still runs after the quick input is handled.
        editQuickInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onEditDoneQuickInput(editQuickInput.getText().toString());
                }
                return false;
            }
        });
        btnQuickInputCancel = (Button) activity.findViewById(R.id.btnQuickInputCancel);
        btnQuickInputCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearQuickInputText();
            }
        });

        btnQuickInputVoice = (Button) activity.findViewById(R.id.btnQuickInputVoice);
        btnQuickInputVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the platform speech recognizer with free-form language, using request
                // code 11. The field is cleared only after the launch succeeds. If no recognizer
                // is installed, the exception is caught and the field keeps its text.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    activity.startActivityForResult(intent, 11);
                    editQuickInput.setText("");
                } catch (ActivityNotFoundException a) {

                }
            }
        });

        btnQuickInput = (Button) activity.findViewById(R.id.btnQuickInput);
        btnQuickInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleQuickInput();
            }
        });

        // Config key QUICK_INPUT picks one of three modes. "always" shows the bar and hides its
        // toggle button. "never" hides both. Any other value uses the saved GOODS_QUICK_INPUT_YN
        // preference, which defaults to "Y", and keeps the toggle visible.
        Map config = BBShoppingMateActivity.getConfig();

        String quickInputMode = MapUtil.getString(config, "QUICK_INPUT", "always");

        if ("always".equalsIgnoreCase(quickInputMode)) {
            // Called with false, so the bar appears without taking focus or opening the keyboard
            // when the page opens.
            showQuickInput(false);
            layoutQuickInput.setVisibility(View.VISIBLE);
            btnQuickInput.setVisibility(View.GONE);
        } else if ("never".equalsIgnoreCase(quickInputMode)) {
            layoutQuickInput.setVisibility(View.GONE);
            btnQuickInput.setVisibility(View.GONE);
        } else {
            String useQuickInput = loadPreference("GOODS_QUICK_INPUT_YN", "Y");
            if ("Y".equalsIgnoreCase(useQuickInput)) {
                showQuickInput(false);
            } else {
                hideQuickInput(false);
            }
            btnQuickInput.setVisibility(View.VISIBLE);
        }

        displayCategory = MapUtil.getBoolean(config, "DISPLAY_CATEGORY", true);
        itemPropQny = MapUtil.getBoolean(config, "MANAGE_ITEM_PROP_QNY", true);
        itemPropMemo = MapUtil.getBoolean(config, "MANAGE_ITEM_PROP_MEMO", true);

        // The default is SORT_CD[0], so a first run sorts by category. The loop then turns the
        // saved code back into an index so the dialog and the button match it.
        sort = loadPreference("GOODS_SORT", SORT_CD[sortIdx]);

        for (int i = 0; i < SORT_CD.length; i++) {
            if (sort.equalsIgnoreCase(SORT_CD[i])) {
                sortIdx = i;
                btnSort.setText(SORT_NM[i]);
                break;
            }
        }
        // The theme is applied before search, and getView reads the same theme color for each row
        // it draws.
        applyColor();
        search();
    }

    @Override
    public void closePage() {
        super.closePage();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation and finishes the whole activity on OK. It does not go back to
        // another page.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.msg_confirm_quit)
                .setPositiveButton(activity.getString(R.string.button_okay), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).setNegativeButton(activity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Hides the bar, sets the toggle button's background and hides the soft keyboard. The ani flag
     * is not read here.
     */
    void hideQuickInput(boolean ani) {
        layoutQuickInput.setVisibility(View.GONE);
        btnQuickInput.setBackgroundResource(R.drawable.com_btn_quick_input_dn);
        Util.hideSoftKeyboard(activity);
    }

    /**
     * Showing the bar always updates the toggle button's background. Only when ani is true does it
     * also focus the field and force the soft keyboard open.
     */
    void showQuickInput(boolean ani) {

        layoutQuickInput.setVisibility(View.VISIBLE);
        btnQuickInput.setBackgroundResource(R.drawable.com_btn_quick_input_up);
        if (ani) {
            editQuickInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editQuickInput, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * The only method shown that saves GOODS_QUICK_INPUT_YN. The saved value is the state after
     * the toggle, which initPage reads in the configurable mode.
     */
    void toggleQuickInput() {
        if (layoutQuickInput.getVisibility() == View.VISIBLE) {
            hideQuickInput(true);
            savePreference("GOODS_QUICK_INPUT_YN", "N");
        } else {
            showQuickInput(true);
            savePreference("GOODS_QUICK_INPUT_YN", "Y");
        }
    }

    /**
     * The cancel button is visible only while the field holds text that setQuickInputText put
     * there, so clearing hides it again.
     */
    void clearQuickInputText() {
        editQuickInput.setText("");
        btnQuickInputCancel.setVisibility(View.GONE);
    }

    /**
     * text must not be null, because its length sets the cursor to the end. Empty text hides the
     * cancel button. Any other text shows it, then the field is focused and the keyboard opened.
     */
    public void setQuickInputText(String text) {
        editQuickInput.setText(text);
        if (StringUtil.isEmpty(text)) {
            clearQuickInputText();
        } else {
            btnQuickInputCancel.setVisibility(View.VISIBLE);
        }
        editQuickInput.setText(text);
        editQuickInput.setSelection(text.length());
        editQuickInput.requestFocus();
        Util.showVirturalKeyboard(activity);
    }

    /**
     * Empty input just clears the field and closes the keyboard. Otherwise the DAO looks up the
     * name and one of three branches runs. After any of them the field is cleared, unless an
     * exception was thrown, in which case nothing else happens and the text stays.
     */
    public void onEditDoneQuickInput(String text) {

        if (StringUtil.isEmpty(text)) {
            clearQuickInputText();
            Util.hideSoftKeyboard(activity);
        } else {
            try {
                // An empty map means no goods item with this name exists yet. The DAO then creates
                // one and returns its GOODS_ID.
                Map m = managementDao.getGoodsInfoForQuickInput(text);
                if (MapUtil.isEmpty(m)) {
                    String gid = managementDao.addGoodsInfoForQuickInput(text);
                    activity.showAlertBox(1, Util.getMessage(R.string.msg_goods_add));
                    // search(true) reloads the rows into the same adapter, so the new row is in
                    // data before findRowData looks for its id.
                    search(true);
                    findRowData(gid);

                } else if ("N".equalsIgnoreCase(MapUtil.getString(m, "WISH_YN"))) {
                    activity.showAlertBox(0, Util.getMessage(R.string.msg_goods_already_add));

                    int pos = 0;
                    for (int i = 0; i < data.size(); i++) {
                        Map mm = data.get(i);
                        String gid1 = MapUtil.getString(m, "GOODS_ID");
                        String gid2 = MapUtil.getString(mm, "GOODS_ID");
                        if (gid1.equals(gid2)) {
                            pos = i;
                            break;
                        }
                    }
                    list.setSelection(pos);
                } else {
                    activity.showAlertBox(0, Util.getMessage(R.string.msg_goods_already_add));
                    editQuickInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editQuickInput, InputMethodManager.SHOW_FORCED);
                }
                clearQuickInputText();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Scans data in order and selects the first row whose GOODS_ID equals goodsId. If no row
     * matches, the list selection is left unchanged.
     */
    public void findRowData(String goodsId) {
        int pos = -1;
        for (int i = 0; i < data.size(); i++) {
            Map mm = data.get(i);
            String gid2 = MapUtil.getString(mm, "GOODS_ID");
            if (gid2.equals(goodsId)) {
                pos = i;
                break;
            }
        }
        if (pos > -1) {
            list.setSelection(pos);
        }
    }

    void search() {
        search(false);
    }

    /**
     * Reloads data in the current sort and rebuilds the group headers before the adapter sees
     * them. With scroll true, the existing adapter gets the new list and is notified, which keeps
     * the ListView where it is. With false, a new adapter is set. Any exception is swallowed.
     */
    void search(boolean scroll) {
        try {
            data = managementDao.getGoodsList(sort);
            resetGroup();

            int pcnt = 0;
            for (int i = 0; i < data.size(); i++) {
                Map info = data.get(i);
                String regYn = MapUtil.getString(info, "REG_YN");
                if ("Y".equalsIgnoreCase(regYn)) {
                    pcnt++;
                }
            }

            // The right-hand title shows the number of rows loaded, formatted by Util.formatQny.
            String[] titles = { Util.getMessage(R.string.goods_title_right1),
                    Util.getMessage(R.string.goods_title_right2, new String[] { Util.formatQny(data.size()) }) };
            activity.setMainTitleRight(titles);

            if (scroll) {
                ((ListAdapter) list.getAdapter()).setSrc(data);
                ((ListAdapter) list.getAdapter()).notifyDataSetChanged();
            } else {
                ListAdapter listAdapter = new ListAdapter(activity, R.layout.page_goods_management_row, data);
                list.setAdapter(listAdapter);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Groups are runs of rows next to each other whose derived names are equal, so this relies on
     * the DAO returning rows in the same sort order. Example: categories A, A, B give row 0
     * GROUP_NM A and GROUP_CNT 2, and row 2 GROUP_NM B and GROUP_CNT 1.
     */
    void resetGroup() {
        String oldGroupName = null;
        int groupCnt = 0;
        Map oldInfo = null;

        for (int i = 0; i < data.size(); i++) {
            Map info = data.get(i);
            // The raw value of the sort column is mapped to a group name. A missing category
            // becomes the default category name, a name groups by its first character, the date
            // and the count are bucketed by Util, and the count is parsed with NumberUtil first.
            String groupName = MapUtil.getString(info, sort);

            if ("CATEGORY_NM".equalsIgnoreCase(sort)) {
                groupName = MapUtil.getString(info, "CATEGORY_NM", Util.getMessage(R.string.category_default_name));
            } else if ("GOODS_NM".equalsIgnoreCase(sort)) {
                groupName = Util.getGoodsNameSort(groupName.charAt(0));
            } else if ("PAY_DATE".equalsIgnoreCase(sort)) {
                groupName = Util.getPayDateSort(groupName);
            } else if ("PAY_CNT".equalsIgnoreCase(sort)) {
                groupName = Util.getPayCountSort(NumberUtil.parseInt(groupName));
            }
            // Only the first row of a run gets GROUP_NM. getView draws a header only for rows with
            // a non-empty GROUP_NM.
            if (!StringUtil.equals(groupName, oldGroupName)) {
                info.put("GROUP_NM", groupName);

                // When a new run starts, the size of the run just ended is written into that run's
                // first row, and the counter starts again.
                if (oldInfo != null) {
                    oldInfo.put("GROUP_CNT", String.valueOf(groupCnt));
                    groupCnt = 0;
                }
                oldInfo = info;
            }
            groupCnt++;
            oldGroupName = groupName;
            // The last run has no following group change to close it, so its count is written
            // here. With an empty data list the loop never runs and nothing is written.
            if (i == data.size() - 1) {
                oldInfo.put("GROUP_CNT", String.valueOf(groupCnt));
                groupCnt = 0;
            }
        }
    }

    /**
     * Opens the editor in modify mode for the given id, the same launch the right-hand edit slide
     * action does.
     */
    public void showGoodsEdit(String goodsId) {
        Intent intent = new Intent(activity, GoodsEditActivity.class);
        intent.putExtra("mode", GoodsEditActivity.MODE_MODIFY);
        intent.putExtra("GOODS_ID", goodsId);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_in_top);
    }

    /**
     * Reads the current theme name and passes it to the base page first. Then it looks up
     * theme-named images and colors for the subtitle bars and the quick-input controls.
     */
    void applyColor() {

        String theme = Config.getColor();

        super.changeColor(theme);

        View v;
        v = activity.findViewById(R.id.layoutSubtitle);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "main_bar_today_01"));
        v = activity.findViewById(R.id.layoutSubtitle2);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "main_bar_today_02"));
        v = activity.findViewById(R.id.btnQuickInputSearch);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_sch"));
        v = activity.findViewById(R.id.btnQuickInputCancel);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_cnl_input"));
        v = activity.findViewById(R.id.layoutQuickInputUnderline);
        v.setBackgroundColor(Util.getThemeColorResource(theme, "etc_text"));
        v = activity.findViewById(R.id.btnQuickInputVoice);
        v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_mic2"));
    }

    /**
     * Keeps its own row list in src and passes no objects to ArrayAdapter, so getCount and getItem
     * must be overridden to read src. The page's search swaps the list through setSrc.
     */
    class ListAdapter extends ArrayAdapter implements SlideControlListener {
        LayoutInflater inflater;
        Context context;
        List src;

        int layout;

        public ListAdapter(Context ctx, int layout, List src) {
            super(ctx, layout);
            this.context = ctx;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.src = src;
            this.layout = layout;
        }

        /**
         * The caller has to call notifyDataSetChanged afterwards, as search(true) does, for the
         * ListView to redraw.
         */
        public void setSrc(List src) {
            this.src = src;
        }

        @Override
        public int getCount() {
            return src.size();
        }

        @Override
        public Map getItem(int position) {
            return (Map) src.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int pos = position;

            // Rows are recycled. Every view below is given its visibility and content in both
            // branches, so a reused row does not keep icons, dates or headers from the row it
            // showed before.
            if (convertView == null) {
                convertView = inflater.inflate(layout, parent, false);
            }

            Map info = getItem(position);
            Map config = BBShoppingMateActivity.getConfig();
            final String color = Config.getColor();

            final String goodsId = MapUtil.getString(info, "GOODS_ID");
            String categoryName = MapUtil.getString(info, "CATEGORY_NM", Util.getMessage(R.string.category_default_name));

            TextView textGoodsName = (TextView) convertView.findViewById(R.id.textGoodsName);
            textGoodsName.setText(MapUtil.getString(info, "GOODS_NM"));
            textGoodsName.setTextColor(Util.getThemeColorResource(color, "goods_text"));

            TextView textCategoryName = (TextView) convertView.findViewById(R.id.textCategoryName);
            if (displayCategory) {
                textCategoryName.setText(categoryName);
                textCategoryName.setTextColor(Util.getThemeColorResource(color, "category_text"));
                textCategoryName.setVisibility(View.VISIBLE);
            } else {
                textCategoryName.setVisibility(View.GONE);
            }

            View imageIconMain = convertView.findViewById(R.id.imageIconMain);
            TextView textPayYear = (TextView) convertView.findViewById(R.id.textPayYear);
            TextView textPayMonth = (TextView) convertView.findViewById(R.id.textPayMonth);
            TextView textPayDay = (TextView) convertView.findViewById(R.id.textPayDay);
            TextView textPayCnt = (TextView) convertView.findViewById(R.id.textPayCnt);

            String payDate = MapUtil.getString(info, "PAY_DATE");
            String payStr = Util.formatDate(payDate);
            // Util.formatDate decides whether PAY_DATE counts as a date. When it does, the raw
            // string is cut by index: characters 0 to 3 give the year and characters 6 to 7 the
            // day, so at least eight characters are assumed.
            if (!StringUtil.isEmpty(payStr)) {
                imageIconMain.setBackgroundResource(Util.getThemeImageResource(color, "comm_row_bg_date_manage"));
                textPayYear.setText(payDate.substring(0, 4));
                textPayMonth.setText(Util.getMonthString(payDate));
                textPayDay.setText(payDate.substring(6, 8));
                textPayDay.setTextColor(Util.getThemeColorResource(color, "category_text"));
                String payCntStr = MapUtil.getString(info, "PAY_CNT");
                // The purchase count label is shown only when PAY_CNT is present. It is read again
                // as an int for formatting.
                if (!StringUtil.isEmpty(payCntStr)) {
                    String text = Util.getMessage(R.string.goods_pay_cnt_text, new String[] { Util.formatQny(MapUtil.getInt(info, "PAY_CNT")) });
                    textPayCnt.setText(text);
                } else {
                    textPayCnt.setText("");
                }
            } else {
                imageIconMain.setBackgroundResource(R.drawable.comm_row_bg_date_manage);
                textPayYear.setText("");
                textPayMonth.setText("");
                textPayDay.setText("");
                textPayCnt.setText("");
            }

            View layoutDetail = convertView.findViewById(R.id.layoutDetail);
            View layoutQny = convertView.findViewById(R.id.layoutQny);
            if (itemPropQny) {
                View imageQny = convertView.findViewById(R.id.imageQny);
                imageQny.setBackgroundResource(Util.getThemeImageResource(color, "detail_ico_purchases"));
                TextView textQny = (TextView) convertView.findViewById(R.id.textQny);
                int qny = MapUtil.getInt(info, "QNY");
                // The quantity is followed directly by the UNIT string, with no space between
                // them.
                textQny.setText(Util.formatQny(qny) + MapUtil.getString(info, "UNIT"));

                layoutDetail.setVisibility(View.VISIBLE);
                layoutQny.setVisibility(View.VISIBLE);
            } else {
                layoutDetail.setVisibility(View.GONE);
                layoutQny.setVisibility(View.GONE);
            }

            // Collects the important and memo icons that are visible, in that order, so they can
            // slide in one after another.
            ArrayList<View> imageAniList = new ArrayList<View>();

            View imageMemo = convertView.findViewById(R.id.imageMemo);
            View imageImportant = convertView.findViewById(R.id.imageImportant);

            if (MapUtil.getBoolean(info, "REQ_YN")) {
                imageImportant.setBackgroundResource(Util.getThemeImageResource(color, "row_mk_ico_impo"));
                imageImportant.setVisibility(View.VISIBLE);
                imageAniList.add(imageImportant);
            } else {
                imageImportant.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(MapUtil.getString(info, "MEMO"))) {
                imageMemo.setBackgroundResource(Util.getThemeImageResource(color, "row_mk_ico_memo"));
                imageMemo.setVisibility(View.VISIBLE);
                imageAniList.add(imageMemo);
            } else {
                imageMemo.setVisibility(View.GONE);
            }

            for (int i = 0; i < imageAniList.size(); i++) {
                final View v = imageAniList.get(i);
                final int idx = i;
                // Each animation is started after layout through post. Its start offset is its
                // index times 250 ms and it runs for 500 ms, so a second icon starts at 250 ms and
                // ends at 750 ms.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Animation ani = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
                        ani.setStartOffset(idx * 250);
                        ani.setDuration(500);
                        v.startAnimation(ani);
                    }
                });
            }

            String regYn = MapUtil.getString(info, "REG_YN");

            String groupName = MapUtil.getString(info, "GROUP_NM");
            View layoutRowTitle = convertView.findViewById(R.id.layoutRowTitle);
            // A header bar appears only on rows where resetGroup set GROUP_NM. It shows the group
            // name and the GROUP_CNT number of rows in the run.
            if (!StringUtil.isEmpty(groupName)) {
                layoutRowTitle.setVisibility(View.VISIBLE);
                layoutRowTitle.setBackgroundResource(Util.getThemeImageResource(color, "his_bar_ym"));
                TextView textRowTitle = (TextView) convertView.findViewById(R.id.textRowTitle);
                TextView textRowTitleRight = (TextView) convertView.findViewById(R.id.textRowTitleRight);
                if(SORT_CD[3].equalsIgnoreCase(sort)) {
                    textRowTitle.setText(groupName);
                }
                else {
                    textRowTitle.setText(groupName);
                }
                int cnt = MapUtil.getInt(info, "GROUP_CNT");
                textRowTitleRight.setText(Util.getMessage(R.string.goods_subtitle_right, new String[] { Util.formatQny(cnt) }));

            } else {
                layoutRowTitle.setVisibility(View.GONE);
            }

            final LinearLayout scrollContent = (LinearLayout) convertView.findViewById(R.id.scrollContent);
            final View layoutRowButtonLeft = convertView.findViewById(R.id.layoutRowButtonLeft);
            // All four button and image views start out invisible on each bind.
            layoutRowButtonLeft.setVisibility(View.INVISIBLE);
            final View layoutRowButtonRight = convertView.findViewById(R.id.layoutRowButtonRight);
            layoutRowButtonRight.setVisibility(View.INVISIBLE);
            final View imageRowRight = convertView.findViewById(R.id.imageRowRight);
            imageRowRight.setVisibility(View.INVISIBLE);
            final View imageRowLeft = convertView.findViewById(R.id.imageRowLeft);
            imageRowLeft.setVisibility(View.INVISIBLE);

            // The action arrays are ordered like the branches of actionPerformed: left index 0 is
            // purchase and 1 is history, right index 0 is edit and 1 is delete. This adapter and
            // the row position go with them, so a slide calls back into actionPerformed with that
            // position.
            final View[] views = new View[] { scrollContent, layoutRowButtonLeft, layoutRowButtonRight, imageRowLeft, imageRowRight };
            final int[] colorRowLeftRes = new int[] { Util.getThemeColorResource(color, "list_button_purchase"), Util.getThemeColorResource(color, "list_button_history") };
            final int[] imageRowLeftRes = new int[] { R.drawable.comm_btn_purchase, R.drawable.comm_btn_history };
            final int[] colorRowRightRes = new int[] { Util.getThemeColorResource(color, "list_button_edit"), Util.getThemeColorResource(color, "list_button_del") };
            final int[] imageRowRightRes = new int[] { R.drawable.comm_btn_edit, R.drawable.comm_btn_del };

            FrameLayout layoutSlideControl = (FrameLayout) convertView.findViewById(R.id.layoutSlideControl);
            SlideControlView scView = new SlideControlView(convertView.getContext(), views, colorRowLeftRes, colorRowRightRes, imageRowLeftRes, imageRowRightRes,
                    this, pos);

            // A recycled convertView still holds the control of its last bind, which goes first.
            layoutSlideControl.removeAllViews();
            layoutSlideControl.addView(scView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            View layoutContent = convertView.findViewById(R.id.layoutContent);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutContent.getLayoutParams();
            // The content is as wide as the screen minus 6 dp converted to pixels. This is set on
            // the existing layout params object and is not reapplied.
            params.width = DisplayUtil.getScreenWidthPixel() - DisplayUtil.toPixel(6);

            // Each bound row starts scrolled by the control's left width.
            scView.scrollX(scView.getLeftWidth());

            return convertView;
        }

        @Override
        public void actionPerformed(int pos, boolean isLeft, int actionIdx) {
            // pos indexes src at the moment of the slide. goodsId is read now, so the delete
            // confirmation still removes this item even if the list is reloaded before OK is
            // pressed.
            Map info = getItem(pos);
            Map config = BBShoppingMateActivity.getConfig();
            final String goodsId = MapUtil.getString(info, "GOODS_ID");
            if (isLeft) {
                if (actionIdx == 0) {
                    Log.d("gbs", "Purchase : " + actionIdx);
                    // With AUTO_EDIT_GOODS on, purchase opens the wish editor for this item.
                    // Otherwise the row is added to the wish list at once, the badge count is
                    // refreshed and the list is reloaded in place.
                    if (MapUtil.getBoolean(config, "AUTO_EDIT_GOODS", false)) {
                        Intent intent = new Intent(activity, GoodsWishEditActivity.class);
                        intent.putExtra("mode", GoodsWishEditActivity.MODE_ADD);
                        intent.putExtra("GOODS_ID", goodsId);
                        activity.startActivityForResult(intent, 1);
                        activity.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_in_top);
                    } else {

                        try {
                            managementDao.addWish(info);
                            activity.showAlertBox(2, Util.getMessage(R.string.msg_wish_add));
                            activity.refreshWishBadgeCount(true);
                            search(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (actionIdx == 1) {
                    Log.d("gbs", "History : " + actionIdx);
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtra("GOODS_ID", goodsId);
                    // History opens the detail screen with REQ_CODE_GOODS_DETAIL. Add and edit use
                    // request code 1.
                    activity.startActivityForResult(intent, REQ_CODE_GOODS_DETAIL);
                    activity.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_in_top);
                }

            } else {
                if (actionIdx == 0) {
                    Log.d("gbs", "Edit : " + actionIdx);
                    Intent intent = new Intent(activity, GoodsEditActivity.class);
                    intent.putExtra("mode", GoodsEditActivity.MODE_MODIFY);
                    intent.putExtra("GOODS_ID", goodsId);
                    activity.startActivityForResult(intent, 1);
                    activity.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_in_top);

                } else if (actionIdx == 1) {
                    Log.d("gbs", "Delete : " + actionIdx);
                    // The confirmation dialog is built and shown from a Runnable posted to the
                    // activity's handler. Only OK removes the item, shows the alert and reloads
                    // the list in place. A failure is printed and the list is left as it was.
                    activity.handler.post(new Runnable() {
                        public void run() {
                            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.msg_confirm_delete)
                                    .setPositiveButton(activity.getString(R.string.button_okay), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                managementDao.removeGoods(goodsId);
                                                activity.showAlertBox(1,
                                                        Util.getMessage(R.string.msg_goods_delete));
                                                search(true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).setNegativeButton(activity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialog.show();
                        }
                    });
                }
            }
        }
    }
}
