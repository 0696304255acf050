/*
 * Runs the wish-list page: it shows wished goods split into not-yet-purchased and purchased
 * groups, lets the user add goods by typed or spoken quick input, and acts on single rows through
 * slide buttons. initPage wires every control, reads config and preferences for quick-input mode,
 * display flags and sort order, applies the theme colours, then calls search. search reloads the
 * data list from the wish DAO, tags group headers in it, updates the title counters and total, and
 * rebinds the inner ListAdapter. Row actions, quick input, bulk save and delete change data
 * through the DAOs and then call search again, so the list always comes from a fresh query.
 */
package com.jalvator.bbshoppingmate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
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
import com.jalvator.commons.util.DateUtil;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.NumberUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 물품wish 페이지.
 */  

public class GoodsWishPage extends AbstractPage
{
	/**
	 * Request code for the goods detail screen opened by a row's history button.
	 */
	public static final int REQ_CODE_GOODS_DETAIL = 120;
	public static final int REQ_CODE_GOODS_EDIT = 130;
	
	/**
	 * Sort column codes; each index matches the display label at the same index in SORT_NM, and
	 * sortIdx points into both.
	 */
	final String[] SORT_CD = { "CATEGORY_NM", "GOODS_NM", "PAY_DATE" };
	/**
	 * The field initializer can use activity because the superclass constructor has already run by
	 * the time instance fields are initialized.
	 */
	final String[] SORT_NM = activity.getResources().getStringArray( R.array.wish_sort_array );
	
	ListView list;
	TextView textSubTitle;
	TextView textTotalAmount;
	
	/**
	 * sortIdx and sort stay paired: the sort dialog and initPage set both together, and search
	 * passes sort to the DAO while resetGroup reads the column named by sort.
	 */
	int sortIdx = 0;
	String sort = "";
	
	EditText editQuickInput;
	
	Button btnSort;
	Button btnClear;
	Button btnSave;
	Button btnSave2;
	
	Button btnFunction;
	View layoutButtonFunction;
	Button btnExportSms, btnExportEmail;
	Button btnCompare;

	
	Button btnQuickInputCancel;
	Button btnQuickInputVoice;
	
	View layoutQuickInput;
	Button btnQuickInput;
	
	/**
	 * Rows from the last search, one map per wished item; resetGroup writes GROUP_NM and GROUP_CNT
	 * into these same maps for the adapter to read.
	 */
	List<Map> data;
	
	/**
	 * Display flags read from config in initPage and checked by the adapter on every getView.
	 */
	boolean displayCategory;
	boolean itemPropPrice;
	boolean itemPropQny;
	boolean itemPropMemo;
	
	/**
	 * Row position recorded when the edit screen is opened from a row's slide button.
	 */
	int selectedRowIdx = 0;
	
	GoodsManagementDao managementDao = new GoodsManagementDao();
	GoodsWishDao wishDao = new GoodsWishDao();
	
	public GoodsWishPage( BBShoppingMateActivity activity )
	{
		super( activity );
	}
	
