/*
 * Shows one goods item in a popup-style screen and lets the user close it, add the item to the
 * wish list, request an edit, or delete it. Each action reports back to the caller through the
 * RES_CODE result values. onCreate reads the "page" and "GOODS_ID" extras, wires the buttons, and
 * reads the quantity and memo settings and the theme color. It then runs applyColor to style the
 * views and search to load the item and its pay history. The pay history rows are drawn by the
 * inner ListAdapter, which uses the same theme color.
 */
package com.jalvator.bbshoppingmate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvator.android.common.util.AlertUtil;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.NumberUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.List;
import java.util.Map;

public class GoodsDetailActivity extends Activity {
	/**
	 * RES_CODE_CLOSE equals Activity.RESULT_CANCELED (0), so leaving with the back button reads to
	 * the caller the same as pressing Close.
	 */
	public static final int RES_CODE_CLOSE = 0;
	public static final int RES_CODE_PURCHASE = 1;
	public static final int RES_CODE_EDIT = 2;
	public static final int RES_CODE_DELETE = 3; 
	
	GoodsManagementDao managementDao = new GoodsManagementDao();
	GoodsPayDao payDao = new GoodsPayDao();
	
	/**
	 * Set by search and handed unchanged to addWish on purchase; it stays null if loading the item
	 * failed.
	 */
	Map info;
	
	TextView textGoodsName;
	TextView textCategoryName;
	View layoutCategoryRow;
	TextView textQny;
	View layoutQnyRow;
	TextView textMemo;
	View layoutMemoRow;
	Button btnClose;
	Button btnPurchase;
	Button btnEdit;
	Button btnDelete;
	ListView list;
	
	boolean itemPropQny;
	boolean itemPropMemo;
	/**
	 * Pay history rows for this item; the adapter is built only when the list is non-empty.
	 */
	List<Map> data;
	
	String page;
	String goodsId;
	String color;
	View layoutPurchaseHistory;
	
