/*
 * Shows a month's purchases grouped by category. search() loads rows through GoodsStatDao, totals
 * their counts and sums, gives up to six slices to a CircleStatView, fills six rank labels with
 * percentages, and binds the rows to ListAdapter. The previous, next and date buttons move
 * searchDate by one month or back to the current month and then search again. The sort dialog
 * switches between count and sum and stores the choice under "STAT_SORT". A toggled panel exports
 * the month's categories by SMS or email. initPage must run before search, because search uses the
 * views that initPage looks up. The totals that search computes are read later by the adapter to
 * work out each row's percentage.
 */
package com.jalvator.bbshoppingmate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvator.commons.util.DateUtil;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.NumberUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GoodsStatPage extends AbstractPage {

  /**
   * Index 0 sorts by count and index 1 by sum, matching the order of the SORT_NM resource entries.
   * The code checks sort against SORT_CD[1] to decide whether it is showing sums.
   */
  final String[] SORT_CD = {"GOODS_CNT", "GOODS_SUM"};
  /**
   * Java runs field initializers after the superclass constructor returns, so this runs after
   * super(activity).
   */
  final String[] SORT_NM = activity.getResources().getStringArray(R.array.stat_sort_array);

  Button btnAdd;
  Button btnDate;
  Button btnPrev;
  Button btnNext;
  Button btnSort;
  View layoutButtonFunction;
  Button btnFunction;
  Button btnExportSms;
  Button btnExportEmail;

  CircleStatView graph;
  ViewGroup layoutGraph;
  TextView textRank1;
  TextView textRank2;
  TextView textRank3;
  TextView textRank4;
  TextView textRank5;
  TextView textRank6;
  TextView textSumCnt;
  TextView textSumPrice;
  ListView list;
  /**
   * Rows from the most recent search. The same list object becomes the adapter's source.
   */
  List<Map> data;

  boolean itemPropPrice;
  int sortIdx = 0;
  /**
   * sort is the code sent to the DAO. sortIdx is the position checked in the sort dialog, and the
   * two are changed together.
   */
  String sort = SORT_CD[sortIdx];
  String searchDate = ""; // YYYYMM

  GoodsStatDao statDao = new GoodsStatDao();

  public GoodsStatPage(BBShoppingMateActivity activity) {
    super(activity);
  }

  /**
   * setMainContentView must come before the findViewById calls. The graph is created in code,
   * sized from a dimension resource, and centred in layoutGraph.
   */
  public void initPage() {
    super.initPage();

    activity.setMainContentView(R.layout.page_goods_stat);
    activity.setMainTitle(Util.getMessage(R.string.stat_title));
    activity.setMainTitleRight(null);

    graph = new CircleStatView(activity);
    int s = (int)activity.getResources().getDimension(R.dimen.dm_stat_circle_graph_size);
    graph.setSize(s);

    layoutGraph = (ViewGroup) activity.findViewById(R.id.layoutGraph);
    layoutGraph.addView(graph, new FrameLayout.LayoutParams(s, s, Gravity.CENTER));
    textRank1 = (TextView) activity.findViewById(R.id.textRank1);
    textRank2 = (TextView) activity.findViewById(R.id.textRank2);
    textRank3 = (TextView) activity.findViewById(R.id.textRank3);
    textRank4 = (TextView) activity.findViewById(R.id.textRank4);
    textRank5 = (TextView) activity.findViewById(R.id.textRank5);
    textRank6 = (TextView) activity.findViewById(R.id.textRank6);
    textSumCnt = (TextView) activity.findViewById(R.id.textSumCnt);
    list = (ListView) activity.findViewById(R.id.list);

    btnDate = (Button) activity.findViewById(R.id.btnDate);
    btnDate.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // Keeps only the first six characters, the YYYYMM form that searchDate holds.
        searchDate = DateUtil.todayDateString().substring(0, 6);
        search();
      }
    });
    btnPrev = (Button) activity.findViewById(R.id.btnPrev);
    btnPrev.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // Appending "01" turns the stored month into a full date on the first day of that month.
        // After stepping one month, the date is cut back to six characters, so January steps back
        // to December of the year before.
        Date d = DateUtil.parse(searchDate + "01");
        searchDate = DateUtil.format(DateUtil.addMonth(d, -1)).substring(0, 6);
        search();
      }
    });
    btnNext = (Button) activity.findViewById(R.id.btnNext);
    btnNext.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        Date d = DateUtil.parse(searchDate + "01");
        searchDate = DateUtil.format(DateUtil.addMonth(d, 1)).substring(0, 6);
        search();
      }
    });

    String today = DateUtil.todayDateString();
    searchDate = today.substring(0, 6);
    btnSort = (Button) activity.findViewById(R.id.btnSort);
    btnSort.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        new AlertDialog.Builder(activity)
          .setTitle(Util.getMessage(R.string.msg_sort_title))
          .setSingleChoiceItems(SORT_NM, sortIdx, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              sortIdx = which;
              sort = SORT_CD[which];
              btnSort.setText(SORT_NM[which]);
              // Saving before searching means the next initPage restores this choice.
              savePreference("STAT_SORT", sort);
              search();
              dialog.dismiss();
            }
          })
          .show();
      }
    });

    layoutButtonFunction = activity.findViewById(R.id.layoutButtonFunction);
    // Tapping the open panel outside its buttons closes it. When the panel is closed, the tap does
    // nothing.
    layoutButtonFunction.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (btnFunction.isSelected()) {
          closeButtonFunction();
        }
      }
    });

    btnFunction = (Button) activity.findViewById(R.id.btnFunction);
    btnFunction.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // The button's selected state is the only record of whether the panel is open, and the
        // panel's visibility follows it.
        btnFunction.setSelected(!btnFunction.isSelected());
        if (btnFunction.isSelected()) {
          layoutButtonFunction.setVisibility(View.VISIBLE);
        } else {
          layoutButtonFunction.setVisibility(View.GONE);
        }
      }
    });
    btnExportSms = (Button) activity.findViewById(R.id.btnExportSms);
    btnExportSms.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        exportSms();
        closeButtonFunction();
      }
    });
    btnExportEmail = (Button) activity.findViewById(R.id.btnExportEmail);
    btnExportEmail.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        exportEmail();
        closeButtonFunction();
      }
    });

    activity.findViewById(R.id.layoutProFeature).setVisibility(View.GONE);

    itemPropPrice = MapUtil.getBoolean(BBShoppingMateActivity.getConfig(), "MANAGE_ITEM_PROP_PRICE", true);
    // If the stored code matches neither SORT_CD entry, the loop leaves sortIdx and the button
    // text as they were.
    sort = loadPreference("STAT_SORT", SORT_CD[0]);
    for (int i = 0; i < SORT_CD.length; i++) {
      if (sort.equalsIgnoreCase(SORT_CD[i])) {
        sortIdx = i;
        btnSort.setText(SORT_NM[i]);
        break;
      }
    }

    // Theme colours are applied before the first search, which fills the list.
    applyColor();
    search();
  }

  public void closePage() {
    super.closePage();
  }

  /**
   * Back always returns to the goods page.
   */
  public void onBackPressed() {
    activity.goGoodsPage();
  }

  void closeButtonFunction() {
    layoutButtonFunction.setVisibility(View.GONE);
    btnFunction.setSelected(false);
  }

  /**
   * These totals are kept as fields because ListAdapter.getView reads them to compute each row's
   * percentage.
   */
  double totalPrice = 0;
  int totalCnt = 0;

  void search() {
    search(false);
  }

  /**
   * When scroll is true, the existing adapter gets the new rows. Otherwise a new adapter replaces
   * it. search() with no argument passes false.
   */
  void search(boolean scroll) {
    try {
      data = statDao.getGoodsList(searchDate, sort);
      Log.d("gbs", "data : " + data);

      btnDate.setText(Util.formatYearMonth(searchDate));

      int cnt;
      double price;

      totalPrice = 0;
      totalCnt = 0;
      List graphData = new ArrayList();
      // Rows 0 to 5 each get their own slice, and every later row is added into slice 5. For
      // example, category sums of 50, 40, 30, 20, 10, 5, 3 and 2 under sum sort give the slices
      // 50, 40, 30, 20, 10, 10.
      for (int i = 0; i < data.size(); i++) {
        Map m = data.get(i);
        price = MapUtil.getDouble(m, "GOODS_SUM");
        cnt = MapUtil.getInt(m, "GOODS_CNT");
        totalPrice += price;
        totalCnt += cnt;

        if (i <= 5) {
          if (SORT_CD[1].equalsIgnoreCase(sort)) {
            graphData.add(new Double(price));
          } else {
            graphData.add(new Double(cnt));
          }
        } else if (i > 5) {
          double oldPrice = 0;
          if (graphData.get(5) != null) {
            oldPrice = (Double)graphData.get(5);
          }
          if (SORT_CD[1].equalsIgnoreCase(sort)) {
            graphData.set(5, new Double(price+oldPrice));
          } else {
            graphData.set(5, new Double(cnt+oldPrice));
          }
        }
      }

      Log.d("gbs", "graphData : " + graphData);
      graph.setValueList(graphData);
      graph.invalidate();

      // sum rank
      cnt = 0;
      TextView[] tvRanks = new TextView[] {
        textRank1, textRank2, textRank3,
        textRank4, textRank5, textRank6
      };
      // This loops over at most six slices. Label 5 always shows the "etc" name, even when there
      // are exactly six categories.
      for (int i = 0; i < graphData.size(); i++) {
        Map m = data.get(i);
        double dvalue = (Double)graphData.get(i);
        String categoryName = MapUtil.getString(m, "CATEGORY_NM", Util.getMessage(R.string.category_default_name));

        if (i >= 5) {
          categoryName = Util.getMessage(R.string.category_etc_name);
        }
        // Casting to int drops the fraction, so a slice of 10 out of a total of 155 gives 6, and
        // the shown percentages can add up to less than 100.
        int per = 0;
        if (SORT_CD[1].equalsIgnoreCase(sort)) {
          per = (int)(dvalue/totalPrice*100);
        } else {
          per = (int)(dvalue/totalCnt*100);
        }
        String text = categoryName + " (" + per + "%)";
        tvRanks[i].setText(text);
        tvRanks[i].setVisibility(View.VISIBLE);
        cnt ++;
      }
      // Labels that got no slice are cleared and hidden, so they take up no space.
      for (int i = cnt; i < 6; i++) {
        tvRanks[i].setText("");
        tvRanks[i].setVisibility(View.GONE);
      }

      // The total line shows the amount with the currency symbol under sum sort, and the count
      // otherwise.
      if (SORT_CD[1].equalsIgnoreCase(sort)) {
        textSumCnt.setText(Util.getMessage(R.string.stat_sum_price_format, new String[] {
          Util.formatAmount(totalPrice),
          Config.getCurrencySymbol()
        }));
      } else {
        textSumCnt.setText(Util.getMessage(R.string.stat_sum_cnt_format, new String[] {
          Util.formatQny(totalCnt)
        }));
      }

      if (scroll) {
        ((ListAdapter)list.getAdapter()).setSrc(data);
        ((ListAdapter)list.getAdapter()).notifyDataSetChanged();
      } else {
        ListAdapter listAdapter = new ListAdapter(activity, R.layout.page_goods_stat_row, data);
        list.setAdapter(listAdapter);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Always asks the DAO for sum order, whatever sort is on screen. Each line reads name(amount).
   * The SMS app is opened through ACTION_VIEW with an sms_body extra.
   */
  void exportSms() {
    List list = null;
    try {
      list = statDao.getGoodsList(searchDate, SORT_CD[1]);
    } catch (Exception e) {
      e.printStackTrace();
    }

    StringBuffer content = new StringBuffer();
    for (int i = 0; i < list.size(); i++) {
      Map m = (Map) list.get(i);

      String categoryName = MapUtil.getString(m, "CATEGORY_NM", Util.getMessage(R.string.category_default_name));
      String price     = MapUtil.getString(m, "GOODS_SUM");

      content.append(categoryName);

      // An empty GOODS_SUM leaves the line as just the category name.
      if (!StringUtil.isEmpty(price)) {
        content.append("(");
        content.append(Util.formatAmount(NumberUtil.parseDouble(price)));
        content.append(")");
      }
      content.append("\n");
    }
    String appName = Util.getMessage(R.string.app_name);
    String title   = Util.getMessage(R.string.pay_title);
    String date    = Util.formatDate(searchDate);
    // The format string gets four arguments: the app name, the title, the category lines and the
    // formatted month.
    String text = Util.getMessage(R.string.pay_export_sms_format, new String[]{ appName, title, content.toString(), date });

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.putExtra("sms_body", text);
    intent.setType("vnd.android-dir/mms-sms");
    activity.startActivity(intent);
  }

  /**
   * Sends the same category rows as an email, dated with the month being viewed.
   */
  void exportEmail() {
    List list = null;
    try {
      list = statDao.getGoodsList(searchDate, SORT_CD[1]);
      Log.d("gbs", "List : " + list);
    } catch (Exception e) {
      e.printStackTrace();
    }

    StringBuffer content = new StringBuffer();

    for (int i = 0; i < list.size(); i++) {
      Map m = (Map) list.get(i);

      // Each row is a category with its purchase count and sum.
      String categoryName = MapUtil.getString(m, "CATEGORY_NM", Util.getMessage(R.string.category_default_name));
      String qny = MapUtil.getString(m, "GOODS_CNT");
      String unit = MapUtil.getString(m, "UNIT", "");
      String price = MapUtil.getString(m, "GOODS_SUM");
      String payTime = MapUtil.getString(m, "PAY_TIME");

      content.append(categoryName);
      // UNIT defaults to an empty string, so a row without a unit shows the count on its own.
      if (!StringUtil.isEmpty(qny)) {
        content.append(", ");
        content.append(Util.formatQny(NumberUtil.parseInt(qny)) + unit);
      }
      if (!StringUtil.isEmpty(price)) {
        content.append(", ");
        content.append(Util.formatAmount(NumberUtil.parseDouble(price)));
      }
      content.append(", ");
      content.append(Util.formatTime(payTime));

      content.append("\n");
    }

    String appName = Util.getMessage(R.string.app_name);
    String title   = Util.getMessage(R.string.pay_title);
    String date    = Util.formatDate(searchDate);
    // The subject and the body are built from the same arguments, but with different format
    // resources.
    String subject = Util.getMessage(R.string.pay_export_email_title, new String[]{ appName, title, content.toString(), date });
    String text    = Util.getMessage(R.string.pay_export_sms_format, new String[]{ appName, title, content.toString(), date });

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
    // The message/rfc822 type is there so that email apps handle this ACTION_SEND.
    intent.setType("message/rfc822");
    activity.startActivity(intent);
  }

  /**
   * The theme name from Config chooses the base colours set by the superclass. It also chooses the
   * subtitle bar image and the colour of the sum area.
   */
  void applyColor() {
    String theme = Config.getColor();
    super.changeColor(theme);

    View v = activity.findViewById(R.id.layoutSubtitle);
    v.setBackgroundResource(Util.getThemeImageResource(theme, "main_bar_today_01"));
    v = activity.findViewById(R.id.layoutSum);
    v.setBackgroundColor(Util.getThemeColorResource(theme, "category_text"));
  }

  /**
   * Keeps its own row list in src and overrides getCount and getItem to read it. The list inside
   * ArrayAdapter, created empty by super(context, layout), is not used for rows.
   */
  class ListAdapter extends ArrayAdapter {

    Context context;
    LayoutInflater inflater;
    List src;
    int layout;

    public ListAdapter(Context context, int layout, List src) {
      super(context, layout);
      this.context = context;
      this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.src = src;
      this.layout = layout;
    }

    /**
     * The caller must call notifyDataSetChanged afterwards for the ListView to redraw, as search
     * does.
     */
    public void setSrc(List src) {
      this.src = src;
    }

    public int getCount() {
      return src.size();
    }

    public Map getItem(int position) {
      return (Map)src.get(position);
    }

    public long getItemId(int position) {
      return position;
    }

    /**
     * Reuses convertView when the ListView supplies one. Rows 0 to 4 get their own rank icon, and
     * row 5 and every later row share the sixth.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = this.inflater.inflate(layout, parent, false);
      }

      Map info = getItem(position);
      String color = Config.getColor();

      View imageIcon = convertView.findViewById(R.id.imageIcon);
      if (position == 0) {
        imageIcon.setBackgroundResource(R.drawable.com_mk_stat_rank_1);
      } else if (position == 1) {
        imageIcon.setBackgroundResource(R.drawable.com_mk_stat_rank_2);
      } else if (position == 2) {
        imageIcon.setBackgroundResource(R.drawable.com_mk_stat_rank_3);
      } else if (position == 3) {
        imageIcon.setBackgroundResource(R.drawable.com_mk_stat_rank_4);
      } else if (position == 4) {
        imageIcon.setBackgroundResource(R.drawable.com_mk_stat_rank_5);
      } else {
        imageIcon.setBackgroundResource(R.drawable.com_mk_stat_rank_6);
      }

      TextView textCategoryName = (TextView)convertView.findViewById(R.id.textCategoryName);
        textCategoryName.setTextColor(Util.getThemeColorResource(color, "category_text"));
      String categoryName = MapUtil.getString(info, "CATEGORY_NM", Util.getMessage(R.string.category_default_name));
      textCategoryName.setText(categoryName);

      TextView textPercent = (TextView)convertView.findViewById(R.id.textPercent);
      textPercent.setTextColor(Util.getThemeColorResource(color, "etc_text"));
      int per = 0;
      // Unlike the rank labels, every row here gets its own percentage, including rows that were
      // merged into the "etc" slice. The totals come from the last search.
      if (SORT_CD[1].equalsIgnoreCase(sort)) {
        double dvalue = MapUtil.getDouble(info, "GOODS_SUM");
        per = (int)(dvalue/totalPrice*100);
      } else {
        double dvalue = MapUtil.getDouble(info, "GOODS_CNT");
        per = (int)(dvalue/totalCnt*100);
      }
      textPercent.setText(per+"%");

      TextView textPrice = (TextView)convertView.findViewById(R.id.textPrice);
      if (SORT_CD[1].equalsIgnoreCase(sort)) {
        textPrice.setText(Util.getMessage(R.string.stat_col_price_format, new String[] {
          Util.formatAmount(MapUtil.getDouble(info, "GOODS_SUM")),
                Config.getCurrencySymbol()
        }));
      } else {
        textPrice.setText(Util.getMessage(R.string.stat_col_cnt_format, new String[] {
          Util.formatQny(MapUtil.getInt(info, "GOODS_CNT"))
        }));
      }

      return convertView;
    }
  }
}