	public void initPage()
	{
		super.initPage();
		
		// Records this page as the one to start on next time.
		Util.savePreference("START_PAGE", "WISH");
		
		activity.setMainContentView( R.layout.page_goods_wish );
		activity.setMainTitle( Util.getMessage( R.string.wish_title ) );
		
		list = (ListView)activity.findViewById( R.id.list );
		textTotalAmount = (TextView)activity.findViewById(R.id.textTotalAmount);
		
		btnSort = (Button)activity.findViewById( R.id.btnSort );
		btnSort.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Single-choice dialog preselects the current sortIdx; picking an entry saves it
				// under WISH_SORT and reruns search with a new adapter, so the list returns to the
				// top.
				new AlertDialog.Builder( activity )
				.setTitle( Util.getMessage( R.string.msg_sort_title ) )
				.setSingleChoiceItems( SORT_NM, sortIdx, new DialogInterface.OnClickListener()
				{
	        		public void onClick( DialogInterface dialog, int which )
	        		{
	        			sortIdx = which;
	        			sort = SORT_CD[ which ];
	        			btnSort.setText( SORT_NM[which] );
	        			
	        			GoodsWishPage.savePreference( "WISH_SORT", sort );
	        			search();
	        			
	        			dialog.dismiss();
	        		}
	        	})
	        	.show();
			}
		});
		btnSort.setText( activity.getResources().getStringArray( R.array.goods_sort_array )[sortIdx] );
		
		btnClear = (Button)activity.findViewById(R.id.btnClear );
		btnClear.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Asks for confirmation first; only the positive button calls deleteAll.
				AlertDialog dialog = new AlertDialog.Builder( activity )
    				.setMessage( R.string.msg_confirm_delete )
    				.setPositiveButton( activity.getString( R.string.button_okay ),
    					new DialogInterface.OnClickListener() {
    						public void onClick( DialogInterface dialog, int which )
    						{
    							deleteAll();
    						}
    					})
    				.setNegativeButton( activity.getString( R.string.button_cancel ),
    					new DialogInterface.OnClickListener() {
    						public void onClick( DialogInterface dialog, int which )
    						{
    							dialog.dismiss();
    						}
    					}).create();
    			dialog.show();
			}
		});
			
		
		btnSave = (Button)activity.findViewById( R.id.btnSave );
		btnSave.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				save();
			}
		});
		
		btnSave2 = (Button)activity.findViewById( R.id.btnSave2 );
		btnSave2.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				save();
			}
		});
		
		layoutButtonFunction = activity.findViewById( R.id.layoutButtonFunction );
		// Tapping the function panel's background closes the panel while the function button is
		// selected.
		layoutButtonFunction.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if( btnFunction.isSelected() )
				{
					closeButtonFunction();
				}
			}
		});
		
		
		btnFunction = (Button)activity.findViewById( R.id.btnFunction );
		btnFunction.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The function button's selected state is the open/closed flag for the panel;
				// onBackPressed and closeButtonFunction read and reset it.
				btnFunction.setSelected( ! btnFunction.isSelected() );
				if( btnFunction.isSelected() )
				{
					layoutButtonFunction.setVisibility( View.VISIBLE );
				}
				else
				{
					layoutButtonFunction.setVisibility( View.GONE );
				}
				
			}
		});
		
		btnExportSms = (Button)activity.findViewById(R.id.btnExportSms );
		btnExportSms.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				exportSms();
				closeButtonFunction();
			}
		});
		
		btnExportEmail = (Button)activity.findViewById(R.id.btnExportEmail );
		btnExportEmail.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				exportEmail();
				closeButtonFunction();
			}
		});
		
		btnCompare = (Button)activity.findViewById(R.id.btnCompare );
		btnCompare.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick( View v )
			{
				Intent intent = new Intent( activity, PriceComparisonActivity.class );
				
				activity.startActivity( intent );
				activity.overridePendingTransition( R.anim.slide_in_top, R.anim.slide_in_top );
				closeButtonFunction();
			}
		});
		
		layoutQuickInput = activity.findViewById( R.id.layoutQuickInput );
		
		editQuickInput = (EditText)activity.findViewById( R.id.editQuickInput );
		// Returning false leaves the IME's own handling of the action in place after the text has
		// been processed.
		editQuickInput.setOnEditorActionListener( new TextView.OnEditorActionListener()
		{
	        public boolean onEditorAction( TextView view, int event_id, KeyEvent event )
	        {
	            if( event_id == EditorInfo.IME_ACTION_DONE )
	            {
	            	onEditDoneQuickInput( editQuickInput.getText().toString() );
	            }
	            return false;
	        }
	    });
		
		btnQuickInputCancel = (Button)activity.findViewById( R.id.btnQuickInputCancel );
		btnQuickInputCancel.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick( View v ) 
			{
				clearQuickInputText();
			}
		});
		
		btnQuickInputVoice = (Button)activity.findViewById( R.id.btnQuickInputVoice );
		btnQuickInputVoice.setOnClickListener( new View.OnClickListener() 
		{
            @Override
            public void onClick( View view )
            {
                Intent intent = new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH );
                intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM );

                try
                {
                    // Request code 12 starts speech recognition; the field is emptied once the
                    // recognizer starts, and if no recognizer activity exists the exception is
                    // swallowed and nothing changes.
                    activity.startActivityForResult( intent, 12 );
                    editQuickInput.setText("");
                    
                }
                catch( ActivityNotFoundException a )
                {
                }
            }
        });
		
		
		btnQuickInput = (Button)activity.findViewById( R.id.btnQuickInput );
		btnQuickInput.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick( View v )
			{
				toggleQuickInput();
			}
		});
		
		//-- Pro 버전이 아닌경우 Pro 관련 기능감추기.
		if( ! activity.isPro() )
		{
			View v = activity.findViewById( R.id.layoutProFeature );
			v.setVisibility( View.GONE );
		}
		
		
		Map config = BBShoppingMateActivity.getConfig();
		// QUICK_INPUT defaults to "always", which keeps the input bar open and hides the toggle
		// button; "never" hides both; any other value lets the user toggle, starting from the
		// saved WISH_QUICK_INPUT_YN choice.
		String quickInputMode = MapUtil.getString( config, "QUICK_INPUT", "always" );
		if( "always".equalsIgnoreCase( quickInputMode ) )
		{
			// Passing false keeps the keyboard closed when the page opens.
			showQuickInput( false );
			layoutQuickInput.setVisibility( View.VISIBLE );
			btnQuickInput.setVisibility( View.GONE );
		} 
		else if( "never".equalsIgnoreCase( quickInputMode ) )
		{
			layoutQuickInput.setVisibility( View.GONE );
			btnQuickInput.setVisibility( View.GONE );
		}
		else
		{
			String useQuickInput = loadPreference( "WISH_QUICK_INPUT_YN", "Y" );
			if( "Y".equalsIgnoreCase( useQuickInput ) )
			{
				showQuickInput( false );
			}
			else
			{
				hideQuickInput( false );
			}
			btnQuickInput.setVisibility( View.VISIBLE );
		}
		
		
		displayCategory = MapUtil.getBoolean( config, "DISPLAY_CATEGORY", true );
		itemPropPrice = MapUtil.getBoolean( config, "MANAGE_ITEM_PROP_PRICE", true );
		itemPropQny = MapUtil.getBoolean( config, "MANAGE_ITEM_PROP_QNY", true );
		itemPropMemo = MapUtil.getBoolean( config, "MANAGE_ITEM_PROP_MEMO", true );
		
		
		//--
		sort = loadPreference( "WISH_SORT", SORT_CD[sortIdx] );
		
		for( int i = 0; i < SORT_CD.length; i++ )
		{
			if( sort.equalsIgnoreCase( SORT_CD[i] ) )
			{
				sortIdx = i;
				btnSort.setText( SORT_NM[i] );
				break;
			}
		}
		
		applyColor();
		
		
		// Runs last so the first query uses the restored sort and the display flags read above.
		search();
		
	}
	
	public void closePage()
	{
		// The function panel is closed before the page is torn down.
		closeButtonFunction();
		super.closePage();
	}
	
	public void onBackPressed()
	{
		// Back first closes an open function panel; only a second back press leaves for the goods
		// page.
		if( btnFunction.isSelected() )
		{
			closeButtonFunction();
		}
		else
		{
			activity.goGoodsPage();
		}
	}
	
	void closeButtonFunction()
	{
		layoutButtonFunction.setVisibility( View.GONE );
		btnFunction.setSelected( false );
	}
	
	/**
	 * The keyboard is hidden whether or not ani is set.
	 */
	void hideQuickInput( boolean ani )
	{
		layoutQuickInput.setVisibility( View.GONE );
		btnQuickInput.setBackgroundResource( R.drawable.com_btn_quick_input_dn );
		
		Util.hideSoftKeyboard( activity );
	}
	
	void showQuickInput( boolean ani )
	{
		layoutQuickInput.setVisibility( View.VISIBLE );
		btnQuickInput.setBackgroundResource( R.drawable.com_btn_quick_input_up );
		
		// Only a user toggle (ani true) focuses the field and forces the keyboard open.
		if( ani )
		{
			editQuickInput.requestFocus();
	        InputMethodManager imm = (InputMethodManager)activity.getSystemService( Context.INPUT_METHOD_SERVICE );
	        imm.showSoftInput( editQuickInput, InputMethodManager.SHOW_FORCED );
		}
	}
	
	/**
	 * Flips the bar and persists the new state in WISH_QUICK_INPUT_YN, which initPage reads when
	 * the quick-input mode lets the user choose.
	 */
	void toggleQuickInput()
	{
		if( layoutQuickInput.getVisibility() == View.VISIBLE )
		{
			hideQuickInput( true );
			savePreference( "WISH_QUICK_INPUT_YN", "N" );
		}
		else
		{
			showQuickInput( true );
			savePreference( "WISH_QUICK_INPUT_YN", "Y" );
		}
	}
	
	void clearQuickInputText()
	{
		editQuickInput.setText( "" );
		btnQuickInputCancel.setVisibility( View.GONE );
	}
	
	/**
	 * Fills the quick-input field from outside the page, puts the cursor at the end and opens the
	 * keyboard; the cancel button is shown only for non-empty text.
	 */
	public void setQuickInputText( String text )
	{
		editQuickInput.setText( text );
		if( StringUtil.isEmpty( text ) )
		{
			clearQuickInputText();
		}
		else
		{
			btnQuickInputCancel.setVisibility( View.VISIBLE );
		}
		editQuickInput.setText( text );
		editQuickInput.setSelection( text.length() );
		editQuickInput.requestFocus();
		Util.showVirturalKeyboard( activity );
	}
	
	/**
	 * Adds the typed goods name to the wish list; empty text just clears the field and closes the
	 * keyboard.
	 */
	public void onEditDoneQuickInput( String text )
	{
		if( (StringUtil.isEmpty( text )) )
		{
			clearQuickInputText();
			Util.hideSoftKeyboard( activity );
			return;
		}
		
		//-- 물품이 없으면 물품 등록 후 위시에 추가, 위시에 없으면 위시에 추가, 이미 위시에 있으면 알림.
		
		try
		{
			// Three cases follow: no matching goods, so the goods record is created first; goods
			// exists with WISH_YN "N"; or it is already wished, which only shows a notice and
			// keeps the keyboard open for another entry.
			Map m = managementDao.getGoodsInfoForQuickInput( text );
			if( MapUtil.isEmpty( m ) )
			{
				String goodsId = managementDao.addGoodsInfoForQuickInput( text );
				
				Map config = BBShoppingMateActivity.getConfig();
				// With AUTO_EDIT_GOODS on, the wish is not added here; the edit screen is opened
				// in add mode with request code 7 for the new goods ID.
				if( MapUtil.getBoolean( config, "AUTO_EDIT_GOODS", false ) )
				{
					Intent intent = new Intent( activity, GoodsWishEditActivity.class );
					intent.putExtra( "mode", GoodsWishEditActivity.MODE_ADD );
					intent.putExtra( "GOODS_ID", goodsId );
					
					activity.startActivityForResult( intent, 7 );
					activity.overridePendingTransition( R.anim.slide_in_top, R.anim.slide_in_top );
				}
				else
				{
					try
					{
						// Without auto edit, the wish is added straight away with an empty memo,
						// then the badge and the list are refreshed, keeping the scroll position.
						Map addMap = new HashMap();
						addMap.put("GOODS_NM",text);
						addMap.put("GOODS_ID",goodsId);
						addMap.put("MEMO","");
						managementDao.addWish( addMap );
						activity.showAlertBox( 2, Util.getMessage( R.string.msg_wish_add ) );
						activity.refreshWishBadgeCount( true );
						search( true );
					}
					catch( Exception e ) 
					{
						e.printStackTrace();
					}
				}
			}
			else if( "N".equalsIgnoreCase( MapUtil.getString( m, "WISH_YN" ) ) )
			{
				// Same add paths as above, but using the ID of the existing goods instead of
				// creating one.
				String goodsId = MapUtil.getString( m, "GOODS_ID" );

				Map config = BBShoppingMateActivity.getConfig();
				if( MapUtil.getBoolean( config, "AUTO_EDIT_GOODS", false ) )
				{
					Intent intent = new Intent( activity, GoodsWishEditActivity.class );
					intent.putExtra( "mode", GoodsWishEditActivity.MODE_ADD );
					intent.putExtra( "GOODS_ID", goodsId );
					
					activity.startActivityForResult( intent, 7 );
					activity.overridePendingTransition( R.anim.slide_in_top, R.anim.slide_in_top );
				}
				else
				{
					try
					{
						Map addMap = new HashMap();
						addMap.put("GOODS_NM",text);
						addMap.put("GOODS_ID",goodsId);
						addMap.put("MEMO","");
						managementDao.addWish( addMap );
						activity.showAlertBox( 2, Util.getMessage( R.string.msg_wish_add ) );
						activity.refreshWishBadgeCount( true );
						search( true );
					}
					catch( Exception e ) 
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				activity.showAlertBox( 0, Util.getMessage( R.string.msg_wish_already_add ) );
				
				editQuickInput.requestFocus();
		        InputMethodManager imm = (InputMethodManager)activity.getSystemService( Context.INPUT_METHOD_SERVICE );
		        imm.showSoftInput( editQuickInput, InputMethodManager.SHOW_FORCED );
			}
			
			// Reached after each of the three cases; an exception skips it and is swallowed, so
			// the text stays in the field.
			clearQuickInputText();
		}
		catch( Exception e )
		{
			
		}
	}
	
	
	/**
	 * Full reload that builds a new adapter, which returns the list to the top.
	 */
	void search()
	{
		search( false );
	}
	
	
	/**
	 * With scroll true the existing adapter gets the new list and is notified, so the list keeps
	 * its position; with false a new adapter replaces it.
	 */
	void search( boolean scroll )
	{
		try
		{
			data = wishDao.getGoodsList( sort );
			resetGroup();

			// pcnt and totalPrice cover only purchased rows (REG_YN "Y"); for rows N, Y at 1000
			// and Y at 2500, pcnt is 2 and totalPrice 3500.
			int pcnt = 0;
			double totalPrice = 0D;
			for( int i = 0; i < data.size(); i++ )
			{
				Map m = data.get( i );
				
				if( "Y".equalsIgnoreCase( MapUtil.getString( m, "REG_YN" ) ) )
				{
					pcnt++;
					
					totalPrice += MapUtil.getDouble( m, "PRICE" );
				}
			}
			
			// The function button, with its export and compare actions, is enabled only when at
			// least one row exists.
			if( data != null && data.size() > 0 )
			{
				btnFunction.setEnabled( true );
			}
			else
			{
				btnFunction.setEnabled( false );
			}
			// Four title fragments: two fixed labels, the total row count and the purchased count.
			String[] str = 
			{ 
				Util.getMessage( R.string.wish_title_right1 ),
				Util.getMessage( R.string.wish_title_right2, new String[]{ Util.formatQny( data.size() ) } ),
				Util.getMessage( R.string.wish_title_right3 ),
				Util.getMessage( R.string.wish_title_right4, new String[]{ Util.formatQny( pcnt ) } )
			};
			activity.setMainTitleRight( str );
			
			String text = Util.getMessage( R.string.wish_total_amount, new String[]{ Util.formatAmount( totalPrice ), Config.getCurrencySymbol() } );
			textTotalAmount.setText( text );
			
			if( scroll )
			{
				((ListAdapter)list.getAdapter()).setSrc( data );
				((ListAdapter)list.getAdapter()).notifyDataSetChanged();
			}
			else
			{
				ListAdapter listAdapter = new ListAdapter( activity, R.layout.page_goods_wish_row, data );
				list.setAdapter( listAdapter );
			}
			
			sumPrice();
		}
		catch( Exception e ) 
		{
			
		}
	}
	
	/**
	 * Marks the first row of each run of rows with the same purchase state as a group header: it
	 * gets GROUP_NM and, once the run ends, GROUP_CNT. For REG_YN N, N, Y, row 0 gets the
	 * not-completed name with count 2 and row 2 the completed name with count 1. Headers follow
	 * adjacency, so rows alternating N, Y, N would give three headers.
	 */
	void resetGroup()
	{
		Map oldInfo = null;
		String oldGroupName = null;
		int groupCnt = 0;
		
		for( int i = 0; i < data.size(); i++ )
		{
			Map info = data.get( i );
			
			String regyn = MapUtil.getString( info, "REG_YN"); 
			// key is read but grouping uses only REG_YN.
			String key = MapUtil.getString( info, sort ); 
			String groupName = "";
			
			if( "Y".equalsIgnoreCase( regyn ) )
			{
				groupName = Util.getMessage( R.string.wish_subtitle_completed );
			}
			else
			{
				groupName = Util.getMessage( R.string.wish_subtitle_not_completed );
			}
			
			if( ! StringUtil.equals( groupName, oldGroupName ) )
			{
				info.put( "GROUP_NM", groupName );
				
				if( oldInfo != null )
				{
					oldInfo.put( "GROUP_CNT", String.valueOf( groupCnt ) );
					groupCnt = 0;
				}
				oldInfo = info;
			}
			groupCnt++;

			oldGroupName = groupName;
			
			// The last row closes the final open group, because no later change of name would
			// write its count.
			if( i == data.size() - 1 )
			{
				oldInfo.put( "GROUP_CNT", String.valueOf( groupCnt ) );
				groupCnt = 0;
			}
		}
		
	}
	
	void deleteAll()
	{
		try
		{
			// The alert after the try block is shown even when the DAO call fails, since the catch
			// only prints the trace.
			wishDao.removeAllWish();
			activity.refreshWishBadgeCount( false );
			closeButtonFunction();
			search();
		}
		catch( Exception e ) 
		{
			e.printStackTrace();
		}
		
		activity.showAlertBox( 0, Util.getMessage( R.string.msg_deleted ) );
	}
	
	void save()
	{
		try
		{
			// Purchased wishes are recorded as payments first and only then removed from the wish
			// list, so the removal cannot drop rows that were never paid.
			wishDao.payWish();
			wishDao.removePaiedWish();
			closeButtonFunction();
			activity.refreshWishBadgeCount( false );
			search();
		}
		catch( Exception e ) 
		{
			e.printStackTrace();
		}
		
		activity.showAlertBox( 3, Util.getMessage( R.string.msg_saved ) );
	}
	
	/**
	 * Builds a plain list of goods names, ordered by category, under bracketed group headings and
	 * opens the messaging app with it as the message body.
	 */
	void exportSms()
	{
		List list = null;
		try
		{
			list = wishDao.getGoodsList( SORT_CD[0] );
		}
		catch( Exception e ) 
		{
			e.printStackTrace();
		}
		
		String oldRegyn = null;
		StringBuffer content = new StringBuffer();
		for( int i = 0; i < list.size(); i++ )
		{
			Map m = (Map)list.get( i );
			
			String regyn = MapUtil.getString( m, "REG_YN" );
			String goodsName = MapUtil.getString( m, "GOODS_NM" );
			
			// The first row gets the not-completed heading if it is unpurchased; any later change
			// of REG_YN, or a purchased first row (oldRegyn is null there), gets the completed
			// heading.
			if( i == 0 && ! "Y".equalsIgnoreCase( regyn ) )
			{
				content.append( "[" );
				content.append( Util.getMessage( R.string.wish_subtitle_not_completed ) );
				content.append( "]\n" );
			}
			else if( ! regyn.equalsIgnoreCase( oldRegyn ) )
			{
				content.append( "[" );
				content.append( Util.getMessage( R.string.wish_subtitle_completed ) );
				content.append( "]\n" );
			}
			
			content.append( goodsName );
			content.append( "\n" );
			
			oldRegyn = regyn;
		}
		
		String appName = Util.getMessage( R.string.app_name );
		String title = Util.getMessage( R.string.wish_title );
		String text = Util.getMessage( R.string.wish_export_sms_format, new String[]{ appName, title, content.toString() } );
		
		Intent intent = new Intent( Intent.ACTION_VIEW );
		intent.putExtra( "sms_body", text );
		intent.setType( "vnd.android-dir/mms-sms" );
		activity.startActivity( intent );
	}
	
	/**
	 * Same grouping as exportSms, but each line also carries quantity with unit and the formatted
	 * price when present, and today's date is passed to the subject and body formats.
	 */
	void exportEmail()
	{
		List list = null;
		try
		{
			list = wishDao.getGoodsList( SORT_CD[0] );
		}
		catch( Exception e ) 
		{
			e.printStackTrace();
		}
		
		String oldRegyn = null;
		StringBuffer content = new StringBuffer();
		for( int i = 0; i < list.size(); i++ )
		{
			Map m = (Map)list.get( i );
			
			String regyn = MapUtil.getString( m, "REG_YN" );
			String goodsName = MapUtil.getString( m, "GOODS_NM" );
			String qny = MapUtil.getString( m, "QNY" );
			String unit = MapUtil.getString( m, "UNIT" );
			String price = MapUtil.getString( m, "PRICE" );
			String payDate = MapUtil.getString( m, "PAY_DATE" );
			
			if( i == 0 && ! "Y".equalsIgnoreCase( regyn ) )
			{
				content.append( "[ " );
				content.append( Util.getMessage( R.string.wish_subtitle_not_completed ) );
				content.append( " ]\n" );
			}
			else if( ! regyn.equalsIgnoreCase( oldRegyn ) )
			{
				content.append( "[ " );
				content.append( Util.getMessage( R.string.wish_subtitle_completed ) );
				content.append( " ]\n" );
			}
			
			content.append( goodsName );
			
			if( ! StringUtil.isEmpty( qny ) )
			{
				content.append( ", " );
				content.append( Util.formatQny( NumberUtil.parseInt( qny ) ) + unit );
			}
			
			if( ! StringUtil.isEmpty( price ) )
			{
				content.append( ", " );
				content.append( Util.formatAmount( NumberUtil.parseDouble( price ) ) );
			}
			
			content.append( "\n" );
			
			oldRegyn = regyn;
		}
		
		String appName = Util.getMessage( R.string.app_name );
		String title = Util.getMessage( R.string.wish_title );
		String date = Util.formatDate( DateUtil.todayDateString() );
		String subject = Util.getMessage( R.string.wish_export_email_title, new String[]{ appName, title, content.toString(), date } );
		// The body reuses the SMS format string with the date as an extra argument.
		String text = Util.getMessage( R.string.wish_export_sms_format, new String[]{ appName, title, content.toString(), date } );
		
		Intent intent = new Intent( Intent.ACTION_SEND );
		intent.putExtra( Intent.EXTRA_SUBJECT, subject );
		intent.putExtra( Intent.EXTRA_TEXT, text );
		// The message/rfc822 type lets the platform offer apps that handle email sends.
		intent.setType( "message/rfc822" );

		activity.startActivity( intent );
	}
	
	/**
	 * Adds PRICE over every row, purchased or not, and only writes the sum to the debug log;
	 * errors are swallowed.
	 */
	void sumPrice()
	{
		try
		{
			double totalPrice = 0.0D;
			
			if( data != null && data.size() > 0 )
			{
				for( int i = 0; i < data.size(); i++ )
				{
					Map info = data.get( i );
					
					double price = MapUtil.getDouble( info, "PRICE" );
					totalPrice += price;
				}
			}
			
			Log.d("gbs", "totalPrice : " + totalPrice );
		}
		catch( Exception e )
		{
			
		}
	}

	/**
	 * Opens the wish edit screen in modify mode for one goods ID with request code 1.
	 */
	public void showGoodsEdit( String goodsId )
	{
		Intent intent = new Intent( activity, GoodsWishEditActivity.class );
		intent.putExtra( "mode", GoodsWishEditActivity.MODE_MODIFY );
		intent.putExtra( "GOODS_ID", goodsId );
		
		activity.startActivityForResult( intent, 1 );
		activity.overridePendingTransition( R.anim.slide_in_top, R.anim.slide_in_top );
	}

	/**
	 * Applies the current theme to the page bars, total label and quick-input buttons, after the
	 * superclass applies its shared colours.
	 */
	void applyColor()
	{
		String theme = Config.getColor();
		
		super.changeColor( theme );
		
		View v = null;
		
		v = activity.findViewById( R.id.layoutSubtitle );
		v.setBackgroundResource( Util.getThemeImageResource( theme, "main_bar_today_01" ) );
		v = activity.findViewById( R.id.layoutSubtitle2 );
		v.setBackgroundResource( Util.getThemeImageResource( theme, "main_bar_today_02" ) );
		v = activity.findViewById( R.id.layoutBottomEdge );
		v.setBackgroundResource( Util.getThemeImageResource( theme, "menu_bg_bar_tip" ) );
		v = activity.findViewById( R.id.textTotalAmount );
		v.setBackgroundColor( Util.getThemeColorResource( theme, "category_text" ) );

		v = activity.findViewById( R.id.btnQuickInputSearch );
		v.setBackgroundResource( Util.getThemeImageResource( theme, "comm_btn_sch" ) );
		v = activity.findViewById( R.id.btnQuickInputCancel );
		v.setBackgroundResource( Util.getThemeImageResource( theme, "comm_btn_cnl_input" ) );
		v = activity.findViewById( R.id.layoutQuickInputUnderline );
		v.setBackgroundColor( Util.getThemeColorResource( theme, "etc_text" ) );
		v = activity.findViewById( R.id.btnQuickInputVoice );
		v.setBackgroundResource( Util.getThemeImageResource( theme, "comm_btn_mic2" ) );
	}
	
	
	/**
	 * Binds wish rows and receives their slide-button actions through actionPerformed; src can be
	 * swapped by setSrc so search can refresh without a new adapter.
	 */
	class ListAdapter extends ArrayAdapter implements SlideControlListener
	{
		LayoutInflater inflater;
		List src;
		Context context;
		int layout;
		
		public ListAdapter( Context ctx, int layout, List src )
		{
			// The list is not given to ArrayAdapter; getCount and getItem read src directly
			// instead.
			super( ctx, layout );

			this.context = ctx;
			this.inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			this.src = src;
			this.layout = layout;
		}
		
		public void setSrc( List src )
		{
			this.src = src;
		}
		@Override
		public int getCount()
		{
			return src.size();
		}
		
		@Override
		public Map getItem( int position )
		{
			return (Map)src.get( position );
		}
		
		
		@Override
		public long getItemId( int position )
		{
			// Item IDs are just positions, so they change whenever the list is reloaded or
			// reordered.
			return position;
		}
		
		@Override
		public View getView( final int position, View convertView, ViewGroup parent )
		{
			final int pos = position;
			View row = convertView;
			
			// Recycled rows are reused, so every branch below sets visibility both ways to clear
			// state left by the previous item.
			if( row == null )
			{
				row = inflater.inflate( layout, parent, false );
			}
			
			final Map info = getItem( position );
			
			Map config = BBShoppingMateActivity.getConfig();
			
			String color = Config.getColor();
			
			String regyn = MapUtil.getString( info, "REG_YN" );
			String goodsId = MapUtil.getString( info, "GOODS_ID" );
			String categoryName = MapUtil.getString( info, "CATEGORY_NM", Util.getMessage( R.string.category_default_name ) );
			
			
			//-- title & category name
			TextView textGoodsName = ((TextView)row.findViewById( R.id.textGoodsName ) );
			textGoodsName.setText( MapUtil.getString( info, "GOODS_NM" ) );
			textGoodsName.setTextColor( Util.getThemeColorResource( color, "goods_text" ) );

			TextView textCategoryName = ((TextView)row.findViewById( R.id.textCategoryName ) );
			if( displayCategory )
			{
				textCategoryName.setText( categoryName );
				textCategoryName.setTextColor( Util.getThemeColorResource( color, "category_text" ) );
				textCategoryName.setVisibility( View.VISIBLE );
			}
			else
			{
				textCategoryName.setVisibility( View.GONE );
			}
			
			//--animation Icon
			View imageIconMain = row.findViewById( R.id.imageIconMain );
			
			// Purchased rows show the checked icon and strike through the name; the else branch
			// clears the flag bit again for recycled rows.
			if( StringUtil.equals( regyn, "Y"))
			{
				imageIconMain.setBackgroundResource( Util.getThemeImageResource( color, "comm_btn_check_p" ) );
				textGoodsName.setPaintFlags( textGoodsName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
			}
			else
			{
				textGoodsName.setPaintFlags( textGoodsName.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG) );
				imageIconMain.setBackgroundResource( Util.getThemeImageResource( color, "comm_btn_check_n" ) );
			}
			
			//-- Price, Unit
			View layoutDetail = row.findViewById( R.id.layoutDetail );
			
			View layoutQny = row.findViewById( R.id.layoutQny );
			if( itemPropQny )
			{
				View imageQny = row.findViewById( R.id.imageQny );
				imageQny.setBackgroundResource( Util.getThemeImageResource( color, "detail_ico_reserves" ) );
				
				TextView textQny = ((TextView)row.findViewById( R.id.textQny ) );
				int qny = MapUtil.getInt( info, "QNY");
				textQny.setText( Util.formatQny( qny ) + MapUtil.getString( info, "UNIT" ) );
			
				layoutQny.setVisibility( View.VISIBLE );
			}
			else
			{
				layoutQny.setVisibility( View.GONE );
			}
			
			
			View layoutPrice = row.findViewById( R.id.layoutPrice );
			if( itemPropPrice )
			{
				
				TextView textCurrencySymbol = ((TextView)row.findViewById( R.id.textCurrencySymbol ) );
				textCurrencySymbol.setTextColor( Util.getThemeColorResource( color, "category_text" ) );
				textCurrencySymbol.setText( Config.getCurrencySymbol() );
				
				TextView textPrice = ((TextView)row.findViewById( R.id.textPrice ) );
				double price = MapUtil.getDouble( info, "PRICE" );
				textPrice.setText( Util.formatAmount( price ) );
				layoutPrice.setVisibility( View.VISIBLE );
			}
			else
			{
				layoutPrice.setVisibility( View.GONE );
			}
			
			
			//-- Detail Layout
			if( ! itemPropQny && ! itemPropPrice )
			{
				layoutDetail.setVisibility( View.GONE );
			}
			else
			{
				layoutDetail.setVisibility( View.VISIBLE );
			}
			
			
			
			//-- icons
			List imageAniList = new ArrayList();
			
			View imageFavorite = row.findViewById( R.id.imageFavorite );
			View imageDiscount = row.findViewById( R.id.imageDiscount );
			View imageCoupon = row.findViewById( R.id.imageCoupon );
			View imageMemo = row.findViewById( R.id.imageMemo );
			View imageImportant = row.findViewById( R.id.imageImportant );

			if( MapUtil.getBoolean( info, "REQ_YN" ) )
			{
				imageImportant.setBackgroundResource( Util.getThemeImageResource( color, "row_mk_ico_impo" ) );
				imageImportant.setVisibility( View.VISIBLE );
				imageAniList.add( imageImportant );
			}
			else
			{
				imageImportant.setVisibility( View.GONE );
			}
			
			if( ! StringUtil.isEmpty( MapUtil.getString( info, "MEMO" ) ) )
			{
				imageMemo.setBackgroundResource( Util.getThemeImageResource( color, "row_mk_ico_memo" ) );
				imageMemo.setVisibility( View.VISIBLE );
				
				imageAniList.add( imageMemo );
			}
			else
			{
				imageMemo.setVisibility( View.GONE );
			}
			
			// Important and memo icons slide in one after another: the first starts at once, the
			// second after 250 ms, each running 500 ms; posting waits until the view is attached.
			for( int i = 0; i < imageAniList.size(); i++ )
			{
				final View v = (View)imageAniList.get( i );
				final int idx = i;
				v.post( new Runnable()
				{
					@Override
					public void run()
					{
						Animation ani = AnimationUtils.loadAnimation( activity, R.anim.slide_in_top );
						ani.setStartOffset( idx * 250 );
						ani.setDuration( 500 );
						v.startAnimation( ani );
						
					}
				});
			}
			
			//-- row title
			String groupName = MapUtil.getString( info, "GROUP_NM" );
			
			View layoutRowTitle = row.findViewById( R.id.layoutRowTitle );
			// Only group-header rows, marked by resetGroup, show the title bar with the group name
			// and count.
			if( ! StringUtil.isEmpty( groupName ) )
			{
				layoutRowTitle.setVisibility( View.VISIBLE );
				layoutRowTitle.setBackgroundResource( Util.getThemeImageResource( color, "his_bar_ym" ) );
				
				TextView textRowTitle = ((TextView)row.findViewById( R.id.textRowTitle ));
				TextView textRowTitleRight = ((TextView)row.findViewById( R.id.textRowTitleRight ));
				
				textRowTitle.setText( groupName );
				
				int cnt = MapUtil.getInt( info, "GROUP_CNT" );
				textRowTitleRight.setText( Util.getMessage( R.string.wish_subtitle_right, new String[]{ Util.formatQny( cnt ) } ) );
			}
			else
			{
				layoutRowTitle.setVisibility( View.GONE );
			}
			
			//--Row Button
			final String payStr = MapUtil.getString( info, "PAY_CNT" );
			
			final LinearLayout scrollContent = ((LinearLayout)row.findViewById( R.id.scrollContent ));

			final View layoutRowButtonLeft = row.findViewById( R.id.layoutRowButtonLeft );
			layoutRowButtonLeft.setVisibility( View.INVISIBLE );
			final View layoutRowButtonRight = row.findViewById( R.id.layoutRowButtonRight );
			layoutRowButtonRight.setVisibility( View.INVISIBLE );
			
			final View imageRowRight = row.findViewById( R.id.imageRowRight );
			imageRowRight.setVisibility( View.INVISIBLE );
			final View imageRowLeft = row.findViewById( R.id.imageRowLeft );
			imageRowLeft.setVisibility( View.INVISIBLE );
			
			final View[] views = new View[]{ scrollContent, layoutRowButtonLeft, layoutRowButtonRight, imageRowLeft, imageRowRight };
			
			
			// Left buttons: index 0 is purchase or cancel (icon chosen by REG_YN) and index 1,
			// when present, is history; these indexes are the actionIdx values handled in
			// actionPerformed.
			final int[] colorRowLeftRes;
			final int[] imageRowLeftRes;
			
			//-- 구매 이력이 있으면 이력 버튼 추가
			if( ! StringUtil.isEmpty( payStr ) )
			{
				colorRowLeftRes = new int[]{ Util.getThemeColorResource( color, "list_button_purchase" ), Util.getThemeColorResource( color, "list_button_history" ) };
				if( "Y".equalsIgnoreCase( regyn ) )
				{
					imageRowLeftRes = new int[]{ R.drawable.comm_btn_uncheck, R.drawable.comm_btn_history };
				}
				else
				{
					imageRowLeftRes = new int[]{ R.drawable.comm_btn_check, R.drawable.comm_btn_history };
				}
			}
			else
			{
				colorRowLeftRes = new int[]{ Util.getThemeColorResource( color, "list_button_purchase" ) };
				if( "Y".equalsIgnoreCase( regyn ) )
				{
					imageRowLeftRes = new int[]{ R.drawable.comm_btn_uncheck };
				}
				else
				{
					imageRowLeftRes = new int[]{ R.drawable.comm_btn_check };
				}
			}
			
			// Right buttons: index 0 edit, index 1 delete.
			final int colorRowRightRes[] = { Util.getThemeColorResource( color, "list_button_edit" ), Util.getThemeColorResource( color, "list_button_del" ) };
			final int imageRowRightRes[] = { R.drawable.comm_btn_edit, R.drawable.comm_btn_cnl_purchase };
			
			FrameLayout layoutSlideControl = ((FrameLayout)row.findViewById( R.id.layoutSlideControl ));
			// The control is added to layoutSlideControl each time the row is bound; a recycled row's
			// old control goes first.
			SlideControlView scView = new SlideControlView( row.getContext(), views, colorRowLeftRes, colorRowRightRes, imageRowLeftRes, imageRowRightRes, this, position );
			
			layoutSlideControl.removeAllViews();
			layoutSlideControl.addView( scView, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );

			View layoutContent = row.findViewById( R.id.layoutContent );
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutContent.getLayoutParams();
			
			// Content width is the screen width less 6 dp, converted to pixels.
			params.width = DisplayUtil.getScreenWidthPixel() - DisplayUtil.toPixel( 6 );
			
			scView.scrollX( scView.getLeftWidth() );
			
			return row;
		}

		
		/**
		 * Handles a slide-button press for the row at pos; isLeft picks the side and actionIdx the
		 * button, matching the arrays built in getView.
		 */
		public void actionPerformed( final int pos, boolean isLeft, int actionIdx )
		{
			Map info = getItem( pos );
			Map config = BBShoppingMateActivity.getConfig();
			
			final String goodsId = MapUtil.getString( info, "GOODS_ID" );
			final boolean regyn = MapUtil.getBoolean( info, "REG_YN" );
			
			
			if( isLeft )
			{
				if( actionIdx == 0 ) //구입
				{
					Log.d( "gbs", "Purchase : " + actionIdx );
					
					// A purchased row's purchase button cancels the purchase; an unpurchased one
					// either opens the edit screen in pay mode (AUTO_EDIT_WISH on) or records the
					// purchase directly.
					if( regyn )
					{
						try
						{
							wishDao.cancelPurchaseWish( goodsId );
							activity.showAlertBox( 0, Util.getMessage( R.string.msg_wish_pay_cancel ) );
							search( true );
						}
						catch( Exception e ) 
						{
							e.printStackTrace();
						}
					}
					else
					{
						if( MapUtil.getBoolean( config, "AUTO_EDIT_WISH", false) )
						{
							Intent intent = new Intent( activity, GoodsWishEditActivity.class );
							intent.putExtra( "mode", GoodsWishEditActivity.MODE_PAY );
							intent.putExtra( "GOODS_ID", goodsId );
							
							activity.startActivityForResult( intent, 1 );
							activity.overridePendingTransition( R.anim.slide_in_top, R.anim.slide_in_top );
						}
						else
						{
							try
							{
								wishDao.purchaseWish( goodsId );
								activity.showAlertBox( 0, Util.getMessage( R.string.msg_wish_pay ) );
								search( true );
							}
							catch( Exception e ) 
							{
								e.printStackTrace();
							}
						}
					}
				}
				else if( actionIdx == 1 ) //history
				{
					Log.d("gbs", "History : " + actionIdx );
					
					Intent intent = new Intent( activity, GoodsDetailActivity.class );
					intent.putExtra( "GOODS_ID", goodsId );
					intent.putExtra( "page", "WISH" );
					
					activity.startActivityForResult( intent, REQ_CODE_GOODS_DETAIL );
					activity.overridePendingTransition( R.anim.slide_in_top, R.anim.slide_in_top );
				}
				
			}
			else
			{
				
				if( actionIdx == 0 ) //edit
				{
					Log.d( "gbs", "Edit : " + actionIdx );
					
					Intent intent = new Intent( activity, GoodsWishEditActivity.class );
					intent.putExtra( "mode", GoodsWishEditActivity.MODE_MODIFY );
					intent.putExtra( "GOODS_ID", goodsId );
					
					activity.startActivityForResult( intent, 1 );
					// Stored so the edited row's position is known after the edit screen returns.
					selectedRowIdx = pos;
					activity.overridePendingTransition( R.anim.slide_in_top, R.anim.slide_in_top );
				}
				else if( actionIdx == 1 ) //delete
				{
					Log.d( "gbs", "Delete : " + actionIdx );
					
					// The confirmation dialog is posted to the activity's handler and built there;
					// only the positive button removes the wish and refreshes the badge and list,
					// keeping the scroll position.
					activity.handler.post( new Runnable()
					{
						@Override
						public void run()
						{
							AlertDialog dialog = new AlertDialog.Builder( activity )
								.setMessage( R.string.msg_confirm_cancel )
								.setPositiveButton( activity.getString( R.string.button_okay ),
									new DialogInterface.OnClickListener() {
										public void onClick( DialogInterface dialog, int which )
										{
											try
											{
												wishDao.removeWish( goodsId );
												activity.showAlertBox( 2, Util.getMessage( R.string.msg_wish_delete ) );
												activity.refreshWishBadgeCount( true );
												search( true );
											}
											catch( Exception e ) 
											{
												e.printStackTrace();
											}							
										}
									})
								.setNegativeButton( activity.getString( R.string.button_cancel ),
									new DialogInterface.OnClickListener() {
										public void onClick( DialogInterface dialog, int which )
										{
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
