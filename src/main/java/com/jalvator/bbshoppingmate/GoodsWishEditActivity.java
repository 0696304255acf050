/*
 * Drives a single form that either adds a catalog item to the wish list, edits a wish entry, or
 * completes a wish entry as paid, depending on the int extra "mode", which defaults to add. Add
 * mode loads the item from goodsDao with empty inputs, while modify and pay load the saved entry
 * from wishDao. Three config flags hide the price, quantity and memo rows, and the same flags
 * steer keyboard "next" navigation and the first focused field. Save gathers the inputs into one
 * map, calls the wishDao method matching the mode, sets result code 3, 4 or 5 and closes.
 * setTitleFocus and the textFocusedTitle field keep at most one row title highlighted at a time.
 */
package com.jalvator.bbshoppingmate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvator.android.common.util.AlertUtil;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsWishEditActivity extends Activity {
    public final static int MODE_ADD = 0;
    public final static int MODE_MODIFY = 1;
    public final static int MODE_PAY = 2;

    /**
     * Holds one of the MODE_ constants, read once in onCreate. It selects both which DAO loads the
     * data and which wishDao method save calls.
     */
    int mode;
    /**
     * Taken from the "GOODS_ID" extra. It is the lookup key for both loads and is written back as
     * GOODS_ID in the save map.
     */
    String goodsId;

    /**
     * Position of unit within R.array.unit_array. It stays 0 when no entry matches, including when
     * unit is null.
     */
    int unitIdx = 0;

    /**
     * Unit text copied from the loaded record and stored unchanged by save; it is never edited on
     * this screen.
     */
    String unit = "";

    TextView textTitle;
    TextView textCategory;
    TextView textGoodsName;
    TextView textPrice;
    TextView textCurrencySymbol;
    TextView textQny;
    TextView textUnit;
    TextView textImportant;
    TextView textMemo;

    EditText editPrice;
    EditText editQny;
    EditText editMemo;

    Button btnImportant;
    Button btnGoodsNameVoice;

    Button btnCancel;
    Button btnSave;

    View layoutCategoryRow;
    View layoutPriceRow;
    View layoutQnyRow;
    View layoutImportantRow;
    View layoutMemoRow;

    /**
     * The title most recently highlighted by setTitleFocus. It is not cleared when a title loses
     * focus, so a later highlight resets it again, which does no harm.
     */
    TextView textFocusedTitle;

    String color;

    /**
     * The three itemProp flags mirror row visibility. They also decide where IME "next" moves
     * focus and which field gets focus first.
     */
    boolean itemPropPrice;

    boolean itemPropQny;

    boolean itemPropMemo;

    GoodsWishDao wishDao = new GoodsWishDao();
    GoodsManagementDao goodsDao = new GoodsManagementDao();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_wish_edit);

        textTitle = (TextView)findViewById(R.id.textTitle);
        textPrice = (TextView)findViewById(R.id.textPrice);
        textQny = (TextView)findViewById(R.id.textQny);
        textMemo = (TextView)findViewById(R.id.textMemo);
        textImportant = (TextView)findViewById(R.id.textImportant);
        textCategory = (TextView)findViewById(R.id.textCategory);
        textGoodsName = (TextView)findViewById(R.id.textGoodsName);
        textCurrencySymbol = (TextView)findViewById(R.id.textCurrencySymbol);

        textCurrencySymbol.setText(Config.getCurrencySymbol());

        editPrice = (EditText)findViewById(R.id.editPrice);
        editPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus passes false here, which restores the plain title look.
                setTitleFocus(textPrice, hasFocus);
            }
        });
        editPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;

                // Every NEXT action is consumed, even when both later rows are hidden, so focus
                // never leaves through the default route. For example, with quantity hidden and
                // memo shown, focus jumps straight to the memo.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    ret = true;
                    if (itemPropQny) {
                        setTitleFocus(textQny, true);
                        editQny.requestFocus();
                        Util.showVirturalKeyboard(GoodsWishEditActivity.this);
                    } else if (itemPropMemo) {
                        setTitleFocus(textMemo, true);
                        editMemo.requestFocus();
                        Util.showVirturalKeyboard(GoodsWishEditActivity.this);
                    }
                }
                return ret;
            }
        });

        editQny = (EditText)findViewById(R.id.editQny);
        editQny.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setTitleFocus(textQny, hasFocus);
            }
        });
        editQny.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;

                // NEXT is consumed even when the memo row is hidden, so focus then stays on the
                // quantity field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    ret = true;
                    if (itemPropMemo) {
                        setTitleFocus(textMemo, true);
                        editMemo.requestFocus();
                        Util.showVirturalKeyboard(GoodsWishEditActivity.this);
                    }
                }
                return ret;
            }
        });

        editMemo = (EditText)findViewById(R.id.editMemo);
        editMemo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setTitleFocus(textMemo, hasFocus);
            }
        });
        editMemo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Limit the memo to three lines by swallowing further Enter presses
                boolean ret = false;
                // Once the text holds two newlines, that is three lines, the Enter key-down is
                // swallowed. With fewer, false lets it through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && StringUtil.count(editMemo.getText().toString(), "\n") >= 2) {
                    ret = true;
                }
                return ret;
            }
        });

        textUnit = (TextView)findViewById(R.id.textUnit);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        btnSave = (Button)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        btnImportant = (Button)findViewById(R.id.btnImportant);
        btnImportant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus fires each field's focus listener with false, so their titles
                // lose the highlight before the important title takes it.
                editPrice.clearFocus();
                editQny.clearFocus();
                editMemo.clearFocus();
                setTitleFocus(textImportant, true);
                // The selected state is the only record of the flag. save turns it into REQ_YN "Y"
                // or "N".
                btnImportant.setSelected(!btnImportant.isSelected());
            }
        });

        layoutCategoryRow = findViewById(R.id.layoutCategoryRow);
        layoutPriceRow = findViewById(R.id.layoutPriceRow);
        layoutQnyRow = findViewById(R.id.layoutQnyRow);
        layoutImportantRow = findViewById(R.id.layoutImportantRow);
        layoutMemoRow = findViewById(R.id.layoutMemoRow);

        // Missing config keys default to true below, so a row is hidden only when its key is
        // explicitly false.
        Map config = BBShoppingMateActivity.getConfig();

        layoutCategoryRow.setVisibility(View.VISIBLE);

        itemPropPrice = MapUtil.getBoolean(config, "MANAGE_ITEM_PROP_PRICE", true);
        if (itemPropPrice) {
            layoutPriceRow.setVisibility(View.VISIBLE);
        } else {
            layoutPriceRow.setVisibility(View.GONE);
        }

        itemPropQny = MapUtil.getBoolean(config, "MANAGE_ITEM_PROP_QNY", true);
        if (itemPropQny) {
            layoutQnyRow.setVisibility(View.VISIBLE);
        } else {
            layoutQnyRow.setVisibility(View.GONE);
        }

        itemPropMemo = MapUtil.getBoolean(config, "MANAGE_ITEM_PROP_MEMO", true);
        if (itemPropMemo) {
            layoutMemoRow.setVisibility(View.VISIBLE);
        } else {
            layoutMemoRow.setVisibility(View.GONE);
        }

        color = Config.getColor();
        // Must run after all the findViewById calls above, because applyColor themes the buttons,
        // the memo box and the titles directly.
        applyColor();

        Intent intent = getIntent();

        mode = intent.getIntExtra("mode", MODE_ADD);
        goodsId = intent.getStringExtra("GOODS_ID");

        // Any mode other than the three constants sets no title and loads nothing, leaving the
        // form blank.
        if (mode == MODE_ADD) {
            textTitle.setText(Util.getMessage(R.string.wish_edit_title_add));

            try {
                // Add mode reads the catalog item through goodsDao, because no wish entry exists
                // yet. The inputs are reset to empty and the important flag is cleared.
                Map m = this.goodsDao.getGoodsInfo(goodsId);

                // A record without CATEGORY_NM shows the default category name string instead.
                textCategory.setText(MapUtil.getString(m, "CATEGORY_NM", Util.getMessage(R.string.category_default_name)));
                textGoodsName.setText(MapUtil.getString(m, "GOODS_NM"));
                editPrice.setText("");
                editQny.setText("");
                editMemo.setText("");
                btnImportant.setSelected(false);

                unit = MapUtil.getString(m, "UNIT");
                textUnit.setText(unit);

                String[] unitCd = getResources().getStringArray(R.array.unit_array);
                // Linear search for the unit code. The first equal entry wins; for example, a unit
                // matching the third entry gives unitIdx 2.
                for (int i=0; i<unitCd.length; i++) {
                    if (unitCd[i].equals(unit)) {
                        unitIdx = i;
                        break;
                    }
                }

            } catch (Exception e) {
                // A failed load is only logged. The screen stays open with whatever fields were
                // set before the failure.
                e.printStackTrace();
            }

        } else if (mode == MODE_MODIFY || mode == MODE_PAY){
            if (mode == MODE_MODIFY ){
                textTitle.setText(Util.getMessage(R.string.wish_edit_title_edit));
            } else if (mode == MODE_PAY ){
                textTitle.setText(Util.getMessage(R.string.wish_edit_title_pay));
            }

            try {
                // Modify and pay both read the saved wish entry, so price, quantity, memo and the
                // REQ_YN flag are filled in.
                Map m = this.wishDao.getGoodsInfo(goodsId);

                textCategory.setText(MapUtil.getString(m, "CATEGORY_NM", Util.getMessage(R.string.category_default_name)));
                textGoodsName.setText(MapUtil.getString(m, "GOODS_NM"));
                editPrice.setText(MapUtil.getString(m, "PRICE"));
                editQny.setText(MapUtil.getString(m, "QNY"));
                editMemo.setText(MapUtil.getString(m, "MEMO"));
                btnImportant.setSelected(MapUtil.getBoolean(m, "REQ_YN"));

                unit = MapUtil.getString(m, "UNIT");
                textUnit.setText(unit);

                String[] unitCd = getResources().getStringArray(R.array.unit_array);
                for (int i=0; i<unitCd.length; i++) {
                    if (unitCd[i].equals(unit)) {
                        unitIdx = i;
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Focus the first visible empty field and show the keyboard shortly after
        String txt = editPrice.getText().toString();
        // Only the first match is focused. A field counts only if its row is visible and its text
        // is empty, so a fully filled edit form focuses nothing.
        if (itemPropPrice && StringUtil.isEmpty(txt)) {
            setTitleFocus(textPrice, true);
            editPrice.requestFocus();

            // The Handler is created on the main thread, so the keyboard request runs there 600 ms
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.showVirturalKeyboard(GoodsWishEditActivity.this);
                }
            }, 600);
        } else {
            txt = editQny.getText().toString();
            if (itemPropQny && StringUtil.isEmpty(txt)) {
                setTitleFocus(textQny, true);
                editQny.requestFocus();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Util.showVirturalKeyboard(GoodsWishEditActivity.this);
                    }
                }, 600);
            } else {
                txt = editMemo.getText().toString();
                if (itemPropMemo && StringUtil.isEmpty(txt)) {
                    setTitleFocus(textMemo, true);
                    editMemo.requestFocus();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.showVirturalKeyboard(GoodsWishEditActivity.this);
                        }
                    }, 600);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed () {
        close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String txt = result.get(0);
                    break;
                }
            }
        }
    }

    /**
     * Hides the keyboard before finishing. overridePendingTransition is called after finish so the
     * slide_out_top exit animation replaces the default one.
     */
    void close () {
        Util.hideSoftKeyboard(this);
        finish();
        overridePendingTransition(R.anim.slide_out_top, R.anim.slide_out_top);
    }

    /**
     * With focus true, the previous title is reset first, then tv gets the themed active marker
     * and white text and becomes the tracked title. With false, tv loses its background and
     * returns to the theme title color that applyColor also uses.
     */
    void setTitleFocus(TextView tv, boolean focus) {
        if (focus) {
            if (textFocusedTitle != null) {
                setTitleFocus(textFocusedTitle, false);
            }

            tv.setBackgroundResource(Util.getThemeImageResource(color, "comm_mk_active_input"));
            tv.setTextColor(Color.WHITE);

            textFocusedTitle = tv;
        } else {
            tv.setBackgroundResource(0);
            tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
        }
    }

    void save() {
        // The name comes from the read-only label filled during load. An empty label means the
        // load failed or the record had no name, and saving is refused.
        String goodsNm = this.textGoodsName.getText().toString();

        if (StringUtil.isEmpty(goodsNm)) {
            AlertUtil.alert(this, Util.getMessage(R.string.common_goods_name_input), Util.getMessage(R.string.button_okay));
            return;
        }

        String price = editPrice.getText().toString();

        // Anything StringUtil.isEmpty treats as empty is stored as an empty string rather than its
        // raw text.
        if (StringUtil.isEmpty(price)) {
            price = "";
        }

        String qny = editQny.getText().toString();

        if (StringUtil.isEmpty(qny)) {
            qny = "";
        }

        String memo = editMemo.getText().toString();

        if (StringUtil.isEmpty(memo)) {
            memo = "";
        }

        // The keys match the columns read back in modify and pay modes, except that the category
        // is not written.
        Map saveMap = new HashMap();
        saveMap.put("GOODS_ID", this.goodsId);
        saveMap.put("GOODS_NM", goodsNm);
        saveMap.put("PRICE", price);
        saveMap.put("UNIT", unit);
        saveMap.put("QNY", qny);
        saveMap.put("MEMO", memo);
        saveMap.put("REQ_YN", btnImportant.isSelected() ? "Y" : "N");

        // A DAO failure is logged and shown, and the screen stays open with the input.
        if (mode == MODE_ADD) {
            try {
                this.wishDao.addWish(saveMap);
                // Result codes 3, 4 and 5 tell the caller which of add, modify or pay succeeded.
                setResult(3);
            } catch (Exception e) {
                e.printStackTrace();
                AlertUtil.alert(this, Util.getMessage(R.string.msg_error_save), Util.getMessage(R.string.button_okay));
                return;
            }
        } else if (mode == MODE_MODIFY){
            try {
                this.wishDao.modifyGoods(saveMap);
                setResult(4);
            } catch (Exception e) {
                e.printStackTrace();
                AlertUtil.alert(this, Util.getMessage(R.string.msg_error_save), Util.getMessage(R.string.button_okay));
                return;
            }
        } else if (mode == MODE_PAY){
            try {
                this.wishDao.modifyGoodsPay(saveMap);
                setResult(5);
            } catch (Exception e) {
                e.printStackTrace();
                AlertUtil.alert(this, Util.getMessage(R.string.msg_error_save), Util.getMessage(R.string.button_okay));
                return;
            }
        }

        // Also reached when mode matches no constant. In that case nothing is saved and no result
        // is set.
        close();
    }

    /**
     * Resource names are resolved per theme through Util. The titles start in the same unfocused
     * color that setTitleFocus restores.
     */
    void applyColor() {
        String theme = color;

        btnCancel.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_close"));
        btnSave.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_okay"));

        editMemo.setBackgroundResource(Util.getThemeImageResource(theme, "detail_box_memo"));

        btnImportant.setBackgroundResource(Util.getThemeImageResource(theme, "comm_box_chk"));

        View v;

        v = findViewById(R.id.layoutLine);
        v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_line"));

        v = findViewById(R.id.layoutUnderline3);
        v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_underline"));
        v = findViewById(R.id.layoutUnderline4);
        v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_underline"));

        TextView tv;
        tv = (TextView)findViewById(R.id.textCategoryName);
        tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
        tv = (TextView)findViewById(R.id.textGoodsNameTitle);
        tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
        tv = (TextView)findViewById(R.id.textQny);
        tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
        tv = (TextView)findViewById(R.id.textPrice);
        tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
        tv = (TextView)findViewById(R.id.textImportant);
        tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
        tv = (TextView)findViewById(R.id.textMemo);
        tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
    }
}