	/*
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		page = getIntent().getStringExtra("page");
		
		setContentView(R.layout.goods_detail);
		
		textCategoryName = (TextView) findViewById(R.id.textCategoryName);
		textGoodsName = (TextView) findViewById(R.id.textGoodsName);
		textQny = (TextView) findViewById(R.id.textQny);
		textMemo = (TextView) findViewById(R.id.textMemo);
		layoutCategoryRow = findViewById(R.id.layoutCategoryRow);
		layoutQnyRow = findViewById(R.id.layoutQnyRow);
		layoutMemoRow = findViewById(R.id.layoutMemoRow);
		layoutPurchaseHistory = findViewById(R.id.layoutPurchaseHistory);
		list = (ListView) findViewById(R.id.list);
		
		btnClose = (Button) findViewById(R.id.btnClose);
		// Close calls finish directly, so it skips the slide-out animation that close() applies.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailActivity.this.setResult(RES_CODE_CLOSE);
				GoodsDetailActivity.this.finish();
			}
		});
		btnPurchase = (Button) findViewById(R.id.btnPurchase);
		btnPurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					managementDao.addWish(info);
				} catch (Exception e) {
					e.printStackTrace();
					AlertUtil.alert(GoodsDetailActivity.this, Util.getMessage(R.string.msg_error_save), Util.getMessage(R.string.button_okay));
					// Returning here leaves the screen open and sets no result, so the caller
					// never sees RES_CODE_PURCHASE for a failed save.
					return;
				}
				
				GoodsDetailActivity.this.setResult(RES_CODE_PURCHASE);
				GoodsDetailActivity.this.close();
			}
		});
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Edit deletes nothing itself; it hands the id back so the caller can open the
				// editor.
				data.putExtra("GOODS_ID", goodsId);
				GoodsDetailActivity.this.setResult(RES_CODE_EDIT, data);
				GoodsDetailActivity.this.close();
			}
		});
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(GoodsDetailActivity.this)
				.setMessage(R.string.msg_confirm_delete)
				.setPositiveButton(getString(R.string.button_okay),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Errors from removeGoods are only printed; the delete result
									// below is set either way.
									managementDao.removeGoods(goodsId);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								GoodsDetailActivity.this.setResult(RES_CODE_DELETE);
								GoodsDetailActivity.this.close();
							}
						})
						.setNegativeButton(getString(R.string.button_cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
						dialog.show();
			}
		});
		
		//wish page에서 들어온 경우, 삭제/구매 버튼이 안보이도록 처리
		if("WISH".equalsIgnoreCase(page) == true) {
			btnDelete.setVisibility(View.GONE);
			btnPurchase.setVisibility(View.GONE);
		}
		
		Map config = BBShoppingMateActivity.getConfig();
		// The defaults apply when the config map lacks the key, so both rows show unless
		// explicitly turned off.
		itemPropQny = MapUtil.getBoolean(config, Config.MANAGE_ITEM_PROP_QNY, Config.MANAGE_ITEM_PROP_QNY_DEFAULT);
		itemPropMemo = MapUtil.getBoolean(config, Config.MANAGE_ITEM_PROP_MEMO, Config.MANAGE_ITEM_PROP_MEMO_DEFAULT);
		
		// Captured once here; applyColor and every ListAdapter row use this value.
		color = Config.getColor();
		goodsId = getIntent().getStringExtra("GOODS_ID");

		applyColor();
		search();
	}
	
	/*
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	void close() {
		finish();
		// overridePendingTransition must follow finish directly to replace the exit animation.
		overridePendingTransition(R.anim.slide_out_top, R.anim.slide_out_top);
	}
	
	/**
	 * Loads the item and its pay history, and sets row visibility from the two item-property
	 * settings. Any exception stops the fill where it happened and is swallowed, so views set
	 * before it keep their new values and the rest keep their layout state.
	 */
	void search() {
		try {
			info = managementDao.getGoodsInfo(goodsId);
			
			textGoodsName.setText(MapUtil.getString(info, "GOODS_NM"));
			// A missing CATEGORY_NM shows the default category name.
			textCategoryName.setText(MapUtil.getString(info, "CATEGORY_NM", Util.getMessage(R.string.category_default_name)));

			layoutCategoryRow.setVisibility(View.VISIBLE);
			
			if(itemPropQny == true) {
				int qny = MapUtil.getInt(info, "QNY");
				// The formatted count is followed directly by UNIT with no space between them.
				textQny.setText(Util.formatQny(qny) + MapUtil.getString(info, "UNIT"));
				layoutQnyRow.setVisibility(View.VISIBLE);
			} else {
				layoutQnyRow.setVisibility(View.GONE);
			}
			
			if(itemPropMemo == true) {
				textMemo.setText(MapUtil.getString(info, "MEMO"));
				layoutMemoRow.setVisibility(View.VISIBLE);
			} else {
				layoutMemoRow.setVisibility(View.GONE);
			}
			
			data = payDao.getPayList(goodsId);
			Log.d("gbs", "data : " + data);
			// A null or empty history hides the whole purchase history section instead of showing
			// an empty list.
			if(data != null && data.size() > 0) {
				layoutPurchaseHistory.setVisibility(View.VISIBLE);
				
				ListAdapter listAdapter = new ListAdapter(this, R.layout.goods_history_row, data);
				list.setAdapter(listAdapter);
			} else {
				layoutPurchaseHistory.setVisibility(View.GONE);
			}
		} catch(Exception e) {
		}
	}
	
