/*
 * Shows one day's purchase records as a grouped, sortable list, with day navigation, export of
 * that day's records by SMS or email, and deletion by swiping a row. initPage wires the buttons,
 * reads display flags from the shared config and the saved sort key, then calls search. search
 * loads rows from GoodsPayDao for searchDate and sort, marks group headers in resetGroup, and
 * binds the rows to the list. The inner ListAdapter draws each row and gets swipe actions back
 * through actionPerformed, which confirms a delete and reloads with search(true); the button
 * handlers change searchDate or sort and then call search.
 */
package com.jalvator.bbshoppingmate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvator.android.common.util.DisplayUtil;
import com.jalvator.commons.util.DateUtil;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.NumberUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GoodsPayPage extends AbstractPage {
	ListView list ;
	Button btnDate ;
	Button btnPrev ;
	Button btnNext ;
	Button btnSort ;
	Button btnFunction ;
	View layoutButtonFunction ;
	Button btnExportSms ;
	Button btnExportEmail ;
	Button btnAdd ;

	/**
	 * Rows from the last search, one Map per record keyed by column name; resetGroup writes
	 * GROUP_NM and GROUP_CNT into these same maps, and getView reads them back.
	 */
	List<Map> data ;
	/**
	 * Display flags read from the config in initPage, each defaulting to true when the key is
	 * absent, and checked by getView on every row bind.
	 */
	boolean displayCategory ;
	boolean itemPropPrice ;
	boolean itemPropQny ;
	boolean itemPropMemo ;

	/**
	 * Column keys for sorting; index i matches SORT_NM[i] in the sort dialog, and sortIdx indexes
	 * both. resetGroup picks its grouping rule by position in this array, so reordering it changes
	 * how rows are grouped.
	 */
	final String[] SORT_CD = {"CATEGORY_NM", "GOODS_NM", "PAY_DATE"} ;
	/**
	 * Field initializers run after super(activity) returns, so this depends on activity already
	 * being set by that constructor.
	 */
	final String[] SORT_NM = activity.getResources().getStringArray(R.array.pay_sort_array);
	int sortIdx = 0 ;
	/**
	 * Stays empty until initPage loads the saved key, so nothing should search before that.
	 */
	String sort = "" ;
	/**
	 * Date string in the form DateUtil produces; the previous and next handlers parse it, shift it
	 * and format it back.
	 */
	String searchDate = "" ;

	GoodsPayDao payDao = new GoodsPayDao() ;

	public GoodsPayPage(BBShoppingMateActivity activity) {
		super(activity);

	}

	/**
	 * Order matters: the layout must be set before any findViewById, and the config flags and
	 * saved sort must be loaded before the final search so the first query and the first row binds
	 * use them.
	 */
	@Override
	public void initPage() {
		// STEP. 설정을 읽어온다.
		super.initPage();

		// STEP. 화면 설정
		activity.setMainContentView(R.layout.page_goods_pay);
		activity.setMainTitle(Util.getMessage(R.string.pay_title));

		// STEP. 리스트 설정
		list = (ListView)activity.findViewById(R.id.list);

		// STEP. 날짜 설정 버튼
		btnDate = (Button)activity.findViewById(R.id.btnDate);
		btnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps back to today's date, whatever day is being shown.
				searchDate = DateUtil.todayDateString() ;
				search() ;
			}
		}) ;
		btnPrev = (Button)activity.findViewById(R.id.btnPrev);
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through Date and DateUtil.addDay instead of string arithmetic, so crossing
				// a month or year is left to the date library.
				Date d = DateUtil.parse(searchDate) ;
				searchDate = DateUtil.format(DateUtil.addDay(d, -1)) ;
				search() ;
			}
		}) ;
		btnNext = (Button)activity.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date d = DateUtil.parse(searchDate) ;
				searchDate = DateUtil.format(DateUtil.addDay(d, 1)) ;
				search() ;
			}
		}) ;
		searchDate = DateUtil.todayDateString() ;

		// STEP. 정렬 선택 버튼
		btnSort = (Button)activity.findViewById(R.id.btnSort);
		btnSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog preselects the current sortIdx; choosing an entry stores the new key,
				// saves it under PAY_SORT for the next visit, reloads, then closes.
				new AlertDialog.Builder(activity)
				.setTitle(Util.getMessage(R.string.msg_sort_title))
				.setSingleChoiceItems(SORT_NM, sortIdx, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sortIdx = which ;
						sort = SORT_CD[which] ;
						btnSort.setText(SORT_NM[which]) ;
						savePreference("PAY_SORT", sort) ;
						search() ;
						dialog.dismiss();
					}
				}).show() ;
			}
		}) ;

		// STEP. 기능설정 버튼
		layoutButtonFunction = activity.findViewById(R.id.layoutButtonFunction);
		// The overlay closes the function menu when tapped, but only while the menu is open.
		layoutButtonFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnFunction.isSelected()) {
					closeButtonFunction() ;
				}
			}
		});
		btnFunction = (Button)activity.findViewById(R.id.btnFunction);
		btnFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's selected state doubles as the menu's open flag, so toggling it and
				// the overlay's visibility must stay in step.
				btnFunction.setSelected(!btnFunction.isSelected()) ;
				if (btnFunction.isSelected()) {
					layoutButtonFunction.setVisibility(View.VISIBLE) ;
				} else {
					layoutButtonFunction.setVisibility(View.GONE) ;
				}
			}
		});

		// STEP. SMS 전송
		btnExportSms = (Button)activity.findViewById(R.id.btnExportSms);
		// Exports, then closes the menu so the selected state resets.
		btnExportSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exportSms() ;
				closeButtonFunction() ;
			}
		}) ;

		// STEP. EMAIL 전송
		btnExportEmail = (Button)activity.findViewById(R.id.btnExportEmail);
		btnExportEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exportEmail() ;
				closeButtonFunction() ;
			}
		}) ;

		// Hides the pro-only export area for users without the pro version.
		if (!activity.isPro()) {
			activity.findViewById(R.id.layoutProFeature).setVisibility(View.GONE) ;
		}
		// STEP. 설정 데이터를 읽어온다.
		Map config = BBShoppingMateActivity.getConfig() ;
		displayCategory = MapUtil.getBoolean(config, "DISPLAY_CATEGORY", true) ;
		itemPropPrice = MapUtil.getBoolean(config, "MANAGE_ITEM_PROP_PRICE", true) ;
		itemPropQny = MapUtil.getBoolean(config, "MANAGE_ITEM_PROP_QNY", true) ;
		itemPropMemo = MapUtil.getBoolean(config, "MANAGE_ITEM_PROP_MEMO", true) ;

		// STEP. 저장되어 있는 값으로 정렬 버튼을 설정한다.
		sort = loadPreference("PAY_SORT", SORT_CD[sortIdx]) ;
		for (int i = 0 ; i < SORT_CD.length ; i++) {
			if (sort.equalsIgnoreCase(SORT_CD[i])) {
				sortIdx = i ;
				btnSort.setText(SORT_NM[i]) ;
				break ;
			}
		}

		// Theme is applied before the first search so rows bind with the current colors.
		applyColor() ;

		// STEP. 검색한다.
		search() ;
	}

	@Override
	public void closePage() {
		super.closePage();
	}

	/**
	 * Back leaves for the goods page instead of closing the activity.
	 */
	@Override
	public void onBackPressed() {
		activity.goGoodsPage() ;
	}

	/**
	 * Resets both the overlay and the selected flag, so the next tap on btnFunction opens the menu
	 * again.
	 */
	void closeButtonFunction() {
		layoutButtonFunction.setVisibility(View.GONE) ;
		btnFunction.setSelected(false) ;
	}

	/**
	 * Creates a new adapter, so the list jumps back to the top.
	 */
	void search() {
		search(false) ;
	}

	/**
	 * Loads rows, groups them, enables the function button only when there are rows, and updates
	 * the date label and the title's row count. With scroll true the existing adapter gets the new
	 * list and keeps its scroll position; otherwise a new adapter is set. Any exception ends the
	 * refresh at that step.
	 */
	void search(boolean scroll) {
		try {
			// STEP. 정보를 읽어온다.
			data = payDao.getGoodsList(searchDate, sort) ;
			resetGroup() ;
			if (data != null && data.size() > 0) {
				btnFunction.setEnabled(true);
			} else {
				btnFunction.setEnabled(false);
			}

			// STEP. 날짜 타이틀 변경
			btnDate.setText(Util.formatDate(searchDate)) ;
			// The right-hand title shows a fixed label and the number of rows loaded.
			String[] str = {Util.getMessage(R.string.pay_title_right1), 
					Util.getMessage(R.string.pay_title_right2, new String[]{Util.formatQny(data.size())})} ;
			activity.setMainTitleRight(str);

			// STEP. 리스트를 다시 설정한다.
			if (scroll) {
				// 기존 값을 유지하면서 갱신
				((ListAdapter)list.getAdapter()).setSrc(data) ;
				((ListAdapter)list.getAdapter()).notifyDataSetChanged() ;
			} else {
				// 목록의 처음으로 갱신
				ListAdapter listAdapter = new ListAdapter(activity, R.layout.page_goods_pay_row, data) ;
				list.setAdapter(listAdapter);
			}
			// Forces a redraw after the adapter or its data changes.
			list.invalidate() ;

		} catch (Exception e) {
		}
	}

	/**
	 * 그룹 설정
	 */
	void resetGroup() {
		// Walks the rows in their current order and marks the first row of each run of equal group
		// names with GROUP_NM and the run's length in GROUP_CNT. For names A, A, B: row 0 gets A
		// and 2, row 2 gets B and 1, and row 1 gets neither. Only adjacent equal names merge, so
		// the rows need to arrive already ordered by sort.
		String oldGroupName = null ;
		int groupCnt = 0 ;
		Map oldInfo = null ;
		for (int i = 0 ; i < data.size() ; i++) {
			// STEP. 현재 위치에 해당하는 데이터를 읽어온다.
			Map info = data.get(i) ;
			// By default the group name is the sort column's value; the branches then keep the
			// category name, bucket goods names by their first character, or map the pay date
			// through Util.getPayDateSort.
			String groupName = MapUtil.getString(info, sort) ;
			if (SORT_CD[0].equalsIgnoreCase(sort)) {
				groupName = MapUtil.getString(info, "CATEGORY_NM") ;
			} else if (SORT_CD[1].equalsIgnoreCase(sort)) {
				// charAt(0) needs a non-empty goods name in every row when sorting by name.
				groupName = Util.getGoodsNameSort(groupName.charAt(0)) ;
			} else if (SORT_CD[2].equalsIgnoreCase(sort)) {
				groupName = Util.getPayDateSort(groupName) ;
			}

			// STEP. 바로전 정보와 다를 경우에는 그룹 설정
			if (!StringUtil.equals(groupName, oldGroupName)) {
				info.put("GROUP_NM", groupName) ;
				if (oldInfo != null) {
					oldInfo.put("GROUP_CNT", String.valueOf(groupCnt)) ;
					groupCnt = 0 ;
				}
				oldInfo = info ;
			}
			// Counts this row in the current group, after any reset for a new group.
			groupCnt ++ ;
			oldGroupName = groupName ;

			// 마지막 그룹 설정
			if (i == data.size() -1) {
				oldInfo.put("GROUP_CNT", String.valueOf(groupCnt)) ;
			}

		}
	}

	/**
	 * SMS로 전송한다.
	 */
	void exportSms() {
		// Reloads the day's rows sorted by category, regardless of the on-screen sort, builds one
		// line per item as the name plus the formatted price in parentheses when there is a price,
		// fills the SMS format with app name, title, list and date, and opens a messaging app
		// through ACTION_VIEW with the sms_body extra.
		List list = null ;
		try {
			list = payDao.getGoodsList(searchDate, SORT_CD[0]) ;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		StringBuffer content = new StringBuffer() ;
		for (int i = 0 ; i < list.size() ; i++) {
			Map m = (Map)list.get(i) ;

			String regYn = MapUtil.getString(m, "REG_YN") ;
			String goodsName = MapUtil.getString(m, "GOODS_NM") ;

			String price = MapUtil.getString(m, "PRICE") ;

			content.append(goodsName) ;
			if (!StringUtil.isEmpty(price)) {
				content.append("(") ;
				content.append(Util.formatAmount(NumberUtil.parseDouble(price))) ;
				content.append(")") ;
			}
			content.append("\n") ;
		}
		String appName = Util.getMessage(R.string.app_name) ;
		String title = Util.getMessage(R.string.pay_title) ;
		String date = Util.formatDate(searchDate) ;
		String text = Util.getMessage(R.string.pay_export_sms_format, new String[] {appName, title, content.toString(), date}) ;

		Intent intent = new Intent(Intent.ACTION_VIEW) ;
		intent.putExtra("sms_body", text) ;
		intent.setType("vnd.android-dir/mms-sms") ;
		activity.startActivity(intent);
	}

	/**
	 * 이메일로 전송한다.
	 */
	void exportEmail() {
		// Uses the same category-sorted rows as the SMS export, but each line is the name, then
		// quantity with unit if present, then price if present, then the pay time, separated by ",
		// ". ACTION_SEND with type message/rfc822 lets mail apps handle the share.
		List list = null ;
		try {
			list = payDao.getGoodsList(searchDate, SORT_CD[0]) ;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		StringBuffer content = new StringBuffer() ;
		for (int i = 0 ; i < list.size() ; i++) {
			Map m = (Map)list.get(i) ;

			String goodsName = MapUtil.getString(m, "GOODS_NM") ;
			String qny = MapUtil.getString(m, "QNY") ;
			String unit = MapUtil.getString(m, "UNIT") ;
			String price = MapUtil.getString(m, "PRICE") ;
			String payDate = MapUtil.getString(m, "PAY_DATE") ;
			String payTime = MapUtil.getString(m, "PAY_TIME") ;

			content.append(goodsName) ;
			if (!StringUtil.isEmpty(qny)) {
				content.append(", ") ;
				content.append(Util.formatQny(NumberUtil.parseInt(qny))) ;
				content.append(unit) ;
			}
			if (!StringUtil.isEmpty(price)) {
				content.append(", ") ;
				content.append(Util.formatAmount(NumberUtil.parseDouble(price))) ;
			}
			content.append(", ") ;
			content.append(Util.formatTime(payTime)) ;
			content.append("\n") ;
		}

		String appName = Util.getMessage(R.string.app_name) ;
		String title = Util.getMessage(R.string.pay_title) ;
		// The email is stamped with the date being viewed, as the SMS is.
		String date = Util.formatDate(searchDate) ;
		// Subject and body get the same four arguments; each format string decides which of them
		// it shows.
		String subject = Util.getMessage(R.string.pay_export_email_title, new String[] {appName, title, content.toString(), date}) ;
		String text = Util.getMessage(R.string.pay_export_sms_format, new String[] {appName, title, content.toString(), date}) ;

		Intent intent = new Intent(Intent.ACTION_SEND) ;
		intent.putExtra(Intent.EXTRA_SUBJECT, subject) ;
		intent.putExtra(Intent.EXTRA_TEXT, text) ;
		intent.setType("message/rfc822") ;
		activity.startActivity(intent);

	}

	/**
	 * 스킨 설정 변경
	 */
	void applyColor() {
		// Passes the theme name from Config to the base page's recoloring, then looks up the
		// subtitle bar's background by theme and image base name.
		String theme = Config.getColor() ;
		super.changeColor(theme) ;

		// 부제목 배경
		View v = activity.findViewById(R.id.layoutSubtitle) ;
		v.setBackgroundResource(Util.getThemeImageResource(theme, "main_bar_today_01")) ;

	}

	/**
	 * 사용자 추가한 구매 내역에 대한 리스트
	 */
	class ListAdapter extends ArrayAdapter implements SlideControlListener {
		Context context ;
		LayoutInflater inflater ;

		List src ;
		int layout ;

		public ListAdapter(Context ctx, int layout, List src) {
			super(ctx, layout) ;
			this.context = ctx ;
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
			this.src = src ;
			this.layout = layout ;
		}
		/**
		 * Used by search(true); the caller still has to call notifyDataSetChanged for the list to
		 * redraw.
		 */
		public void setSrc(List src) {
			this.src = src ;
		}
		public int getCount() {
			return src.size() ;
		}

		public Map getItem(int position) {
			return (Map)src.get(position) ;
		}

		/**
		 * Row ids are just positions, so they change when rows are removed.
		 */
		public long getItemId(int position) {
			return position ;
		}

		/**
		 * A recycled convertView keeps the previous row's text and visibility, so each step below
		 * sets both the shown and the hidden state explicitly.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position ;
			if (convertView == null) {
				convertView = inflater.inflate(layout, parent, false) ;
			}

			Map info = getItem(position) ;

			Map config = BBShoppingMateActivity.getConfig() ;
			String color = Config.getColor() ;

			// STEP. 데이터를 읽어온다.
			String payDate = MapUtil.getString(info, "PAY_DATE") ;
			String payTime = MapUtil.getString(info, "PAY_TIME") ;
			String goodsId = MapUtil.getString(info, "GOODS_ID") ;
			// Rows without a category show the default category name.
			String categoryName = MapUtil.getString(info, "CATEGORY_NM", Util.getMessage(R.string.category_default_name)) ;

			// STEP. 상품이름을 설정한다.
			TextView textGoodsName = (TextView)convertView.findViewById(R.id.textGoodsName) ;
			textGoodsName.setText(MapUtil.getString(info, "GOODS_NM")) ;
			textGoodsName.setTextColor(Util.getThemeColorResource(color, "goods_text")) ;

			// STEP. 카테고리 이름을 설정한다.
			TextView textCategoryName = (TextView)convertView.findViewById(R.id.textCategoryName) ;
			if (displayCategory) {
				textCategoryName.setText(categoryName) ;
				textCategoryName.setTextColor(Util.getThemeColorResource(color, "category_text")) ;
				textCategoryName.setVisibility(View.VISIBLE) ;
			} else {
				textCategoryName.setVisibility(View.GONE) ;
			}

			// STEP. 구매 날짜 정보
			View imageIconMain = convertView.findViewById(R.id.imageIconMain) ;
			TextView textPayYear = (TextView)convertView.findViewById(R.id.textPayYear) ;
			TextView textPayMonth = (TextView)convertView.findViewById(R.id.textPayMonth) ;
			TextView textPayDay = (TextView)convertView.findViewById(R.id.textPayDay) ;
			TextView textPayTime = (TextView)convertView.findViewById(R.id.textPayTime) ;
			// The substrings take the year from characters 0–3 and the day from 6–7, so a date
			// that formats to something non-empty must have at least eight characters.
			String payStr = Util.formatDate(payDate) ;
			if (!StringUtil.isEmpty(payStr)) {
				imageIconMain.setBackgroundResource(Util.getThemeImageResource(color, "comm_row_bg_date_history")) ;
				textPayYear.setText(payDate.substring(0, 4)) ;
				textPayMonth.setText(Util.getMonthString(payDate)) ;
				textPayDay.setText(payDate.substring(6, 8)) ;
				textPayDay.setTextColor(Util.getThemeColorResource(color, "category_text")) ;

				String text = Util.formatTime(payTime) ;
				textPayTime.setText(text) ;
			} else {
				// Without a date the row uses the plain drawable instead of the themed one and
				// clears every date field.
				imageIconMain.setBackgroundResource(R.drawable.comm_row_bg_date_history) ;
				textPayYear.setText("") ;
				textPayMonth.setText("") ;
				textPayDay.setText("") ;
				textPayTime.setText("") ;
			}

			// STEP. 수량 설정
			View layoutDetail = convertView.findViewById(R.id.layoutDetail) ;
			View layoutQny = convertView.findViewById(R.id.layoutQny) ;
			// Shows quantity followed by unit, with a themed icon, only when quantity tracking is
			// on.
			if (itemPropQny) {
				View imageQny = convertView.findViewById(R.id.imageQny) ;
				imageQny.setBackgroundResource(Util.getThemeImageResource(color, "detail_ico_reserves")) ;
				TextView textQny = (TextView)convertView.findViewById(R.id.textQny) ;
				int qny = MapUtil.getInt(info, "QNY") ;
				textQny.setText(Util.formatQny(qny) + MapUtil.getString(info, "UNIT")) ;
				layoutQny.setVisibility(View.VISIBLE);
			} else {
				layoutQny.setVisibility(View.GONE);
			}
			// STEP. 가격
			View layoutPrice = convertView.findViewById(R.id.layoutPrice) ;
			if (itemPropPrice) {
				TextView textCurrencySymbol = (TextView)convertView.findViewById(R.id.textCurrencySymbol) ;
				textCurrencySymbol.setTextColor(Util.getThemeColorResource(color, "category_text")) ;
				textCurrencySymbol.setText(Config.getCurrencySymbol()) ;
				TextView textPrice = (TextView)convertView.findViewById(R.id.textPrice) ;
				double price = MapUtil.getDouble(info, "PRICE") ;
				textPrice.setText(Util.formatAmount(price)) ;
				layoutPrice.setVisibility(View.VISIBLE);
			} else {
				layoutPrice.setVisibility(View.GONE);
			}
			// When both quantity and price are off, the whole detail area is hidden.
			if (!itemPropQny && !itemPropPrice) {
				layoutDetail.setVisibility(View.GONE) ;
			} else {
				layoutDetail.setVisibility(View.VISIBLE) ;
			}

			// STEP. 마크 정보를 설정한다.
			final List<View> imageAniList = new ArrayList<View>() ;
			View imageFavorite = convertView.findViewById(R.id.imageFavorite) ;
			View imageDiscount = convertView.findViewById(R.id.imageDiscount) ;
			View imageCoupon = convertView.findViewById(R.id.imageCoupon) ;
			View imageMemo = convertView.findViewById(R.id.imageMemo) ;
			View imageImportant = convertView.findViewById(R.id.imageImportant) ;

			// 중요
			if (MapUtil.getBoolean(info, "REQ_YN")) {
				imageImportant.setBackgroundResource(Util.getThemeImageResource(color, "row_mk_ico_impo")) ;
				imageImportant.setVisibility(View.VISIBLE) ;
				imageAniList.add(imageImportant) ;
			} else {
				imageImportant.setVisibility(View.GONE) ;
			}

			// 메모
			if (!StringUtil.isEmpty(MapUtil.getString(info, "MEMO"))) {
				imageMemo.setBackgroundResource(Util.getThemeImageResource(color, "row_mk_ico_memo")) ;
				imageMemo.setVisibility(View.VISIBLE) ;
				imageAniList.add(imageMemo) ;
			} else {
				imageMemo.setVisibility(View.GONE) ;
			}

			// STEP. 마크 애니메이션
			for (int i = 0 ; i < imageAniList.size() ; i++) {
				final View v = imageAniList.get(i) ;
				final int idx = i ;
				v.post(new Runnable() {
					public void run() {
						Animation ani = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top) ;
						ani.setStartOffset(idx*250);
						ani.setDuration(500);
						v.startAnimation(ani);
					}
				});
			}

			// STEP. 구매여부를 가져온다.
			String regYn = MapUtil.getString(info, "REG_YN") ;
			String groupName = MapUtil.getString(info, "GROUP_NM") ;

			// STEP. 그룹이 있는 경우에는 제목에 나타낸다.
			View layoutRowTitle = convertView.findViewById(R.id.layoutRowTitle);
			// Only rows that resetGroup marked as group heads show the title bar, with the group
			// name and its GROUP_CNT row count.
			if (!StringUtil.isEmpty(groupName)) {
				layoutRowTitle.setVisibility(View.VISIBLE);
				layoutRowTitle.setBackgroundResource(Util.getThemeImageResource(color, "his_bar_ym"));
				TextView textRowTitle = (TextView)convertView.findViewById(R.id.textRowTitle) ;
				TextView textRowTitleRight = (TextView)convertView.findViewById(R.id.textRowTitleRight) ;
				textRowTitle.setText(groupName);
				int cnt = MapUtil.getInt(info, "GROUP_CNT") ;
				textRowTitleRight.setText(Util.getMessage(R.string.goods_subtitle_right, new String[] {Util.formatQny(cnt)})) ;
			} else {
				layoutRowTitle.setVisibility(View.GONE);
			}

			// STEP. 버튼 설정
			LinearLayout scrollContent = (LinearLayout)convertView.findViewById(R.id.scrollContent) ;
			View layoutRowButtonLeft = convertView.findViewById(R.id.layoutRowButtonLeft) ;
			layoutRowButtonLeft.setVisibility(View.INVISIBLE);
			View layoutRowButtonRight = convertView.findViewById(R.id.layoutRowButtonRight) ;
			layoutRowButtonRight.setVisibility(View.INVISIBLE);
			View imageRowRight = convertView.findViewById(R.id.imageRowRight);
			imageRowRight.setVisibility(View.INVISIBLE);
			View imageRowLeft = convertView.findViewById(R.id.imageRowLeft);
			imageRowLeft.setVisibility(View.INVISIBLE);
			View[] views = {scrollContent, layoutRowButtonLeft, layoutRowButtonRight, imageRowLeft, imageRowRight} ;
			int[] colorRowLeftRes = null ;
			int[] imageRowLeftRes = null ;
			int[] colorRowRightRes = {Util.getThemeColorResource(color, "list_button_del")} ;
			int[] imageRowRightRes = {R.drawable.comm_btn_del} ;
			FrameLayout layoutSlideControl = (FrameLayout)convertView.findViewById(R.id.layoutSlideControl) ;
			SlideControlView scView = new SlideControlView(convertView.getContext(), views, colorRowLeftRes, colorRowRightRes, imageRowLeftRes, imageRowRightRes, this, pos) ;
			// A recycled convertView still holds the control of its last bind, which goes first.
			layoutSlideControl.removeAllViews() ;
			layoutSlideControl.addView(scView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT)) ;

			// STEP. 너비 조절
			View layoutContent = convertView.findViewById(R.id.layoutContent) ;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutContent.getLayoutParams() ;
			// The content is as wide as the screen minus DisplayUtil.toPixel(6), and the slide
			// control starts scrolled by its left width.
			params.width = DisplayUtil.getScreenWidthPixel() - DisplayUtil.toPixel(6) ;
			scView.scrollX(scView.getLeftWidth()) ;

			return convertView ;
		}
		/**
		 * Handles right-side action 0 as delete. The date, time and goods id are captured as
		 * finals for the dialog callbacks, and the dialog is built in a Runnable posted to
		 * activity.handler. Confirming removes the record by those three keys, shows a notice, and
		 * reloads with search(true) to keep the scroll position.
		 */
		public void actionPerformed(int pos, boolean isLeft, int actionIdx) {
			Map info = getItem(pos) ;
			Map config = BBShoppingMateActivity.getConfig() ;

			// STEP. 데이터를 읽어온다.
			final String payDate = MapUtil.getString(info, "PAY_DATE") ;
			final String payTime = MapUtil.getString(info, "PAY_TIME") ;
			final String goodsId = MapUtil.getString(info, "GOODS_ID") ;

			if (!isLeft) {
				if (actionIdx == 0) {
					Log.d("gbs", "Delete : " + actionIdx) ;
					activity.handler.post(new Runnable() {
						public void run() {
							AlertDialog dialog = new AlertDialog.Builder(activity)
							.setMessage(R.string.msg_confirm_delete)
							.setPositiveButton(
									activity.getString(R.string.button_okay),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											try {
												payDao.removePay(payDate, payTime, goodsId) ;

												activity.showAlertBox(3, Util.getMessage(R.string.msg_pay_delete)) ;

												// Reloads and regroups so the group counts reflect
												// the removed row.
												search(true) ;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									})
									.setNegativeButton(
											activity.getString(R.string.button_cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create();
							dialog.show() ;

						}
					});

				}
			}
		}
	}
}
