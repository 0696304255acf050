/*
 * Add-or-edit screen for one shopping item, covering a name (typed or spoken), a category, a
 * quantity with a unit, and a memo. onCreate wires the views and reads the config that shows or
 * hides the quantity and memo rows; in modify mode it also loads the stored record by GOODS_ID.
 * Editor actions walk focus from name to the category picker (request 100), quantity, unit dialog
 * and memo, and onActivityResult resumes that chain after the picker or speech input returns. save
 * writes through GoodsManagementDao, then either clears the form to keep adding or sets a result
 * code and closes. The fields category, unit, unitIdx, goodsId, textFocusedTitle and color are
 * shared across these steps.
 */
package com.jalvator.bbshoppingmate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvator.android.common.util.AlertUtil;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsEditActivity extends Activity {
	public static final int MODE_ADD = 0;
	public static final int MODE_MODIFY = 1;
	
	public static final int MODE_VIEW = 2;
		
	Button btnCancel;
	Button btnSave;
	Button btnAdd;
	Button btnWish;
	Button btnGoodsNameVoice;
	
	EditText editGoodsName;
	EditText editQny;
	EditText editMemo;
	
	TextView textTitle;
	TextView textGoodsName;
	TextView textCategoryName;
	TextView textPrice;
	TextView textQny;
	TextView textMemo;
	
	Button btnCategory;
	Button btnUnit;
	
	View layoutCategoryRow;
	View layoutQnyRow;
	View layoutMemoRow;
	
	/**
	 * Read from config in onCreate and true when the key is absent; besides hiding rows, they
	 * decide where the focus chain goes after the name and after the category picker.
	 */
	boolean itemPropQny;
	boolean itemPropMemo;
	
	int categoryIdx = 0;
	/**
	 * Category code of the current item; empty means none chosen yet, and save then stores "0",
	 * the same code as the default entry prepended to categoryData.
	 */
	String category = "";
	/**
	 * unitIdx indexes R.array.unit_array and preselects the unit dialog, while unit holds the
	 * chosen text that is saved under UNIT; empty means no unit.
	 */
	int unitIdx = 0;
	String unit = "";
	
	CategoryDao categoryDao = new CategoryDao();
	GoodsManagementDao managementDao = new GoodsManagementDao();
	
	/**
	 * Taken from the "mode" extra, defaulting to MODE_ADD; save treats every value other than
	 * MODE_ADD as an update of goodsId.
	 */
	int mode;
	/**
	 * Comes from the GOODS_ID extra in modify mode, or from addGoods after an insert; it is
	 * returned to the caller with result code 1.
	 */
	String goodsId;
	InputMethodManager imm;
	
	List categoryData;
	
	/**
	 * Theme name from Config.getColor(); every theme image and colour lookup uses it, and it is
	 * passed on to the category picker.
	 */
	String color;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.goods_edit);
	    
	    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    textTitle = (TextView)findViewById(R.id.textTitle);
	    
	    textGoodsName = (TextView)findViewById(R.id.textGoodsName);
	    textCategoryName = (TextView)findViewById(R.id.textCategoryName);
	    textPrice = (TextView)findViewById(R.id.textPrice);
	    textQny = (TextView)findViewById(R.id.textQny);
	    textMemo = (TextView)findViewById(R.id.textMemo);
	    
	    
	    btnCategory = (Button)findViewById(R.id.btnCategory);
	    btnCategory.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showCategorySelect();
			}
	    });
	    
	    editGoodsName = (EditText)findViewById(R.id.editGoodsName);	    
	    editGoodsName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				setTitleFocus(textGoodsName, hasFocus);
			}
		});
	    editGoodsName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean res = false;
				// Checks run in a fixed order: an empty name raises an alert, a missing category
				// opens the picker, and otherwise focus jumps to the first enabled row of
				// quantity, then memo. Returning true for NEXT keeps the default focus move from
				// running, so if both rows are hidden and a category is set, focus stays on the
				// name.
				if ( actionId == EditorInfo.IME_ACTION_NEXT ) {
					String goodsNm = editGoodsName.getText().toString();
					if ( StringUtil.isEmpty(goodsNm) ) {
						AlertUtil.alert(GoodsEditActivity.this, Util.getMessage(R.string.common_goods_name_input), Util.getMessage(R.string.button_okay));
					} else if ( StringUtil.isEmpty(category) ) {
						showCategorySelect();
						
					} else if ( itemPropQny ) {
						setTitleFocus(textQny, true);
						editQny.requestFocus();
						Util.showVirturalKeyboard(GoodsEditActivity.this);
						
					} else if ( itemPropMemo ) {
						setTitleFocus(textMemo, true);
						editMemo.requestFocus();
						Util.showVirturalKeyboard(GoodsEditActivity.this);
						
					}
					res = true;
				}
				return res;
			}
	    });
	    
	    editQny = (EditText)findViewById(R.id.editQny);
	    editQny.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				setTitleFocus(textQny, hasFocus);
			}
		});
	    editQny.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean res = false;
				if ( actionId == EditorInfo.IME_ACTION_NEXT ) {
					String qny = editQny.getText().toString();
					// A quantity typed without a unit opens the unit dialog, whose dismiss
					// listener continues the chain; otherwise focus moves straight to the memo.
					if ( !StringUtil.isEmpty(qny) && StringUtil.isEmpty(unit) ) {
						showUnitSelect();
					} else {
						setTitleFocus(textMemo, true);
						editMemo.requestFocus();
						Util.showVirturalKeyboard(GoodsEditActivity.this);
					}
					res = true;
				}
				return res;
			}
	    });
	    
	    editMemo = (EditText)findViewById(R.id.editMemo);
	    editMemo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				setTitleFocus(textMemo, hasFocus);
			}
		});
	    editMemo.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean res = false;
				// Enter is swallowed once the memo already holds two line breaks, so the memo
				// never grows past three lines.
				if ( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER ) {
					if ( StringUtil.count(editMemo.getText().toString(), "\n") >= 2 ) {
						res = true;
					}
				}
				return res;
			}
	    });
	    
		btnUnit = (Button)findViewById(R.id.btnUnit);
		btnUnit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showUnitSelect();
			}
	    });
		
	    btnCancel = (Button)findViewById(R.id.btnCancel);
	    btnCancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				close();
			}
	    });
	    
	    btnSave = (Button)findViewById(R.id.btnSave);
	    btnSave.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				save();
			}
	    });
	    
	    btnAdd = (Button)findViewById(R.id.btnAdd);
	    btnAdd.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Only the selected state is toggled here; save reads it as the "save and keep
				// adding" flag. The button is hidden in modify mode, so that flag can only be set
				// while adding.
				btnAdd.setSelected(!btnAdd.isSelected());
			}
	    });
	    
	    btnWish = (Button)findViewById(R.id.btnWish);
	    btnWish.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Selected means save also adds the item to the wish list and reports result code
				// 3.
				btnWish.setSelected(!btnWish.isSelected());
			}
	    });
	    
	    btnGoodsNameVoice = (Button)findViewById(R.id.btnGoodsNameVoice);
	    btnGoodsNameVoice.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				setTitleFocus(textGoodsName, true);
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, 
				        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				try {
					// Request code 1 is matched by case 1 in onActivityResult. The name is cleared
					// only when launching succeeds; if no recognizer exists, the exception is
					// swallowed and the typed name stays.
					startActivityForResult(intent, 1); 
					editGoodsName.setText("");
				} catch (ActivityNotFoundException e) {
				}
			}
	    });
	    
	    layoutCategoryRow = findViewById(R.id.layoutCategoryRow);
	    layoutQnyRow = findViewById(R.id.layoutQnyRow);
	    layoutMemoRow = findViewById(R.id.layoutMemoRow);
	    
	    Map config = BBShoppingMateActivity.getConfig();
	    layoutCategoryRow.setVisibility(View.VISIBLE);
	    
	    itemPropQny = MapUtil.getBoolean(config, "MANAGE_ITEM_PROP_QNY", true);
	    if ( itemPropQny ) {
	    	layoutQnyRow.setVisibility(View.VISIBLE);
	    } else {
	    	layoutQnyRow.setVisibility(View.GONE);
	    }
	    
	    itemPropMemo = MapUtil.getBoolean(config, "MANAGE_ITEM_PROP_MEMO", true);
	    if ( itemPropMemo ) {
	    	layoutMemoRow.setVisibility(View.VISIBLE);
	    } else {
	    	layoutMemoRow.setVisibility(View.GONE);
	    }
	    
		//category list
		try {
			// The default category, with UID and CATEGORY "0", is inserted at index 0 ahead of the
			// stored categories. If getCategoryList throws, the trace is printed and categoryData
			// is left as it was.
			categoryData = categoryDao.getCategoryList();
			Map<String, String> m = new HashMap();
			m.put("UID", "0");
			m.put("CATEGORY_NM", Util.getMessage(R.string.category_default_name));
			m.put("CATEGORY", "0");
			categoryData.add(0, m);
			
			Log.d("gbs", "categoryData : " + categoryData);
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		color = Config.getColor();
	    // Must run after every button and text view is looked up and color is set, because
	    // applyColor dereferences them all.
	    applyColor();
	    
	    //Parameter
        mode = getIntent().getIntExtra("mode", MODE_ADD);
        if ( mode == MODE_MODIFY ) {
        	textTitle.setText(Util.getMessage(R.string.goods_edit_title_edit));
        	btnAdd.setVisibility(View.GONE);
        	
        	goodsId = getIntent().getStringExtra("GOODS_ID");
        	try {
        		Map m = managementDao.getGoodsInfo(goodsId);
        		category = MapUtil.getString(m, "CATEGORY");
        		// A record without a category name shows the default category name on the button.
        		String categoryNm = MapUtil.getString(m, "CATEGORY_NM", Util.getMessage(R.string.category_default_name));
        		btnCategory.setText(categoryNm);
        		
        		editGoodsName.setText(MapUtil.getString(m, "GOODS_NM"));
        		editQny.setText(MapUtil.getString(m, "QNY"));
        		editMemo.setText(MapUtil.getString(m, "MEMO"));
        		
        		unit = MapUtil.getString(m, "UNIT");
        		btnUnit.setText(unit);
        		String[] unitCd = getResources().getStringArray(R.array.unit_array);
        		// A linear search restores unitIdx so the unit dialog preselects the stored unit;
        		// for example, a unit equal to the third array entry gives unitIdx 2. With no
        		// match, unitIdx stays 0.
        		for ( int i = 0; i < unitCd.length; i++ ) {
        			if ( unitCd[i].equals(unit) ) {
        				unitIdx = i;
        				break;
        			}
        		}
        		
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
        	
        } else {
        	textTitle.setText(Util.getMessage(R.string.goods_edit_title_add));
        	btnAdd.setVisibility(View.VISIBLE);
        }
        editGoodsName.requestFocus();
        
        // The keyboard is shown 600 ms after onCreate rather than at once, on the name field that
        // was just focused.
        new Handler().postDelayed(new Runnable(){
			public void run() {
				Util.showVirturalKeyboard(GoodsEditActivity.this);
			}
		}, 600);
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Back goes through close(), so the keyboard is hidden and the slide animation is applied; no
	 * result code is set on this path.
	 */
	public void onBackPressed() {
		close();
	}
	
	void close() {
		Util.hideSoftKeyboard(this);
		finish();
		// The same slide-out-top animation is passed for both the entering and the exiting
		// transition.
		overridePendingTransition(R.anim.slide_out_top, R.anim.slide_out_top);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		String txt;
		switch (requestCode) {
			case 100 : //select category
				// Only result code 0 with data changes the category. The focus step below runs on
				// every return from the picker, so focus advances even when nothing was chosen.
				if ( resultCode == 0 ) {
					if ( data != null ) {
						category = data.getStringExtra("CATEGORY");
						btnCategory.setText(data.getStringExtra("CATEGORY_NM"));
					}
				}
				
				if ( itemPropQny ) {
					setTitleFocus(textQny, true);
					editQny.requestFocus();
					Util.showVirturalKeyboard(GoodsEditActivity.this);
					
				} else if ( itemPropMemo ) {
					setTitleFocus(textMemo, true);
					editMemo.requestFocus();
					Util.showVirturalKeyboard(GoodsEditActivity.this);
					
				} else {
					setTitleFocus(textGoodsName, true);
					editGoodsName.requestFocus();
					Util.hideSoftKeyboard(this);
				}
				break;
				
			case 1 :
				if (resultCode == RESULT_OK && data != null) {
					ArrayList<String> result = data.getStringArrayListExtra(
							RecognizerIntent.EXTRA_RESULTS);
					// The first recognition candidate is used, and the cursor is placed after its
					// last character.
					txt = result.get(0);
					editGoodsName.setText(txt);
					editGoodsName.setSelection(txt.length());
				}
				break;
		}
	}
	
	TextView textFocusedTitle;
	/**
	 * Keeps at most one label highlighted. When a label gains focus, the label recorded in
	 * textFocusedTitle is first reset through the false branch, which leaves textFocusedTitle
	 * untouched. For example, with the name label highlighted, focusing quantity resets the name
	 * label, then highlights and records the quantity label. Losing focus only resets colours.
	 */
	void setTitleFocus(TextView tv, boolean hasFocus) {
		if ( hasFocus ) {
			if ( textFocusedTitle != null ) {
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
	
	void showCategorySelect() {
		setTitleFocus(textCategoryName, true);
		Util.hideSoftKeyboard(GoodsEditActivity.this);
		Intent intent = new Intent(this, CategorySelectActivity.class);
		intent.putExtra("color", color);
		intent.putExtra("CATEGORY", category);
		// Request code 100 is matched in onActivityResult. The current category code is passed
		// along with the theme so the picker can mark it.
		startActivityForResult(intent, 100);		
	}
	
	
	
	void showUnitSelect() {
		editQny.requestFocus();
		
		setTitleFocus(textQny, true);
		// Tapping an entry updates unitIdx, unit and the button text together and closes the
		// dialog; the list opens with unitIdx preselected.
		final String[] UNIT_CD = getResources().getStringArray(R.array.unit_array);
		AlertDialog alert = new AlertDialog.Builder(this)
			.setTitle(Util.getMessage(R.string.msg_unit_title)) //단위 선택
			.setSingleChoiceItems(UNIT_CD, unitIdx, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					unitIdx = which;
					unit = UNIT_CD[which];
					btnUnit.setText(UNIT_CD[which]);
					dialog.dismiss();
				}
			}).show();
		
		// The listener is attached after show() and runs on any dismissal, including back, without
		// a pick. It moves focus to the memo if that row is enabled, otherwise back to quantity.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if ( itemPropMemo ) {
					setTitleFocus(textMemo, true);
					editMemo.requestFocus();
					Util.showVirturalKeyboard(GoodsEditActivity.this);
				} else {
					setTitleFocus(textQny, true);
					editQny.requestFocus();
					Util.showVirturalKeyboard(GoodsEditActivity.this);
				}
			}
		});
	}
	
	void save() {
		// A missing category is saved as "0", the default category code, so the CATEGORY value is
		// never empty.
		if ( StringUtil.isEmpty(category) ) {
			category = "0";
		}
		
		boolean moveWish = btnWish.isSelected();
		boolean isClear = btnAdd.isSelected();
		
		String goodsNm = editGoodsName.getText().toString().trim();
		if ( StringUtil.isEmpty(goodsNm) ) {//상품명을 입력해 주세요.
			AlertUtil.alert(this, Util.getMessage(R.string.common_goods_name_input), Util.getMessage(R.string.button_okay));
			setTitleFocus(textGoodsName, true);
			editGoodsName.requestFocus();
			Util.showVirturalKeyboard(this);
			
		} else {
			
			String qny = editQny.getText().toString();
			if ( StringUtil.isEmpty(qny) ) qny = "";
			String memo = editMemo.getText().toString();
			if ( StringUtil.isEmpty(memo) ) memo = "";
			
			Map saveMap = new HashMap();
			saveMap.put("GOODS_NM", goodsNm);
			saveMap.put("CATEGORY", category);
			saveMap.put("UNIT", unit);
			saveMap.put("QNY", qny);
			saveMap.put("MEMO", memo);
			
			try {
				if ( mode == MODE_ADD ) {//ADD
					
					// The duplicate check runs only in add mode. A non-empty GOODS_ID returned for
					// the trimmed name means the item exists: an alert is shown and nothing is
					// written.
					Map oldGoodsInfo = managementDao.getGoodsInfoForQuickInput(goodsNm);
					String tmpId = MapUtil.getString(oldGoodsInfo, "GOODS_ID");
					if ( !StringUtil.isEmpty(tmpId) ) {
						AlertUtil.alert(this, Util.getMessage(R.string.msg_goods_already_add), Util.getMessage(R.string.button_okay));
						setTitleFocus(textGoodsName, true);
						editGoodsName.requestFocus();
						Util.showVirturalKeyboard(this);
						return;
					}
					
					// The new id is placed into saveMap so that addWish below receives the same
					// GOODS_ID.
					goodsId = managementDao.addGoods(saveMap);
					saveMap.put("GOODS_ID", goodsId);
					
				} else {//UPDATE
					saveMap.put("GOODS_ID", goodsId);
					managementDao.modifyGoods(saveMap);
				}
				
				// The wish entry is written inside the same try as the add or modify, so any
				// failure lands in the catch below.
				if ( moveWish ) {
					managementDao.addWish(saveMap);
				}
				
			} catch ( Exception e ) {
				// Nothing is reported as added: the user is told and the form stays as typed.
				AlertUtil.alert(this, Util.getMessage(R.string.msg_error_save), Util.getMessage(R.string.button_okay));
				return;
			}
			
			// Result codes: 3 when added to the wish list, 1 with GOODS_ID for a new item, and 2
			// for a modified one. With "keep adding", the form is cleared and the screen stays
			// open; otherwise it closes. For example, a new item with the wish flag off and
			// keep-adding off returns 1 with its id and closes.
			if ( isClear ) {
				if ( moveWish ) {
					AlertUtil.alert(GoodsEditActivity.this, Util.getMessage(R.string.msg_wish_add), Util.getMessage(R.string.button_okay));
					setResult(3);
					
				} else {
					AlertUtil.alert(GoodsEditActivity.this, Util.getMessage(R.string.msg_goods_add), Util.getMessage(R.string.button_okay));
					Intent data = new Intent();
					data.putExtra("GOODS_ID", goodsId);
					setResult(1, data);
				}
				
				//reset
				clearAllData();
				
			} else {
				if ( moveWish ) {
					setResult(3);
					
				} else if ( mode == MODE_ADD ) {
					Intent data = new Intent();
					data.putExtra("GOODS_ID", goodsId);
					setResult(1, data);
					
				} else {
					setResult(2);
					
				}
				close();
			}
		}
	}
	
	void clearAllData() {
		// Resets every per-item field, so the next save runs in add mode with no category and no
		// unit. The add and wish buttons keep their selected state, so the next save behaves the
		// same way.
		goodsId = "";
		categoryIdx = 0;
		category = "";
		unitIdx = 0;
		unit = "";
		
		textFocusedTitle = null;
		
		editGoodsName.setText("");
		editQny.setText("");
		editMemo.setText("");
		
		btnCategory.setText("");
		btnUnit.setText("");
		
		editGoodsName.requestFocus();
		Util.showVirturalKeyboard(this);
	}
	
	/**
	 * Looks up theme images and colours by name under color. The label text colour set here
	 * matches the unfocused state that setTitleFocus restores.
	 */
	void applyColor() {
		String theme = color;
		btnCancel.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_close"));
		btnSave.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_okay"));
		btnAdd.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_savnadd"));
		
		btnWish.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_purchase_s"));
		btnGoodsNameVoice.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_mic"));
		btnUnit.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_select1"));
		btnCategory.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_select1"));
		
		editMemo.setBackgroundResource(Util.getThemeImageResource(theme, "detail_box_memo"));
		
		View v;
		v = findViewById(R.id.layoutLine);
		v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_line"));
		
		v = findViewById(R.id.layoutUnderline1);
		v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_underline"));
		v = findViewById(R.id.layoutUnderline2);
		v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_underline"));
		v = findViewById(R.id.layoutUnderline3);
		v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_underline"));
		
		TextView tv;
		tv = (TextView)findViewById(R.id.textGoodsName);
		tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
		tv = (TextView)findViewById(R.id.textCategoryName);
		tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
		tv = (TextView)findViewById(R.id.textQny);
		tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
		tv = (TextView)findViewById(R.id.textMemo);
		tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
	}
}
