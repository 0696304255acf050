/*
 * Manages shopping categories on one screen: it lists the categories that CategoryDao returns,
 * adds one from a typed or dictated name, and deletes a row after the user confirms. onCreate
 * wires the buttons, reads the theme colour, then calls search to fill the list. Adding goes
 * through save, which rejects an empty or already existing name, inserts a row and calls search
 * again to reload the list. The voice button starts the speech recognizer with request code 1, and
 * onActivityResult puts the first result into the name field.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.jalvator.android.common.util.AlertUtil;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends Activity {

	ListView       list      ;
	List<Map>   data      ;
	EditText       editCategoryName     ;

	Button btnSave  ;
	Button btnCancel;
	Button btnAdd   ;
	Button btnClose ;
	Button btnVoice ;

	Button[] btnIcons = new Button[40];
	FrameLayout layoutIcons  ;  

	int selectedIconIdx = -1;
	String mode = null;

	int category;
	int lastFocusedRowPos;

	View layoutAdd;

	/**
	 * One DAO serves save, search and row deletes; each of its methods runs its SQL inside a
	 * synchronized block on its lock.
	 */
	CategoryDao categoryDao = new CategoryDao();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);

		editCategoryName = (EditText) findViewById(R.id.editCategoryName);
		editCategoryName.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action saves; returning false still lets the editor run its
				// default handling for the action.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					save();
				}
				return false;
			}
		});

		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		layoutAdd = findViewById(R.id.layoutAdd);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel discards the typed name and hides the add panel without touching the
				// database.
				editCategoryName.setText("");
				layoutAdd.setVisibility(View.GONE);
			}
		});

		btnVoice = (Button) findViewById(R.id.btnVoice);
		btnVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				// Free-form dictation; the request code 1 used below must match onActivityResult.
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);			try {
							// When no speech recognizer is installed this throws
							// ActivityNotFoundException, the catch takes it, and the name field
							// keeps its text; it is cleared only after a successful launch.
							startActivityForResult(intent, 1);
							editCategoryName.setText("");
						} catch (ActivityNotFoundException  anfe) {
						}
			}
		});

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add panel stays hidden until this button shows it; save and Cancel hide it
				// again.
				layoutAdd.setVisibility(View.VISIBLE);
				editCategoryName.setText("");

				// 가상 키보드 보이기
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The name field takes the focus first, then the keyboard is shown for it.
				editCategoryName.requestFocus();
				imm.showSoftInput(editCategoryName, InputMethodManager.SHOW_FORCED);
			}
		});

		list = (ListView) findViewById(R.id.list);


		// color has to be set before applyColor and search, because applyColor and the adapter's
		// getView both look up theme images by it.
		color = Config.getColor();
		applyColor();

		search();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back goes through close so the soft keyboard is hidden before the activity finishes.
		close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode)
		{
		// Matches the request code passed to startActivityForResult by the voice button.
		case 1:

			if(resultCode == RESULT_OK && null != data){
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The recognizer lists its results best first, so only the top guess is used.
				String txt = results.get(0);
				editCategoryName.setText(txt);
				// Puts the cursor after the text, e.g. "milk" gives selection 4, so the user can
				// keep typing.
				editCategoryName.setSelection(txt.length());
				editCategoryName.requestFocus();

				Util.showVirturalKeyboard(this);
			}
			break; 
		}
	}

	void close(){
		Util.hideSoftKeyboard(this);
		finish();
	}

	private void save(){

		// Validation runs in order: empty name, then duplicate lookup, then insert; any failure
		// shows an alert and returns before the keyboard or panel change.
		String categoryNm = editCategoryName.getText().toString();

		if(StringUtil.isEmpty(categoryNm)){
			AlertUtil.alert(this, Util.getMessage(R.string.common_category_input), Util.getMessage(R.string.button_okay));

			return;
		}

		try{
			Map m = categoryDao.getCategoryInfo(categoryNm);
			// A non-empty map means a live category with exactly this name exists, so saving
			// "Fruit" a second time stops here.
			if(!MapUtil.isEmpty(m)) {
				AlertUtil.alert(this, Util.getMessage(R.string.msg_category_already_exists), Util.getMessage(R.string.button_okay));

				return;
			}
		}catch(Exception e){

			AlertUtil.alert(this, Util.getMessage(R.string.msg_error_save), Util.getMessage(R.string.button_okay));
			return;
		}

		try{
			Map m = new HashMap();
			// addCategory casts every value to String, so the generated id must be a String; the
			// image stays null for categories added here.
			m.put("CATEGORY", Util.genUserSeqno());
			m.put("CATEGORY_NM", categoryNm);
			m.put("CATEGORY_IMG", null);
			categoryDao.addCategory(m);		
		}catch(Exception e){
			AlertUtil.alert(this, Util.getMessage(R.string.msg_error_save), Util.getMessage(R.string.button_okay));
			return;
		}


		Util.hideSoftKeyboard(this);
		AlertUtil.alert(this, Util.getMessage(R.string.msg_saved), Util.getMessage(R.string.button_okay));
		layoutAdd.setVisibility(View.GONE);
		// Reloading rebuilds the adapter so the new row appears in name order.
		search();
	}

	private void search() {

		try{
			// Each call replaces data and sets a fresh adapter; if the query throws, the stack
			// trace is printed and the list keeps its previous adapter.
			data = categoryDao.getCategoryList();

			ListAdapter listAdapter = new ListAdapter(this, R.layout.category_row, data);
			list.setAdapter(listAdapter);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only the context and layout go to super, so ArrayAdapter's own storage stays empty; getCount
	 * and getItem are overridden to read src, which is the same list object as data.
	 */
	class ListAdapter extends ArrayAdapter {		
		Context    context;
		LayoutInflater inflater;	
		List           src    ;
		int            layout ;
		public ListAdapter(Context ctx, int layout, List src) {
			super(ctx, layout);

			context = ctx;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.src = src;
			this.layout = layout;
		}

		@Override
		public int getCount() {
			return src.size();
		}

		@Override
		public Map getItem(int position) {
			return (Map)src.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because the rows carry no numeric key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;
			View    view = convertView;

			// Recycled rows keep their old listeners and text, so every bind below resets them for
			// the category at this position.
			if (view == null) {
				view = inflater.inflate(layout, parent, false);			 
			}

			final Map info = getItem(pos);

			Button btnRow = (Button) view.findViewById(R.id.btnRow);
			btnRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			TextView textCateName = (TextView) view.findViewById(R.id.textCateName);
			textCateName.setText(MapUtil.getString(info, "CATEGORY_NM"));

			Button btnRemove = (Button) view.findViewById(R.id.btnRemove);
			btnRemove.setBackgroundResource(Util.getThemeImageResource(color, "comm_btn_del"));
			btnRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(CategoryActivity.this)
					.setMessage(R.string.msg_confirm_delete)
					.setPositiveButton(getString(R.string.button_okay), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try{
								// The database row is deleted first; src and the list change only
								// if that succeeds, and on an exception neither changes and no
								// toast appears.
								categoryDao.removeCategory(info);
								// Removes the same map object that was bound to this row, so the
								// adapter drops exactly this entry.
								src.remove(info);
								notifyDataSetChanged();

								Toast.makeText(CategoryActivity.this, getString(R.string.msg_deleted), Toast.LENGTH_SHORT).show();
							}catch(Exception e){

							}
						}
					})
					.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();

					dialog.show();
				}
			});

			return view;
		}
	}

	/**
	 * Each control's background is looked up by the current theme name plus a fixed key, so a new
	 * theme needs images for all these keys.
	 */
	void applyColor(){
		String c = color;


		View v;			
		v = findViewById(R.id.btnClose);
		v.setBackgroundResource(Util.getThemeImageResource(c, "cate_btn_toset"));

		v = findViewById(R.id.btnAdd);
		v.setBackgroundResource(Util.getThemeImageResource(c, "cate_btn_add"));

		v = findViewById(R.id.btnVoice);
		v.setBackgroundResource(Util.getThemeImageResource(c, "comm_btn_mic"));

		v = findViewById(R.id.btnCancel);
		v.setBackgroundResource(Util.getThemeImageResource(c, "cate_btn_cnl"));

		v = findViewById(R.id.layoutLine);
		v.setBackgroundColor(Util.getThemeColorResource(c, "popup_line"));

		v = findViewById(R.id.layoutUnderline);
		v.setBackgroundColor(Util.getThemeColorResource(c, "popup_underline"));		

	}

	String color;



}
