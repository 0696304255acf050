/*
 * Shows the payment history of one item. onCreate reads the GOODS_ID extra and the theme from
 * Config.getColor(), applies the theme, then search fills the header (category and name) from
 * GoodsManagementDao and the row list from GoodsPayDao. Rows go into the inner ListAdapter, which
 * reads the activity's color field to tint each row, so color must be set before any list is
 * shown.
 */
package com.jalvator.bbshoppingmate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.NumberUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.List;
import java.util.Map;

public class GoodsHistoryActivity extends Activity {
	GoodsManagementDao managementDao = new GoodsManagementDao();
	GoodsPayDao payDao = new GoodsPayDao();
	
	TextView textCategoryName;
	TextView textGoodsName;
	ListView list;
	Button btnClose;

	Button btnSort;

	/**
	 * One Map per payment from GoodsPayDao.getPayList, newest first; the same list object is
	 * handed to the adapter.
	 */
	List<Map> data;
	/**
	 * Theme key passed to Util's theme lookups, both in applyColor and in every row the adapter
	 * draws.
	 */
	String color;
	
	String goodsId;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.goods_history);

        textCategoryName = (TextView) findViewById(R.id.textCategoryName);
        textGoodsName = (TextView) findViewById(R.id.textGoodsName);
        list = (ListView) findViewById(R.id.list);
        btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			} );

        // Order matters: color and goodsId are read here before applyColor and search use them.
        color = Config.getColor();

        goodsId = getIntent().getStringExtra("GOODS_ID");
        applyColor();
        search();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    }
    
    void search() {
    	try {
			// getGoodsInfo does not filter on DEL_YN, so the header still fills in for a removed
			// item; a missing CATEGORY_NM falls back to the category_default_name string.
			Map info = managementDao.getGoodsInfo(goodsId);
			textCategoryName.setText(MapUtil.getString(info, "CATEGORY_NM", Util.getMessage(R.string.category_default_name)));
			textGoodsName.setText(MapUtil.getString(info, "GOODS_NM"));

			// Only payments whose item still has DEL_YN = 'N' come back, ordered by PAY_DATE then
			// PAY_TIME, both descending.
			data = payDao.getPayList(goodsId);
			Log.d("gbs", "data : "+data);
			// A new adapter is built on each search, so calling search again replaces the rows
			// rather than appending.
			ListAdapter listAdapter = new ListAdapter(this, R.layout.goods_history_row, data);
			list.setAdapter(listAdapter);
		} catch (Exception e) {
			// 조회 실패 시 화면을 그대로 둠
		}
    }
    /**
     * Sets backgrounds and text colors from theme keys; it needs the layout inflated by
     * setContentView, which onCreate runs first.
     */
    void applyColor() {
    	String theme = color;
    	
		View v = null;
		v = findViewById(R.id.btnClose);
		v.setBackgroundResource(Util.getThemeImageResource(theme, "cate_btn_toset"));

		v = findViewById(R.id.layoutLine);
		v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_line"));
		
		TextView textGoodsName = (TextView) findViewById(R.id.textGoodsName);
		textGoodsName.setTextColor(Util.getThemeColorResource(color, "goods_text"));

		TextView textCategoryName = (TextView) findViewById(R.id.textCategoryName);
		textCategoryName.setTextColor(Util.getThemeColorResource(color, "category_text"));
    }


    
    
    
    
    /**
     * The rows live in src rather than in ArrayAdapter's own storage, so getCount and getItem are
     * overridden to read src; src must not be null.
     */
    class ListAdapter extends ArrayAdapter {
    	Context context;
    	LayoutInflater inflater;
    	List src ;
    	int layout;
    	
    	public ListAdapter(Context context, int resource, List src) {
    		super(context, resource);
    		this.context = context;
    		inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    		this.src = src;
    		this.layout = resource;
    	}
    	
    	public int getCount() {
    		return this.src.size();
    	}
    	
    	public Map getItem(int position) {
    		return (Map) this.src.get(position);
    	}
    	
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// Recycled rows keep their old content, so every field below is set on each call,
    		// blank text included, to clear values left from the row's earlier item.
    		if (convertView == null) {
    			convertView = inflater.inflate(layout, parent, false);
    		}
    		
			Map info = getItem(position);
			String payDate = MapUtil.getString(info, "PAY_DATE");
			String payTime = MapUtil.getString(info, "PAY_TIME");
			String qnyStr = MapUtil.getString(info, "QNY");
			String priceStr = MapUtil.getString(info, "PRICE");

			TextView textPayDateTime = (TextView) convertView.findViewById(R.id.textPayDateTime);
			textPayDateTime.setTextColor(Util.getThemeColorResource(color, "etc_text"));
			// PAY_DATE and PAY_TIME are joined with no separator and formatted together by
			// Util.formatDateTime.
			textPayDateTime.setText(Util.formatDateTime(payDate+payTime));
			
			TextView textQnyUnit = (TextView) convertView.findViewById(R.id.textQnyUnit);
			textQnyUnit.setTextColor(Util.getThemeColorResource(color, "etc_text"));
    		// An empty QNY leaves the cell blank; otherwise the quantity gets #,### grouping and
    		// the UNIT appended, e.g. QNY 1200 with UNIT g gives 1,200g.
    		if (StringUtil.isEmpty(qnyStr)) {
    			textQnyUnit.setText("");
    		} else {
    			int qny = MapUtil.getInt(info, "QNY");
    			textQnyUnit.setText(NumberUtil.format(qny, "#,###")+MapUtil.getString(info, "UNIT"));
    		}
			
			TextView textPrice = (TextView) convertView.findViewById(R.id.textPrice);
			textPrice.setTextColor(Util.getThemeColorResource(color, "etc_text"));
    		// The raw PRICE string is checked first so a missing price shows blank; otherwise it
    		// is read as a double and formatted by Util.formatAmount.
    		if (StringUtil.isEmpty(priceStr)) {
    			textPrice.setText("");
    		} else {
    			double price = MapUtil.getDouble(info, "PRICE");
    			textPrice.setText(Util.formatAmount(price));
    		}
			
    		return convertView;
        }
    }
    
}