	/*
	 * applyColor
	 */
	void applyColor() {
		// Each view gets a theme resource looked up by this color code plus a base name, such as
		// "comm_btn_del_s" for the delete button.
		String theme = this.color;
				
		View v;
		
		//Delete -> comm_btn_del_s
		v = findViewById(R.id.btnDelete);
		v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_del_s"));
		
		//Edit -> comm_btn_edit_s
		v = findViewById(R.id.btnEdit);
		v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_edit_s"));
		
		//Purchase -> comm_btn_purchase_s2
		v = findViewById(R.id.btnPurchase);
		v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_purchase_s2"));

		
		//Close -> comm_btn_close
		v = findViewById(R.id.btnClose);
		v.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_close"));

		
		v = findViewById(R.id.layoutLine);
		v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_line"));
		
		TextView tv;
		tv = (TextView) findViewById(R.id.textGoodsNameTitle);
		tv.setTextColor(Util.getThemeColorResource(theme, "goods_text"));

		tv = (TextView) findViewById(R.id.textCategoryNameTitle);
		tv.setTextColor(Util.getThemeColorResource(theme, "goods_text"));

		tv = (TextView) findViewById(R.id.textQnyTitle);
		tv.setTextColor(Util.getThemeColorResource(theme, "goods_text"));
		
		tv = (TextView) findViewById(R.id.textMemoTitle);
		tv.setTextColor(Util.getThemeColorResource(theme, "goods_text"));

		v = findViewById(R.id.layoutRowTitle);
		v.setBackgroundResource(Util.getThemeImageResource(theme, "his_bar_ym"));
		
		v = findViewById(R.id.textMemo);
		v.setBackgroundResource(Util.getThemeImageResource(theme, "com_box_txt_memo"));

	}
	
	
	/*
	 * ListAdapter
	 */
	class ListAdapter extends ArrayAdapter {
		Context context;
		LayoutInflater inflater;
		List src;
		int layout;

		public ListAdapter(Context ctx, int layout, List src) {
			// No list is passed to the superclass; getCount and getItem read src instead. Search
			// only builds the adapter with a non-null, non-empty list.
			super(ctx, layout);
			context = ctx;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			this.src = src;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int pos = position;
			// Recycled row views are reused, so each text below is set on every call, including
			// blanks; otherwise a previous row's values would show through.
			if (convertView == null) {
				convertView = inflater.inflate(layout, parent, false);
			}

			//PAY_DATE + PAY_TIME -> textPayDateTime, QNY + UNIT -> textQnyUnit, PRICE -> textPrice
			Map info = getItem(pos);
			
			String payDate = MapUtil.getString(info, "PAY_DATE");
			String payTime = MapUtil.getString(info, "PAY_TIME");
			String qnyStr = MapUtil.getString(info, "QNY");
			String priceStr = MapUtil.getString(info, "PRICE");
			
			TextView textPayDateTime = (TextView) convertView.findViewById(R.id.textPayDateTime);
			textPayDateTime.setTextColor(Util.getThemeColorResource(color, "etc_text"));
			// Date and time strings are joined before formatting, so formatDateTime receives
			// PAY_DATE immediately followed by PAY_TIME.
			textPayDateTime.setText(Util.formatDateTime(payDate + payTime));
			
			TextView textQnyUnit = (TextView) convertView.findViewById(R.id.textQnyUnit);
			textQnyUnit.setTextColor(Util.getThemeColorResource(color, "etc_text"));
			// An empty QNY shows blank rather than 0. Otherwise the count is grouped with "#,###",
			// so 1234 becomes "1,234" and is followed by UNIT.
			if(StringUtil.isEmpty(qnyStr) == true) {
				textQnyUnit.setText("");				
			} else {
				int qny = MapUtil.getInt(info, "QNY");
				textQnyUnit.setText(NumberUtil.format(qny, "#,###") + MapUtil.getString(info, "UNIT"));				
			}
			
			TextView textPrice = (TextView) convertView.findViewById(R.id.textPrice);
			textPrice.setTextColor(Util.getThemeColorResource(color, "etc_text"));
			// An empty PRICE shows blank; otherwise the value is read as a double and formatted by
			// formatAmount.
			if(StringUtil.isEmpty(priceStr) == true) {
				textPrice.setText("");
			} else {
				double price = MapUtil.getDouble(info, "PRICE");
				textPrice.setText(Util.formatAmount(price));
			}
			
		
			return convertView;
		}
	}

}
