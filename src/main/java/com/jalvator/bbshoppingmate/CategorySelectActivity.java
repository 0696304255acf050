/*
 * Shows the category list so the caller can pick one, with a leading "all" row whose CATEGORY is
 * "0", and lets the user add a new category by typing or by speech. onCreate wires the buttons,
 * restores the saved sort code from preferences and applies the theme. It then calls search(),
 * which loads rows from CategoryDao into data and binds them to the inner ListAdapter. The data
 * list is shared state: search() marks the row matching the incoming CATEGORY extra with CHECK_YN
 * "Y" and records selectedPos. selectItem() moves that mark and returns the chosen row with result
 * code 0, while back closes with 99 and no data.
 */
package com.jalvator.bbshoppingmate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvator.android.common.util.AlertUtil;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategorySelectActivity extends Activity {
	
	Button btnCancel;
	Button btnSort;
	Button btnVoice;
	Button btnAdd;
	Button btnSave;
	Button[] btnIcons = new Button[40];
	EditText editCategoryName;
	View layoutAdd;
	
	FrameLayout layoutIcons;
	int selectedIconIdx   = -1;
	
	/**
	 * Category code received in the CATEGORY extra; search() replaces an empty value with "0" so
	 * the all row is highlighted by default.
	 */
	String category;
	/**
	 * Theme name from Config, used by applyColor() and by each row's check image in the adapter.
	 */
	String color;

	
	ListView list;
	CategoryDao categoryDao;
	/**
	 * Rows shown in the list, index 0 being the all row added by search(); positions here match
	 * adapter positions and selectedPos.
	 */
	List<Map> data;
	int lastFocusedRowPos;
	/**
	 * Index in data of the row currently marked CHECK_YN "Y"; selectItem() clears that row before
	 * marking the new one.
	 */
	int selectedPos;
	
	/**
	 * Display labels for the sort dialog; SORT_NM[i] is read as the label of SORT_CD[i], since the
	 * dialog and the restore loop index both arrays with the same value.
	 */
	String[] SORT_NM;
	

	String mode = null;

	/**
	 * Sort codes passed to CategoryDao.getCategorySelectList and stored under the CATEGORY_SORT
	 * preference.
	 */
	String[] SORT_CD = new String[] {
			"REGISTER_DATE"
			,"CATEGORY_NM"
	};
	
	/**
	 * Index into SORT_CD and SORT_NM; it stays 0 (REGISTER_DATE) when the saved code matches
	 * nothing.
	 */
	int sortIdx = 0;
	String sort;
	
	
	/**
	 * sort starts empty and is replaced in onCreate from the preference before the first search().
	 */
	public CategorySelectActivity(){
		categoryDao = new CategoryDao();
		sort = "";
		
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Loaded before the sort dialog or the restore loop below can read it.
	    SORT_NM = getResources().getStringArray(R.array.category_sort_array);
	    
	    category = getIntent().getStringExtra("CATEGORY");
		color = Config.getColor();
	    
	    setContentView(R.layout.category_select);
	    
	    editCategoryName = (EditText) findViewById(R.id.editCategoryName);
	    editCategoryName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME Done key saves directly; returning false leaves the default editor
				// handling in place.
				if(actionId==EditorInfo.IME_ACTION_DONE) {
					save();
				}
				return false;
			}
	    });
	    
	    // 소팅
	    btnSort = (Button) findViewById(R.id.btnSort);
	    btnSort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				AlertDialog.Builder ad = new AlertDialog.Builder(CategorySelectActivity.this);

				ad.setTitle(Util.getMessage(R.string.msg_sort_title));
				// sortIdx preselects the current choice in the single-choice list.
				ad.setSingleChoiceItems(SORT_NM, sortIdx, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sortIdx = which;
						sort = SORT_CD[which];
						
						btnSort.setText(SORT_NM[which]);
						// Persisted so the next opening of this screen restores the same order
						// through the loop further down.
						AbstractPage.savePreference("CATEGORY_SORT", sort);
						
						// Reloads the list at once in the new order, which also installs a fresh
						// adapter.
						search();
						
						dialog.dismiss();
					}
				});

				ad.show();
			}
	    });
	    
	    // 추가 폼
	    layoutAdd = findViewById(R.id.layoutAdd);
	    
	    // 취소 버튼
	    btnCancel = (Button) findViewById(R.id.btnCancel);
	    btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.hideSoftKeyboard(CategorySelectActivity.this);
				editCategoryName.setText("");
				layoutAdd.setVisibility(View.GONE);
			}
	    });
	    
	    // 보이스 버튼
	    btnVoice = (Button) findViewById(R.id.btnVoice);
	    btnVoice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL
						,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				
				// Without a speech recognizer the ActivityNotFoundException is swallowed and the
				// field keeps its text; a recognition result comes back to onActivityResult with
				// request code 1.
				try {
					startActivityForResult(intent, 1);
					editCategoryName.setText("");
				} catch (ActivityNotFoundException anfe) {
				}
			}
	    });
	    
	    // 추가 버튼
	    btnAdd = (Button) findViewById(R.id.btnAdd);
	    btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				layoutAdd.setVisibility(View.VISIBLE);
				editCategoryName.setText("");
				editCategoryName.requestFocus();
				Util.showVirturalKeyboard(CategorySelectActivity.this);
			}
	    });
	    
	    // 리스트
	    list = (ListView) findViewById(R.id.list);
	    
	    // Restores the saved code, defaulting to SORT_CD[0]; the loop maps it back to an index, so
	    // a saved "category_nm" matches index 1 because the comparison ignores case.
	    sort = AbstractPage.loadPreference("CATEGORY_SORT", SORT_CD[sortIdx]);
	    // find index..
	    for(int i=0;i<SORT_CD.length;i++) {
	    	if(sort.equalsIgnoreCase(SORT_CD[i])) {
	    		sortIdx = i;
	    		btnSort.setText(SORT_NM[i]);
	    		break;
	    	}
	    }
	    
	    applyColor();
	    
	    // First load of the list, run only after sort is known.
	    search();
	    
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through close() so the caller receives result 99 instead of the default cancel
		// code.
		close();
	}
	
	
	// 종료
	void close(){
		// 99 with no intent tells the caller nothing was picked.
		setResult(99);
		Util.hideSoftKeyboard(CategorySelectActivity.this);
		finish();
	}
	
	// 주어진 카테고리를 찾아서 리스트에서 focus시켜줌
	public void findRowData(String categoryNm) {
		// Linear scan by exact, case-sensitive name; the first match wins, and with no match the
		// list scroll position is left unchanged.
		int pos = -1;
		for(int i=0;i<data.size();i++) {
			Map map = data.get(i);
			String categoryNameOfRow = MapUtil.getString(map, "CATEGORY_NM");
			if(categoryNameOfRow.equals(categoryNm)) {
				pos = i;
				break;
			}
		}
		if(pos > -1) {
			list.setSelection(pos);
		}
	}
	
	/**
	 * Validates the typed name, rejects one CategoryDao already has, stores a new row with a fresh
	 * id, then reloads and scrolls to it. Every failure shows an alert and returns, leaving the
	 * add form open with its text.
	 */
	private void save() {
		// 카테고리 명
		String categoryNm = editCategoryName.getText().toString();
		if(StringUtil.isEmpty(categoryNm)) {
			AlertUtil.alert(CategorySelectActivity.this
					,Util.getMessage(R.string.common_category_input)
					,Util.getMessage(R.string.button_okay)
					);
		} else {
	    	// 카테고리의 이름이 이미 존재하는지 체크
	    	try {
	    		// A non-empty map means a category with this name already exists.
	    		Map m = categoryDao.getCategoryInfo(categoryNm);
	    		if(!MapUtil.isEmpty(m)) {
	    			// 이미 카테고리 명이 존재하는 경우는 입력할 수 없다.
	    			AlertUtil.alert(CategorySelectActivity.this
    						,Util.getMessage(R.string.msg_category_already_exists)
    						,Util.getMessage(R.string.button_okay)
    						);
	    			return;
	    		}
	    	} catch (Exception e) {
				AlertUtil.alert(CategorySelectActivity.this
						,Util.getMessage(R.string.msg_error_save)
						,Util.getMessage(R.string.button_okay)
						);
				return;
			}
	    	
	    	// 카테고리 등록
	    	try {
	    		Map m = new HashMap();
	    		// The id comes from Util.genUserSeqno(), and the image column is stored as null.
	    		m.put("CATEGORY" , Util.genUserSeqno());
	    		m.put("CATEGORY_NM" , categoryNm);
	    		m.put("CATEGORY_IMG" , null);
	    		categoryDao.addCategory(m);
	    	} catch (Exception e) {
				AlertUtil.alert(CategorySelectActivity.this
						,Util.getMessage(R.string.msg_error_save)
						,Util.getMessage(R.string.button_okay)
						);
				return;
			}
			
			Util.hideSoftKeyboard(CategorySelectActivity.this);
			AlertUtil.alert(CategorySelectActivity.this
					,Util.getMessage(R.string.msg_saved)
					,Util.getMessage(R.string.button_okay)
					);
			
			layoutAdd.setVisibility(View.GONE);
			
			// search() must run before findRowData so data already contains the new row.
			search();
			findRowData(categoryNm);
		}
	}
	
	/**
	 * Reloads data in the current sort order, prepends the all row, marks the row whose CATEGORY
	 * equals category ignoring case, and installs a new adapter. Any exception is printed and the
	 * previous list stays shown.
	 */
	private void search() {
		
		try {
		
			data = categoryDao.getCategorySelectList(sort);
			
			{
				// 전체 선택 Row 추가
				Map m = new HashMap();
				m.put("CATEGORY", "0");
				m.put("CATEGORY_NM", Util.getMessage(R.string.category_default_name));
				// Inserted at 0, so every DAO row shifts down by one and the all row leads
				// whatever the sort.
				data.add(0 , m);				
				
				// 기본 선택을 '전체선택'으로 한다. 
				if(StringUtil.isEmpty(category)) {
					category = "0";
				}

				// 이전 선택값을 Highlight 시킨다. 
				for(int i=0;i<data.size();i++) {
					Map m1 = data.get(i);
					if(category.equalsIgnoreCase(MapUtil.getString(m1 , "CATEGORY"))) {
						m1.put("CHECK_YN", "Y");
						selectedPos = i;
						continue;
					}
				}
			}
			
			
			
			ListAdapter listAdapter = new ListAdapter(this, R.layout.category_select_row, data);
			list.setAdapter(listAdapter);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the CHECK_YN mark from selectedPos to pos, refreshes the rows, and returns the chosen
	 * row's CATEGORY and CATEGORY_NM to the caller; picking the all row returns CATEGORY "0".
	 */
	private void selectItem(int pos) {
		try {
			// clear data
			data.get(selectedPos).put("CHECK_YN" , "N");
			Map m = data.get(pos);
			m.put("CHECK_YN" , "Y");
			
			// notify list change
			ListAdapter adapter = ((ListAdapter)list.getAdapter());
			adapter.notifyDataSetChanged();

			
			Intent intent = new Intent();
			
			intent.putExtra("CATEGORY", MapUtil.getString(m, "CATEGORY"));
			intent.putExtra("CATEGORY_NM", MapUtil.getString(m, "CATEGORY_NM"));
			
			// Result code 0 separates a real choice from close()'s 99.
			setResult(0, intent);
			
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Swaps the backgrounds of the subtitle bar, voice and cancel buttons and the two divider
	 * lines for the resources of the theme named by color, looked up by Util from a base name.
	 */
	void applyColor() {
		String theme = color;
		View v;
		
		// 서브타이틀
	    v = findViewById(R.id.layoutSubtitle);
	    v.setBackgroundResource(Util.getThemeImageResource(theme, "main_bar_today_01"));
	    	    
	    // 음성
	    v = findViewById(R.id.btnVoice);
	    v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_mic"));
	    
	    // 취소
	    v = findViewById(R.id.btnCancel);
	    v.setBackgroundResource(Util.getThemeImageResource(theme, "cate_btn_cnl"));
	    
	    // 구분선
	    v = findViewById(R.id.layoutLine);
	    v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_line"));
	    
	    // 구분선
	    v = findViewById(R.id.layoutUnderline);
	    v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_underline"));
	    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case 1: // voice
			{
				// Only the first recognition candidate is used, and the cursor is placed after its
				// last character.
				if(resultCode==RESULT_OK && data !=null) {
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					String txt = matches.get(0);
					
					editCategoryName.setText(txt);
					editCategoryName.setSelection(txt.length());
					editCategoryName.requestFocus();
					Util.showVirturalKeyboard(CategorySelectActivity.this);
				}
				break;
			}
		}
	}
	//---------------------------------------------------------------------------------------
	// ListAdapter Class
	//---------------------------------------------------------------------------------------
	class ListAdapter extends ArrayAdapter {
		/**
		 * Serves rows from the given list itself rather than from ArrayAdapter's own storage:
		 * super receives only the layout, and getCount and getItem read src, so edits to data
		 * appear after notifyDataSetChanged.
		 */
		Context context;
		LayoutInflater inflater;
		List src;
		int layout;
		
		public ListAdapter(Context context, int layout, List src1) {
			super(context, layout);
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			src = src1;
			this.layout = layout;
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
			// The row position doubles as its id.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			// A recycled row view is reused, so every field below is set again on each call to
			// show the current row.
			if(convertView == null)
				convertView = inflater.inflate(layout, parent, false);
			
			Map info = getItem(position);
			
			// 선택
			Button btnRow = (Button) convertView.findViewById(R.id.btnRow);
			// The listener is replaced on each bind so a recycled view selects its current
			// position, not an older one.
			btnRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectItem(pos);
				}
			});

			// 카테고리 명
			TextView textCateName = (TextView) convertView.findViewById(R.id.textCateName);
			textCateName.setText(MapUtil.getString(info, "CATEGORY_NM"));

			// 선택 체크
			View viewCheck = convertView.findViewById(R.id.imageCheck);
			viewCheck.setBackgroundResource(Util.getThemeImageResource(color, "comm_mk_chk"));
			boolean checked = MapUtil.getBoolean(info, "CHECK_YN");
			// The CHECK_YN flag set by search() and selectItem() toggles the mark; INVISIBLE keeps
			// its space so row text does not shift.
			if(checked) {
				viewCheck.setVisibility(View.VISIBLE);
			} else {
				viewCheck.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
	}
}
