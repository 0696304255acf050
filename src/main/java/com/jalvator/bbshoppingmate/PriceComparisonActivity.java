/*
 * Runs a screen that compares up to four items, A to D, by unit price: the price divided by the
 * first quantity and then by the count. A pop-up editor shows one item at a time. Its fields write
 * into per-item arrays indexed by itemType, and calculateUnitPrice refreshes that item's unit
 * price. switchItem saves the open item and loads another, and it must run before the listeners
 * that index by itemType. Closing the editor runs showCompareLayout, which ranks the items, marks
 * the cheapest and flips each card between its add side and its detail side.
 */
package com.jalvator.bbshoppingmate;

import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalvator.android.common.animation.DisplayNextView;
import com.jalvator.android.common.animation.Flip3dAnimation;
import com.jalvator.android.common.util.AlertUtil;
import com.jalvator.commons.util.NumberUtil;
import com.jalvator.commons.util.StringUtil;

public class PriceComparisonActivity extends Activity { 
	
    /**
     * Indices into every per-item array and view array. They run 0 to 3 in on-screen order, so
     * adding 1 moves to the next item, and anything above ITEM_D means the last item is done.
     */
    private final static int ITEM_A = 0;
    private final static int ITEM_B = 1;
    private final static int ITEM_C = 2;
    private final static int ITEM_D = 3;
	
	/**
	 * Per-item cards shown while an item has no unit price; showCompareLayout flips each one with
	 * the matching layoutDetail entry.
	 */
	View[] layoutAdd;
	Button btnAddA;
	Button btnAddB;
	Button btnAddC;
	Button btnAddD;
	Button[] btnAdd;
	
	/**
	 * layoutMain only gives the item count for the ranking loops. layoutDetail holds each item's
	 * result row, and tapping a row reopens the editor for that item.
	 */
	View[] layoutMain;
	View[] layoutDetail;
	View[] imageBest;
	View[] imageItemType;
	
	/**
	 * The pop-up editor, shared by all four items; its fields show the item in itemType.
	 */
	View layoutEdit;
	View[] layoutEditBtn;
	Button btnEditClose;
	Button btnEditA;
	Button btnEditB;
	Button btnEditC;
	Button btnEditD;
	Button[] btnEdit;
	Button btnEditUnit;
	Button btnEditClear;
	Button btnEditGoodsNameCover;
	Button btnEditQny2Cover;
	Button btnEditQny2Plus;
	Button btnEditQny2Minus;
	TextView textEditGoodsName;
	EditText editEditGoodsName;
	EditText editEditPrice;
	TextView textEditPrice;
	EditText editEditQny1;
	TextView textEditQny1;
	EditText editEditQny2;
	TextView textEditQny2;
	TextView textEditUnit;
	TextView textEditCurrency;
	TextView textEditUnitPrice;
	
	TextView[] textGoodsName;
	TextView[] textPrice;
	TextView[] textQny1;
	TextView[] textQny2;
	TextView[] textUnit;
	TextView[] textResultPrice;
	
	Button btnCancel;
	Button btnClear;
	
	/**
	 * The title currently highlighted, kept so that highlighting another title first resets this
	 * one.
	 */
	TextView textFocusedTitle;
	
	/**
	 * Used only to post the delayed first opening of the editor.
	 */
	Handler handler;
	
	/**
	 * Theme name passed to every Util theme lookup; read once in onCreate.
	 */
	String color;
	
	// unit
	int unitIdx = 0;
	/**
	 * Unit label chosen in showUnitSelect. It is one value for all four items and stays empty
	 * until a unit is picked.
	 */
	String unit = "";
	
	// item
	int itemType = -1;
	/**
	 * Per-item state, each array indexed by itemType, which starts at -1 until switchItem sets it.
	 * A price or unit price of 0 means the item is empty. qny2s starts at 1 and is kept at 1 or
	 * more because it divides the price.
	 */
	String[] goodsNames = new String[4];
	float[] qny1s = new float[4];
	int[] qny2s = new int[] {1, 1, 1, 1};
	double[] prices = new double[4];
	double[] unitPrices = new double[4];
	
	/**
	 * Turns on once the name cover is tapped. From then on, focus opens on the name field instead
	 * of the price field, and nothing in this class sets it back to false.
	 */
	boolean useGoodsName = false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        color = Config.getColor();
        setContentView(R.layout.price_comparison);
        
        // add popup
        layoutEdit = findViewById(R.id.layoutEdit);
        btnEditClose = (Button)findViewById(R.id.btnEditClose);
        btnEditClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeEdit();
			}
        });
        btnEditA = (Button)findViewById(R.id.btnEditA);
        btnEditA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchItem(ITEM_A);
			}
        });
        btnEditB = (Button)findViewById(R.id.btnEditB);
        btnEditB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchItem(ITEM_B);
			}
        });
        btnEditC = (Button)findViewById(R.id.btnEditC);
        btnEditC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchItem(ITEM_C);
			}
        });
        btnEditD = (Button)findViewById(R.id.btnEditD);
        btnEditD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchItem(ITEM_D);
			}
        });
        // The buttons and their containers are grouped into arrays so the tabs can be styled by
        // index. The enable and disable calls below read these arrays, so they must come after
        // them.
        btnEdit = new Button[] {btnEditA, btnEditB, btnEditC, btnEditD};
        layoutEditBtn = new View[] {findViewById(R.id.layoutEditBtnA), findViewById(R.id.layoutEditBtnB)
        		, findViewById(R.id.layoutEditBtnC), findViewById(R.id.layoutEditBtnD)};
        btnEditGoodsNameCover = (Button)findViewById(R.id.btnEditGoodsNameCover);
        btnEditGoodsNameCover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnEditGoodsNameCover.setVisibility(View.GONE);
        		useGoodsName = true;
        		editEditGoodsName.requestFocus();
        		Util.showVirturalKeyboard(PriceComparisonActivity.this);
			}
        });
        // Starting look: A is the active, wider tab and B to D use the unpriced style. This
        // matches the itemType that the first showEdit(ITEM_A) selects.
        enableItemTypeButton(ITEM_A);
        disableItemTypeButtonType2(ITEM_B);
        disableItemTypeButtonType2(ITEM_C);
        disableItemTypeButtonType2(ITEM_D);
        
        btnEditUnit = (Button)findViewById(R.id.btnEditUnit);
        btnEditUnit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUnitSelect();
			}
        });
        btnEditClear = (Button)findViewById(R.id.btnEditClear);
        btnEditClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearItem();
			}
        });
        
        btnEditQny2Plus = (Button)findViewById(R.id.btnEditQny2Plus);
        btnEditQny2Plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count has no upper bound. The field text and unit price refresh at once
				// instead of waiting for a focus change.
				qny2s[itemType]++;
				editEditQny2.setText(String.valueOf(qny2s[itemType]));
				calculateUnitPrice();
				// setTitleFocus is called directly because requestFocus fires no focus listener
				// when the count field already has focus.
				setTitleFocus(textEditQny2, true);
				editEditQny2.requestFocus();
			}
        });
        btnEditQny2Minus = (Button)findViewById(R.id.btnEditQny2Minus);
        btnEditQny2Minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qny2s[itemType]--;
				// Clamps at 1 so the divisor never reaches 0; for example, 1 minus 1 gives 0,
				// which is set back to 1.
				if (qny2s[itemType] < 1) qny2s[itemType] = 1;
				editEditQny2.setText(String.valueOf(qny2s[itemType]));
				calculateUnitPrice();
				setTitleFocus(textEditQny2, true);
				editEditQny2.requestFocus();
			}
        });
        
        textEditGoodsName = (TextView)findViewById(R.id.textEditGoodsName);
        textEditQny1 = (TextView)findViewById(R.id.textEditQny1);
        textEditQny2 = (TextView)findViewById(R.id.textEditQny2);
        textEditPrice = (TextView)findViewById(R.id.textEditPrice);
        textEditUnitPrice = (TextView)findViewById(R.id.textUnitPrice);
        editEditPrice = (EditText)findViewById(R.id.editEditPrice);
        // Runs on both gaining and losing focus, so the typed price is stored and the unit price
        // redrawn each time focus moves in or out of this field.
        editEditPrice.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setTitleFocus(textEditPrice, hasFocus);
				String txt = editEditPrice.getEditableText().toString().trim();
				prices[itemType] = NumberUtil.parseDouble(txt);
				calculateUnitPrice();
			}
        });
        textEditPrice.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
					String txt = editEditPrice.getEditableText().toString().trim();
					prices[itemType] = NumberUtil.parseDouble(txt);
					calculateUnitPrice();
					txt = textEditPrice.getText().toString();
					if (StringUtil.isEmpty(txt)) {
						AlertUtil.alert(PriceComparisonActivity.this, Util.getMessage(R.string.common_price_input), Util.getMessage(R.string.button_okay));
					} else {
						setTitleFocus(editEditQny1, true);
					}
					result = true;
				}
				return result;
			}
        });
        
        editEditGoodsName = (EditText)findViewById(R.id.editEditGoodsName);
        editEditGoodsName.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setTitleFocus(textEditGoodsName, hasFocus);
				// The name listener skips storing while itemType is still -1. The other field
				// listeners index the arrays directly and expect switchItem to have run.
				if (itemType >= 0) {
					String txt = editEditGoodsName.getEditableText().toString().trim();
					goodsNames[itemType] = txt;
				}
			}
        });
        textEditGoodsName.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
					setTitleFocus(textEditPrice, true);
					result = true;
				}
				return result;
			}
        });
        
        editEditQny1 = (EditText)findViewById(R.id.editEditQny1);
        // Like the price field, this stores the first quantity on every focus change. No floor
        // applies here because calculateUnitPrice treats 0 or less as 1.
        editEditQny1.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setTitleFocus(textEditQny1, hasFocus);
				String txt = editEditQny1.getEditableText().toString().trim();
				qny1s[itemType] = NumberUtil.parseFloat(txt);
				calculateUnitPrice();
			}
        });
        // Next or Done stores the quantity and moves to the next item, for example from ITEM_C (2)
        // to ITEM_D (3). From ITEM_D the sum is 4, which is above ITEM_D, so the editor closes and
        // the comparison shows instead.
        editEditQny1.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
					String txt = editEditQny1.getEditableText().toString().trim();
					qny1s[itemType] = NumberUtil.parseFloat(txt);
					calculateUnitPrice();
					result = true;
					int iType = itemType + 1;
					if (iType > ITEM_D) {
						closeEdit();
					} else {
						switchItem(iType);
					}
				}
				return result;
			}
        });
        
        editEditQny2 = (EditText)findViewById(R.id.editEditQny2);
        editEditQny2.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setTitleFocus(textEditQny2, hasFocus);
				String txt = editEditQny2.getEditableText().toString().trim();
				// An empty or zero count is stored as 1, as it divides the price.
				qny2s[itemType] = Math.max(1, NumberUtil.parseInt(txt));
				calculateUnitPrice();
			}
        });
        // Same advance-or-close step as the first quantity field, after storing the count with the
        // same floor of 1.
        editEditQny2.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
					String txt = editEditQny2.getEditableText().toString().trim();
					qny2s[itemType] = Math.max(1, NumberUtil.parseInt(txt));
					calculateUnitPrice();
					result = true;
					int iType = itemType + 1;
					if (iType > ITEM_D) {
						closeEdit();
					} else {
						switchItem(iType);
					}
				}
				return result;
			}
        });
        
        textEditCurrency = (TextView)findViewById(R.id.textEditCurrency);
        textEditCurrency.setText(Config.getCurrencySymbol());
        
        textEditUnit = (TextView)findViewById(R.id.textEditUnit);
        
        // add edit panel
        layoutAdd = new View[] {findViewById(R.id.layoutAddA), findViewById(R.id.layoutAddB)
        		, findViewById(R.id.layoutAddC), findViewById(R.id.layoutAddD)};
        btnAddA = (Button)findViewById(R.id.btnAddA);
        btnAddA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEdit(ITEM_A);
			}
        });
        btnAddB = (Button)findViewById(R.id.btnAddB);
        btnAddB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEdit(ITEM_B);
			}
        });
        btnAddC = (Button)findViewById(R.id.btnAddC);
        btnAddC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEdit(ITEM_C);
			}
        });
        btnAddD = (Button)findViewById(R.id.btnAddD);
        btnAddD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEdit(ITEM_D);
			}
        });
        btnAdd = new Button[] {btnAddA, btnAddB, btnAddC, btnAddD};
        
        // display compare panel
        layoutMain = new View[] {findViewById(R.id.layoutMainA), findViewById(R.id.layoutMainB)
        		, findViewById(R.id.layoutMainC), findViewById(R.id.layoutMainD)};
        layoutDetail = new View[] {findViewById(R.id.layoutDetailA), findViewById(R.id.layoutDetailB)
        		, findViewById(R.id.layoutDetailC), findViewById(R.id.layoutDetailD)};
        // idx is a fresh final copy for each pass, so each row's listener opens its own item.
        for (int i = 0; i < layoutDetail.length; i++) {
        	final int idx = i;
	        layoutDetail[idx].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showEdit(idx);
				}
	        });
        }
        imageBest = new View[] {findViewById(R.id.imageBestA), findViewById(R.id.imageBestB)
        		, findViewById(R.id.imageBestC), findViewById(R.id.imageBestD)};
        imageItemType = new View[] {findViewById(R.id.imageItemTypeA), findViewById(R.id.imageItemTypeB)
        		, findViewById(R.id.imageItemTypeC), findViewById(R.id.imageItemTypeD)};
        
        textGoodsName = new TextView[] {(TextView)findViewById(R.id.textGoodsNameA), (TextView)findViewById(R.id.textGoodsNameB)
        		, (TextView)findViewById(R.id.textGoodsNameC), (TextView)findViewById(R.id.textGoodsNameD)};
        textPrice = new TextView[] {(TextView)findViewById(R.id.textPriceA), (TextView)findViewById(R.id.textPriceB)
        		, (TextView)findViewById(R.id.textPriceC), (TextView)findViewById(R.id.textPriceD)};
        textQny1 = new TextView[] {(TextView)findViewById(R.id.textQny1A), (TextView)findViewById(R.id.textQny1B)
        		, (TextView)findViewById(R.id.textQny1C), (TextView)findViewById(R.id.textQny1D)};
        textQny2 = new TextView[] {(TextView)findViewById(R.id.textQny2A), (TextView)findViewById(R.id.textQny2B)
        		, (TextView)findViewById(R.id.textQny2C), (TextView)findViewById(R.id.textQny2D)};
        
        textUnit = new TextView[] {(TextView)findViewById(R.id.textUnitA), (TextView)findViewById(R.id.textUnitB)
        		, (TextView)findViewById(R.id.textUnitC), (TextView)findViewById(R.id.textUnitD)};
        textResultPrice = new TextView[] {(TextView)findViewById(R.id.textResultPriceA), (TextView)findViewById(R.id.textResultPriceB)
        		, (TextView)findViewById(R.id.textResultPriceC), (TextView)findViewById(R.id.textResultPriceD)};
        
        // close
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
        });
        btnClear = (Button)findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllItem();
			}
        });
        
        // Runs after all views are found, because applyColor styles fields assigned above.
        applyColor();
        
        // unit is still empty here, so the button shows the format text with an empty unit until
        // one is picked.
        String txt = Util.getMessage(R.string.price_comparison_unit_format, new String[] {unit});
		btnEditUnit.setText(txt);
		
		// Opens the editor for A 800 ms after creation. This first showEdit also moves itemType
		// from -1 to ITEM_A.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showEdit(ITEM_A);
			}
		}, 800);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}
    
    @Override
	public void onBackPressed() {
    	// Back goes through close(), so it hides the keyboard and plays the same slide-out as the
    	// cancel button.
    	close();		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK && data != null) {
	            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String text = matches.get(0);
			}
			break;
		}
	}
    
    /**
     * Runs when the editor finishes closing. It fills the text of each priced item and finds the
     * lowest positive unit price. Then it styles every row as best or plain and flips the cards in
     * rank order with staggered delays.
     */
    void showCompareLayout() {
    	
    	// rank items by unit price, ascending; items without a price go last
    	int[] rank = new int[] {-1, -1, -1, -1};
    	
    	double bestPrice = -1; 
    	// g counts the other items whose unit price is greater or equal, so 3 - g is how many are
    	// strictly cheaper, which is the first slot item i may take. Equal prices share a start
    	// slot and the later one takes the next free slot, so all four slots always fill. With
    	// unit prices {2, 1, 0, 1}, item 1 gets slot 0 and item 3 also starts at 0 but lands in
    	// slot 1. Item 0 gets 2 and unpriced item 2 gets 3, giving rank {1, 3, 0, 2}.
    	for (int i = 0; i < layoutMain.length; i++) {
    		int g = 0;
    		for (int j = 0; j < layoutMain.length; j++) {
    			if (i == j) continue;
    			double p1 = unitPrices[i];
    			double p2 = unitPrices[j];
    			p1 = p1 > 0 ? p1 : Double.MAX_VALUE;
    			p2 = p2 > 0 ? p2 : Double.MAX_VALUE;
    			if (p1 <= p2) g++;
    		}
    		int r = 3 - g;
    		for (int k = r; k < 4; k++) {
    			if (rank[k] < 0) {
    				rank[k] = i;
    				break;
    			}
    		}
    		// Unpriced items keep their slot in rank, but their text is not updated and they do
    		// not count toward bestPrice.
    		if (unitPrices[i] <= 0) {
    			continue;
    		}
    		textGoodsName[i].setText(goodsNames[i]);
    		textPrice[i].setText(Config.getCurrencySymbol() + Util.formatAmount(prices[i]));
    		textQny1[i].setText(Util.formatQny1(qny1s[i]));
    		textQny2[i].setText(String.valueOf(qny2s[i]));
    		// The unit label appears only after a unit has been picked.
    		if (!StringUtil.isEmpty(unit)) {
    			textUnit[i].setText(Util.getMessage(R.string.price_comparison_qny1_format, new String[] {unit}));
    		} else {
    			textUnit[i].setText("");
    		}
    		textResultPrice[i].setText(Util.formatUnitPrice(unitPrices[i]));
    		// bestPrice starts at -1 and ends as the smallest positive unit price. It stays -1
    		// when no item is priced.
    		if (bestPrice < 0 || bestPrice > unitPrices[i]) {
    			bestPrice = unitPrices[i];
    		}
    	}
    	
    	for (int k = 0; k < rank.length; k++) {
    		int i = rank[k];
			textGoodsName[i].setTextColor(Util.getThemeColorResource(color, "goods_text"));
    		// Every item equal to bestPrice gets the best marker, so a tie marks more than one
    		// row. With bestPrice at -1, every row takes the plain style.
    		if (bestPrice > 0 && unitPrices[i] == bestPrice) {
    			imageBest[i].setVisibility(View.VISIBLE);
    			imageBest[i].setBackgroundResource(Util.getThemeImageResource(color, "compare_mk_top_price"));
    			layoutDetail[i].setBackgroundColor(Util.getThemeColorResource(color, "row_background_2_open"));
    			textUnit[i].setTextColor(Util.getThemeColorResource(color, "category_text"));
    			textResultPrice[i].setTextColor(Util.getThemeColorResource(color, "category_text"));
    			imageItemType[i].setBackgroundResource(Util.getThemeImageResource(color, "compare_box_name_" + (i + 1)));
    		}  else {
    			layoutDetail[i].setBackgroundColor(Color.WHITE);
    			textUnit[i].setTextColor(Util.getThemeColorResource(color, "category_text"));
    			textResultPrice[i].setTextColor(Util.getThemeColorResource(color, "category_text"));
    			imageBest[i].setVisibility(View.GONE);
    			// Plain rows use a fixed drawable per index, not the theme lookup used for the
    			// best row.
    			if (i == 0) {
	    			imageItemType[i].setBackgroundResource(R.drawable.compare_box_name_1_p);
	    		} else if (i == 1) {
	    			imageItemType[i].setBackgroundResource(R.drawable.compare_box_name_2_p);
	    		} else if (i == 2) {
	    			imageItemType[i].setBackgroundResource(R.drawable.compare_box_name_3_p);
	    		} else if (i == 3) {
	    			imageItemType[i].setBackgroundResource(R.drawable.compare_box_name_4_p);
	    		}
    		}
    	}
    	
    	for (int k = 0; k < rank.length; k++) {
    		Log.d("gbs", "Rank[" + k + "] : " + rank[k]);
    		int i = rank[k];
    		// Flips start k * 300 ms apart in rank order, so the cheapest card turns first (at 0,
    		// 300, 600 and 900 ms). A card flips only when its visible side does not match its
    		// state: add to detail once priced, and detail back to add once empty.
    		long delay = k * 300;
    		if (unitPrices[i] > 0) {
    			if (layoutAdd[i].getVisibility() == View.VISIBLE) {
    				rotateView(layoutAdd[i], layoutDetail[i], 0, 90, true, delay);
    			}
    		} else {
    			if (layoutDetail[i].getVisibility() == View.VISIBLE) {
    				rotateView(layoutDetail[i], layoutAdd[i], 0, -90, true, delay);
    			}
    		}
    	}
    }
    
	/**
	 * Starts a 250 ms 3D flip on startView about its own centre, after delay ms. Both views and
	 * isFirstImage go to the DisplayNextView listener. The centre comes from the view's current
	 * size, so a 300 by 120 view turns about (150, 60), and the view must already be laid out.
	 */
	private void rotateView(View startView, View endView, float start, float end, boolean isFirstImage, long delay) {
       // Find the center point of image view   
       final float centerX = startView.getWidth() / 2.0f;
       final float centerY = startView.getHeight() / 2.0f;

       // Create a new 3D rotation with the supplied parameter 
       final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
       rotation.setDuration(250);
       rotation.setStartOffset(delay);
       // Keeps the last frame of the flip in place instead of snapping back to the start angle.
       rotation.setFillAfter(true);
       rotation.setInterpolator(new AccelerateInterpolator());
       rotation.setAnimationListener(new DisplayNextView(isFirstImage, startView, endView));  

       if (isFirstImage)  {
    		  startView.startAnimation(rotation);
       } else   {
    		  startView.startAnimation(rotation);
       }

    }
	
    /**
     * Highlights one field title at a time: turning one on first turns the previous
     * textFocusedTitle off, then shows the new title in white on the themed active background.
     * Turning a title off restores the theme title colour but leaves textFocusedTitle pointing at
     * the same view.
     */
    void setTitleFocus(TextView tv, boolean hasFocus) {
    	if (hasFocus) {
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
    
    /**
     * Recomputes only the item in itemType and shows the result in the editor. A price of 0 or
     * less sets the unit price to 0 and shows the placeholder text. Otherwise it divides by the
     * first quantity (treated as 1 when 0 or less) and then by the count: price 1200, quantity 500
     * and count 2 give 1200 / 500 / 2 = 1.2.
     */
    void calculateUnitPrice() {
    	if (prices[itemType] <= 0) {
    		unitPrices[itemType] = 0;
    		textEditUnitPrice.setText(Util.getMessage(R.string.price_comparison_unit_price));
		}  else {
			unitPrices[itemType] = prices[itemType] / (qny1s[itemType] <= 0 ? 1 : qny1s[itemType]) / qny2s[itemType]; 
			textEditUnitPrice.setText(Util.formatUnitPrice(unitPrices[itemType]));
		}
    }
    
    /**
     * Resets only the open item, in both the arrays and the fields, and returns focus to the first
     * field (name or price) with the keyboard up. The count goes back to 1, not 0, so the divisor
     * stays valid.
     */
    void clearItem() {
    	prices[itemType] = 0;
    	qny1s[itemType] = 0;
    	qny2s[itemType] = 1;
    	unitPrices[itemType] = 0;
    	goodsNames[itemType] = "";
    	editEditPrice.setText("");
    	editEditQny1.setText("");
    	editEditQny2.setText("1");
    	editEditGoodsName.setText("");
    	if (useGoodsName) {
    		editEditGoodsName.requestFocus();
    	} else {
    		editEditPrice.requestFocus();
    	}
    	textEditUnitPrice.setText(Util.getMessage(R.string.price_comparison_unit_price));
    	Util.showVirturalKeyboard(this);
    }
    
    void clearAllItem() {
    	for (int i = 0; i < 4; i++) {
			prices[i] = 0;
			qny1s[i] = 0;
			qny2s[i] = 1;
			goodsNames[i] = "";
			// This test comes before unitPrices is zeroed below, so only cards that are showing
			// details flip back to their add side.
			if (unitPrices[i] > 0) {
				rotateView(layoutDetail[i], layoutAdd[i], 0, -90, true, 0);
			}
			unitPrices[i] = 0;
		}
    	enableItemTypeButton(ITEM_A);
    	disableItemTypeButtonType2(ITEM_B);
    	disableItemTypeButtonType2(ITEM_C);
    	disableItemTypeButtonType2(ITEM_D);
    	// itemType is set directly without switchItem, so nothing from the open fields is saved.
    	// Because it is ITEM_A, closeEdit also shrinks toward the top-left corner.
    	itemType = ITEM_A;
    	if (layoutEdit.getVisibility() == View.VISIBLE) {
    		closeEdit();
    	}
    	// The fields are emptied at once while the close animation is still running; when it ends,
    	// showCompareLayout runs on the cleared arrays.
    	editEditPrice.setText("");
    	editEditQny1.setText("");
    	editEditQny2.setText("1");
    	editEditGoodsName.setText("");
    	textEditUnitPrice.setText(Util.getMessage(R.string.price_comparison_unit_price));
    }
    
    /**
     * Fills the editor from the arrays for itemType. A zero price or quantity shows as an empty
     * field rather than 0, while the count always shows because it is at least 1.
     */
    void applyDataToEditLayout() {
    	if (prices[itemType] > 0) {
    		editEditPrice.setText(Util.formatEditNumber(prices[itemType]));
    	} else {
    		editEditPrice.setText("");
    	}
    	if (qny1s[itemType] > 0) {
    		editEditQny1.setText(Util.formatEditNumber(qny1s[itemType]));
    	} else {
    		editEditQny1.setText("");
    	}
    	editEditQny2.setText(String.valueOf(qny2s[itemType]));
    	editEditGoodsName.setText(goodsNames[itemType]);
    	calculateUnitPrice();
    }
    
    /**
     * Choosing the item already open does nothing. On the first call itemType is -1, so nothing is
     * saved. Otherwise each field's text goes to its array, with an empty field stored as 0, an
     * empty name or a count of 1.
     */
    void switchItem(int targetItemType) {
    	if (itemType >= 0 && itemType == targetItemType) return;
    	if (itemType >= 0) {
    		String txt = editEditPrice.getEditableText().toString();
    		if (!StringUtil.isEmpty(txt)) {
    			prices[itemType] = NumberUtil.parseDouble(txt);
    		} else {
    			prices[itemType] = 0;
    		}
    		txt = editEditGoodsName.getEditableText().toString();
    		if (!StringUtil.isEmpty(txt)) {
    			goodsNames[itemType] = txt;
    		} else {
    			goodsNames[itemType] = "";
    		}
    		txt = editEditQny1.getEditableText().toString();
    		if (!StringUtil.isEmpty(txt)) {
    			qny1s[itemType] = NumberUtil.parseFloat(txt);
    		} else {
    			qny1s[itemType] = 0;
    		}
    		txt = editEditQny2.getEditableText().toString();
    		if (!StringUtil.isEmpty(txt)) {
    			qny2s[itemType] = Math.max(1, NumberUtil.parseInt(txt));
    		} else {
    			qny2s[itemType] = 1;
    		}
			calculateUnitPrice();
    		// The tab being left gets the greyed, themed style if it now has a unit price and the
    		// plain style if not, so the tabs show which items are filled.
    		if (unitPrices[itemType] > 0) {
    			disableItemTypeButtonType1(itemType);
    		} else {
    			disableItemTypeButtonType2(itemType);
    		}
    	}
		// itemType may change only after the save above, because the save and calculateUnitPrice
		// write to the slots of the old itemType.
		itemType = targetItemType;
		enableItemTypeButton(itemType);
		applyDataToEditLayout();
        calculateUnitPrice();
    	if (useGoodsName) {
    		editEditGoodsName.requestFocus();
    	} else {
    		editEditPrice.requestFocus();
    	}
    	Util.showVirturalKeyboard(this);
    }
    
    /**
     * Widens the tab's container to weight 3 against 1 for the others, so one active tab among
     * four takes 3 of 6 shares, which is half the row. The cast expects the container's parent to
     * be a LinearLayout.
     */
    void enableItemTypeButton(int type) {
    	View view = layoutEditBtn[type];
    	Button btn = btnEdit[type];
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
		params.weight = 3;
		view.setLayoutParams(params);
        btn.setTextColor(Color.parseColor("#ffffff"));
        btn.setTypeface(btn.getTypeface(), Typeface.BOLD);
        btn.setBackgroundResource(Util.getThemeImageResource(color, "compare_btn_type1_n"));
	}
    
    /**
     * Style for a tab whose item has a unit price: weight 1, grey text, normal type and a themed
     * background.
     */
    void disableItemTypeButtonType1(int type) {
    	View view = layoutEditBtn[type];
    	Button btn = btnEdit[type];
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
		params.weight = 1;
		view.setLayoutParams(params);
        btn.setTextColor(Color.parseColor("#999999"));
        btn.setTypeface(btn.getTypeface(), Typeface.NORMAL);
        btn.setBackgroundResource(Util.getThemeImageResource(color, "compare_btn_type1_p"));
    }
    
    /**
     * Style for a tab whose item has no unit price: weight 1, white text and a fixed background
     * that does not follow the theme.
     */
    void disableItemTypeButtonType2(int type) {
    	View view = layoutEditBtn[type];
    	Button btn = btnEdit[type];
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
		params.weight = 1;
		view.setLayoutParams(params);
        btn.setTextColor(Color.parseColor("#ffffff"));
        btn.setTypeface(btn.getTypeface(), Typeface.NORMAL);
        btn.setBackgroundResource(R.drawable.compare_btn_type1_d);
	}
    
    void close() {
		Util.hideSoftKeyboard(PriceComparisonActivity.this);
		finish();
        // Called straight after finish() so this exit uses slide_out_top for both sides of the
        // transition.
        overridePendingTransition(R.anim.slide_out_top, R.anim.slide_out_top);
    }
    
    /**
     * Selects the item, then grows the editor from that item's corner. The pivots are fractions of
     * the editor's own size: A grows from (0, 0) top-left, B from (1, 0), C from (0, 1) and D from
     * (1, 1). The parameter hides the field, but switchItem has already copied it into the field.
     */
    void showEdit(int itemType) {
    	switchItem(itemType);

    	float pivotX = 0.0f;
    	float pivotY = 0.0f;
    	
       	if (itemType == ITEM_B) {
    		pivotX = 1.0f;
    		pivotY = 0.0f;
    	} else if (itemType == ITEM_C) {
    		pivotX = 0.0f;
    		pivotY = 1.0f;
    	} else if (itemType == ITEM_D) {
    		pivotX = 1.0f;
    		pivotY = 1.0f;
    	}
    	
       	layoutEdit.setVisibility(View.VISIBLE);
       	ScaleAnimation ani = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY );
       	ani.setDuration(400);
       	ani.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Focus and keyboard wait for the 400 ms grow to end plus 200 ms, while the title
				// highlight below is set at once.
				layoutEdit.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (useGoodsName) {
							editEditGoodsName.requestFocus();
						} else {
							editEditPrice.requestFocus();
						}
			    		Util.showVirturalKeyboard(PriceComparisonActivity.this);
					}
				}, 200);
			}
       	});
       	layoutEdit.startAnimation(ani);
       	
        if (useGoodsName) {
	    	setTitleFocus(textEditGoodsName, true);
    	} else {
	    	setTitleFocus(textEditPrice, true);
    	}
    }
    
    /**
     * Shrinks the editor over 400 ms toward the corner of the item in itemType, using the same
     * pivots as showEdit; only at the end is the editor hidden and the comparison rebuilt. It does
     * not copy the fields into the arrays itself, so the comparison uses what the field listeners
     * or switchItem last stored.
     */
    void closeEdit() {
	    Util.hideSoftKeyboard(PriceComparisonActivity.this);
    	float pivotX = 0.0f;
    	float pivotY = 0.0f;
    	
       	if (itemType == ITEM_B) {
    		pivotX = 1.0f;
    		pivotY = 0.0f;
    	} else if (itemType == ITEM_C) {
    		pivotX = 0.0f;
    		pivotY = 1.0f;
    	} else if (itemType == ITEM_D) {
    		pivotX = 1.0f;
    		pivotY = 1.0f;
    	}
    	
       	ScaleAnimation ani = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY );
       	ani.setDuration(400);
       	ani.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
		       	layoutEdit.setVisibility(View.GONE);
		       	showCompareLayout();
			}
       	});
       	layoutEdit.startAnimation(ani);
    }
    
    /**
     * Opens a single-choice list of units with the current unitIdx checked. A pick stores both the
     * index and the text, updates the unit label and the unit button, then dismisses the list.
     * Cancelling leaves the old unit in place, since only the item click changes it.
     */
    void showUnitSelect() {
		final String[] UNIT_CD = getResources().getStringArray(R.array.unit_array);
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(Util.getMessage(R.string.msg_unit_title))
                .setSingleChoiceItems(UNIT_CD, unitIdx, new DialogInterface.OnClickListener() {
                	@Override
					public void onClick(DialogInterface dialog, int which) {
            			unitIdx = which;
            			unit = UNIT_CD[which];
            			String txt = Util.getMessage(R.string.price_comparison_unit_format, new String[] {unit});
        				textEditUnit.setText(unit);
        				btnEditUnit.setText(txt);
        				dialog.dismiss();
					}
                })
                .show();
        alert.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
    }
    
    /**
     * Applies the theme in color to fixed parts of the screen: button images, line and underline
     * colours, the formula box and the title colours. It looks views up by id again, and the edit
     * buttons it styles must already be assigned, which onCreate does before calling it.
     */
    void applyColor() {
    	String theme = color;
		
    	btnCancel.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_close"));
    	btnClear.setBackgroundResource(Util.getThemeImageResource(theme, "comm_btn_del_s"));
    	View v = findViewById(R.id.layoutLine);
    	v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_line"));
    	
    	v = findViewById(R.id.layoutContentMain);
    	v.setBackgroundColor(Util.getThemeColorResource(theme, "goods_text"));
    	
		btnEditQny2Plus.setBackgroundResource(Util.getThemeImageResource(theme, "compare_btn_add_qty"));
		btnEditQny2Minus.setBackgroundResource(Util.getThemeImageResource(theme, "compare_btn_minus_qty"));
		btnEditClose.setBackgroundResource(Util.getThemeImageResource(theme, "compare_btn_mini"));
		
    	v = findViewById(R.id.layoutEditUnderlineGoodsName);
    	v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_underline"));
    	v = findViewById(R.id.layoutEditUnderlinePrice);
    	v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_underline"));
    	v = findViewById(R.id.layoutEditUnderlineQny1);
    	v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_underline"));
    	v = findViewById(R.id.layoutEditUnderlineQny2);
    	v.setBackgroundColor(Util.getThemeColorResource(theme, "popup_underline"));
    	v = findViewById(R.id.layoutFormula);
    	v.setBackgroundResource(Util.getThemeImageResource(theme, "compare_btn_type1_n"));
        TextView tv = (TextView)findViewById(R.id.textEditGoodsName);
        tv.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
        TextView tv1 = (TextView)findViewById(R.id.textEditPrice);
        tv1.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
        TextView tv2 = (TextView)findViewById(R.id.textEditQny1);
        tv2.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
        TextView tv3 = (TextView)findViewById(R.id.textEditQny2);
        tv3.setTextColor(Util.getThemeColorResource(color, "popup_title_text"));
        TextView tv4 = (TextView)findViewById(R.id.textEditFormula1);
        tv4.setTextColor(Util.getThemeColorResource(color, "category_text"));
        TextView tv5 = (TextView)findViewById(R.id.textEditFormula2);
        tv5.setTextColor(Util.getThemeColorResource(color, "category_text"));
        TextView tv6 = (TextView)findViewById(R.id.textEditFormula3);
        tv6.setTextColor(Util.getThemeColorResource(color, "category_text"));
    }
}
