/*
 * Shows every row of the food table as a list whose quantities can be raised or lowered with plus
 * and minus buttons, keeping the edits in memory until they are written back. onCreate builds the
 * screen (ad header, animated list, and a bottom bar of sort and exit buttons) and then calls
 * init, which starts populate's background query and shows a progress dialog that the query's
 * completion dismisses. The rows live in m_list, which the adapter shares, and bulkUpdate copies
 * them to the database before every reload, exit or state save so that edits survive. Interstitial
 * ads are gated by a count and a time kept in static fields on HelpCook, shared by every instance
 * of this activity.
 */
package com.appspot.sohguanh.HelpCookAd;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.smaato.soma.BannerView;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//////////////////////////////////////////////////////////////////
// Show Items List - Add/Deduct quantity (whether to use/case off and manage stock/groceries quantity)
//////////////////////////////////////////////////////////////////
public class HelpCookProcess extends ListActivity
{
	/**
	 * Store used for the bulk writes; getStore replaces it when it is missing or either connection
	 * is closed.
	 */
	private HelpCookStore m_store;
	private Intent m_thisIntent;
	private ClipboardManager m_clipBoardMgr;
	private Resources m_resources;
	private DisplayMetrics m_metrics;
	private LinearLayout m_bottomView;
	/**
	 * 0 sorts by quantity ascending and any other value descending; it survives recreation through
	 * the saved-state bundle.
	 */
	private int m_sortOrder;
	private ListView m_listView;

	/**
	 * Created in init just after the first query starts, and cancelled by every query's
	 * completion.
	 */
	private ProgressDialog m_progressDialog;

	/**
	 * Replaced by a fresh adapter each time a load that returns rows completes.
	 */
	private MyListAdapter<ListItem> m_adapter;

	/**
	 * Backing list shared with the adapter; the plus and minus buttons change its items'
	 * quantities in place.
	 */
	private List<ListItem> m_list = new ArrayList<ListItem>();

	private static String TAG = "HelpCookProcess";

	// AdMob
	private AdView adView;
	private InterstitialAd interstitial;
	// SMAATO
	private BannerView adView2;
	private Interstitial smaatoInterstitial;
	
	// To control how many times loadAd() should be called
	private boolean showInterstitialAd()
	{
		// Returns true at most INTERSTITIAL_AD_MAX times over the shared count. After the first,
		// it returns true only once at least INTERSTITIAL_AD_SPAN whole minutes have passed since
		// the last true result. Each true result bumps the count and resets the time.
		boolean loadAdOrNot = false;

		if ( HelpCook.loadAdCnt < HelpCook.INTERSTITIAL_AD_MAX )
		{
			if ( HelpCook.loadAdCnt == 0 )
			{
				HelpCook.loadAdTime = System.currentTimeMillis();
				HelpCook.loadAdCnt++;
				loadAdOrNot = true;
			}
			else
			{
				long currentTime = System.currentTimeMillis();
				// Integer division drops partial minutes: 179,999 ms elapsed gives 2, not 3.
				long elapseTime = (currentTime-HelpCook.loadAdTime)/60000; // # minutes elapse
				if ( elapseTime >= HelpCook.INTERSTITIAL_AD_SPAN )
				{
					HelpCook.loadAdTime = currentTime;
					HelpCook.loadAdCnt++;
					loadAdOrNot = true;
				}
			}
		}
		
		return loadAdOrNot;
	}
	
	private void showAd(boolean loadAdOrNot)
	{
		if ( loadAdOrNot )
		{
        	// showInterstitialAd has just incremented the count, so the first ad (count 1) takes
        	// the Smaato branch, the second (count 2) AdMob, and they alternate from there.
        	if ( HelpCook.loadAdCnt%2 == 0 )
        	{
        		// Create the interstitial.
        		interstitial = new InterstitialAd(this);
        		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000002");

        		// Create ad request.
        		AdRequest adRequest = new AdRequest.Builder().build();

        		// Begin loading your interstitial.
        		interstitial.loadAd(adRequest);

        		// Shows the ad as soon as it finishes loading; the other callbacks do nothing.
        		interstitial.setAdListener(new AdListener() {
        			public void onAdLoaded() {
           				if (interstitial.isLoaded()) {
           					interstitial.show();
           				}
        			}
					@Override
					public void onAdFailedToLoad(int errorCode) {
					}
					@Override
					public void onAdOpened() {
					}
					@Override
					public void onAdClosed() {
					}
					@Override
					public void onAdLeftApplication() {
					}
        		});    		
        	}
        	else
        	{
        		// Create the interstitial.
        		smaatoInterstitial = new Interstitial(this);
        		smaatoInterstitial.getAdSettings().setPublisherId(0);
        		smaatoInterstitial.getAdSettings().setAdspaceId(0);
        		smaatoInterstitial.asyncLoadNewBanner();
        		// Shows the interstitial once it reports that it is ready; load failures are
        		// ignored.
        		smaatoInterstitial.setInterstitialAdListener( new InterstitialAdListener() {
					@Override
					public void onFailedToLoadAd() {
					}
					@Override
					public void onReadyToShow() {
						if (smaatoInterstitial.isInterstitialReady() )
							smaatoInterstitial.show();
					}
					@Override
					public void onWillOpenLandingPage() {
					}
					@Override
					public void onWillShow() {
					}
					@Override
					public void onWillClose() {
					}
        		});
        	}
		}
	}
		
	//////////////////////////////////////////////////////////////////
	//method-member method for this class
	//return the menu store class   
	private HelpCookStore getStore()
	{
		// Builds a new store when none exists or either of its connections has been closed, for
		// example after onDestroy closed it.
		if(m_store==null||!m_store.isOpen())
		{
			m_store=new HelpCookStore(this);
		}
		return m_store;
	}
	//////////////////////////////////////////////////////////////////////////
	//Populate the data from the food table to ListItem object
	//////////////////////////////////////////////////////////////////////////
	private void populate(final Bundle bundle, final int sortOrder)
	{
		// The rows are read into this list off the UI thread, so the one the adapter holds is
		// changed only in onPostExecute.
		final List<ListItem> list = new ArrayList<ListItem>();
		AsyncTask<AsyncParam,Void,Void> asyncTask = new AsyncTask<AsyncParam, Void, Void>()
		{	
			protected Void doInBackground(AsyncParam... params)
			{
				String strSql = null;
				String sortStr = null;
                               
				// Only 0 gives ascending order; every other value gives descending.
				if(params[0].m_sortOrder==0)
					sortStr = "asc";
				else
					sortStr = "desc";
				
				// ifnull reports a missing quantity as 0, but ordering uses the raw column, where
				// SQLite sorts NULLs first in ascending order and last in descending.
				StringBuffer sbSql = new StringBuffer("select rowid,food_name,ifnull(food_qty,0)");
				sbSql.append(" from food order by food_qty " + sortStr);
				strSql = sbSql.toString();
                
				// The load reads through a store of its own, which onDestroy cannot close under it.
				HelpCookStore store = new HelpCookStore(HelpCookProcess.this);
				Cursor cursor = store.getFromStoreRawQuery(strSql, null);

				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// body never runs.
				cursor.moveToFirst();
				while ( !cursor.isAfterLast() )
				{
					ListItem node = new ListItem(cursor.getLong(0),cursor.getString(1),cursor.getInt(2));
					list.add(node);
					cursor.moveToNext();
				}
				cursor.close();
				store.close();
 
				return null;
			}
			// init assigns m_progressDialog only after execute is called; it is still set in time
			// because this method runs on the UI thread, which init occupies until it returns.
			protected void onPostExecute(Void result)
			{
				//this is run after call return
				m_progressDialog.cancel();
				// Refills the list in place so that m_list stays the same object the adapter
				// holds.
				if(m_list!=null&&!m_list.isEmpty())
				{
					m_list.clear();
				}
				m_list.addAll(list);
				if(!m_list.isEmpty())
				{
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// The button width is a screen width divided by 8, e.g. 720 pixels gives
					// 90-pixel plus and minus buttons. getView reads the width when it inflates
					// rows, which happens after this call.
					m_adapter = new MyListAdapter<ListItem>(HelpCookProcess.this, R.layout.list_item, m_list);
					setListAdapter(m_adapter);
					m_adapter.setBtnWidth(metrics.widthPixels/8);
				}
				else
				{
					// With no rows, any existing adapter is told that its now-empty list changed,
					// and the sort and exit bar is hidden.
					if(m_adapter!=null)
					{
						m_adapter.notifyDataSetChanged();
					}
					m_bottomView.setVisibility(View.GONE);
				}
			}
		};

		// The background work reads the sort order from this parameter.
		asyncTask.execute(new AsyncParam(m_thisIntent,bundle,sortOrder));
	}
    //////////////////////////////////////////////////////////////////////////
    //Bulk update of all the records ( do not (re)populate here as 
    //1. it may be a big data processing and
    //2. it do not require user to get the result
    ///////////////////////////////////////////////////////////////////////////
	private void bulkUpdate()
	{
		if(!m_list.isEmpty())
		{
			// Every row gets the same timestamp, taken once here.
			long currDate = Calendar.getInstance().getTimeInMillis();
			int counter = 0;
			int size = m_list.size();
			// One FoodItem per list entry, in list order, carrying the edited quantity; an empty
			// list writes nothing.
			FoodItem[] nodes = new FoodItem[size];
			for ( ListItem item : m_list )
			{
				nodes[counter] = new FoodItem(item.m_rowID,item.m_foodName,item.m_foodQty,currDate);
				counter++;
			}
			// Writes synchronously on the calling thread, in a single transaction.
			getStore().bulkUpdateToFood(nodes);
		}

	}
	//////////////////////////////////////////////////////////////////
        //Do initialization for this activity 
	private void init(Bundle bundle)
	{
		//Retreive certain arguments that were passed
		if(bundle!=null)
		{
			//if onSaveInstanceState() was called previously and not yet removed, we do so here
			m_sortOrder = bundle.getInt("sortOrder");
		}
		else
		{
			m_sortOrder = 0; //default to use ascending order
		}
		
		populate(bundle, m_sortOrder);

		// Cancelable, so the back key can dismiss the dialog while the load continues in the
		// background.
		m_progressDialog = ProgressDialog.show(this, null, m_resources.getString(R.string.loading));
		m_progressDialog.setIndeterminate(true);
		m_progressDialog.setCancelable(true);
		
        // Initialize AppBrain
        AppBrain.init(this);

		// Each creation of this activity consults the gate, and a true result loads one
		// interstitial that shows when ready.
		showAd(showInterstitialAd());
	}
	//////////////////////////////////////////////////////////////////
	private View getBottomView()
	{
		LinearLayout.LayoutParams layoutParams;
		
		//init bottom view button
		layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// One params object with weight 1 is shared by all three buttons, so in the horizontal bar
		// each takes an equal share of the width.
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.weight = 1;


		Button sortQtyAscBtn = new Button(this);
		sortQtyAscBtn.setText(m_resources.getString(R.string.sort_qty_asc));
		sortQtyAscBtn.setTextSize(18);
		sortQtyAscBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if( !m_list.isEmpty() )
				{
					m_sortOrder = 0;
					// The quantities are saved first because the reload replaces every item with
					// the database values and would otherwise discard unsaved edits.
					bulkUpdate();
					populate(null, m_sortOrder);
				}
			}
		});
		sortQtyAscBtn.setLayoutParams(layoutParams);

		Button sortQtyDescBtn = new Button(this);
		sortQtyDescBtn.setText(m_resources.getString(R.string.sort_qty_desc));
		sortQtyDescBtn.setTextSize(18);
		sortQtyDescBtn.setLayoutParams(layoutParams);
		sortQtyDescBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if( !m_list.isEmpty() )
				{
					// Same as the ascending button but with order 1, which gives descending.
					m_sortOrder = 1;
					bulkUpdate();
					populate(null, m_sortOrder);
				}
			}
		});
		sortQtyDescBtn.setLayoutParams(layoutParams);
		
		Button exitBtn = new Button(this);
		exitBtn.setText(m_resources.getString(R.string.exit));
		exitBtn.setTextSize(18);
		exitBtn.setLayoutParams(layoutParams);
		exitBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Saves edits before the activity closes.
				bulkUpdate();
				finish();
			}
		});
		exitBtn.setLayoutParams(layoutParams);


		m_bottomView = new LinearLayout (this);
		// The id lets the list's ABOVE rule in onCreate refer to this bar.
		m_bottomView.setId(1);
		m_bottomView.addView(sortQtyAscBtn); 
		m_bottomView.addView(sortQtyDescBtn); 
		m_bottomView.addView(exitBtn);  

		return m_bottomView;
	}
	//////////////////////////////////////////////////////////////////
	private View getHeaderView()
	{
        // Vertical header placed above the list rows, stacking two 50-pixel banners, one per ad
        // network, each loaded as soon as it is created.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adView.setAdSize(AdSize.BANNER);
        adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50));
        // Add the AdView to the header
        ll.addView(adView);

        // SMAATO Ad
        adView2 = new BannerView(this);
        adView2.getAdSettings().setPublisherId(0);
        adView2.getAdSettings().setAdspaceId(0);
        // The Smaato banner reloads itself, while the AdMob banner loads once here and is paused,
        // resumed and destroyed with the activity.
        adView2.setAutoReloadEnabled(true);
        adView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50));
        ll.addView(adView2);
		
        // Initiate a generic request
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load the adView with the ad request
        adView.loadAd(adRequest);
        
        // SMAATO
        adView2.asyncLoadNewBanner();

        return ll;
	}
	//////////////////////////////////////////////////////////////////	
	private View getListSubView()
	{
		View subView = getLayoutInflater().inflate(R.layout.display, null);

		// ListActivity looks for a ListView with this standard id. The header is added before any
		// adapter is set, which older platform versions require.
		m_listView = (ListView)subView.findViewById(android.R.id.list);		

		//Header
		m_listView.addHeaderView(getHeaderView());
		
		// Each row fades in over 300 ms while sliding down from one row height above over 500 ms.
		// The 0.5 delay starts each row half an animation duration after the previous one.
		AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
        
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(500);
        set.addAnimation(animation);

        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.5f);
        m_listView.setLayoutAnimation(controller);
        
		return subView;
	}
	//////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		m_thisIntent = getIntent();
		
		m_resources = getResources(); //get default application resource
		
		m_store = getStore(); //from HelpCookStore.java

		m_clipBoardMgr = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

		m_metrics = new DisplayMetrics(); //this is device dependent
		getWindowManager().getDefaultDisplay().getMetrics(m_metrics);

		//Init bottom view button
		View bottomView = getBottomView();

		// The bottom bar was built first so that its id exists for the list's ABOVE rule below.
		RelativeLayout mainView = new RelativeLayout(this);

		//left/right/top/bottom param is align to which position of parent view
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		//Align list to top if list is shorter than screen height
		listParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		//Align list to top of bottom, if list is longer than screen height
		listParams.addRule(RelativeLayout.ABOVE, bottomView.getId());
		mainView.addView(getListSubView(),listParams);

		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainView.addView(bottomView,bottomParams);

		// The content is set before init so that the list and the bottom bar exist when the load
		// completes.
		setContentView(mainView);

		//do this last before return
		init(savedInstanceState);
	}
	//////////////////////////////////////////////////////////////////
	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);

		// init reads this back when the activity is recreated.
		bundle.putInt("sortOrder", m_sortOrder);
		
		// Quantities are written here too, because after this the activity may be killed without
		// reaching either exit path.
		bulkUpdate();
	}
	//////////////////////////////////////////////////////////////////
	@Override
	protected void onRestoreInstanceState(Bundle bundle)
	{
		super.onRestoreInstanceState(bundle);
	}
	//////////////////////////////////////////////////////////////////
	@Override
	public void onStart()
	{
		super.onStart();
	}
	//////////////////////////////////////////////////////////////////
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
    @Override
    public void onPause()
    {
      // adView is created during onCreate, so it exists for every pause, resume and destroy.
      adView.pause();
      super.onPause();
    }
    
    @Override
    public void onResume()
    {
      super.onResume();
      adView.resume();
    }

    @Override
    public void onDestroy()
    {
      // The AppBrain interstitial appears only when the activity is really closing, not when it is
      // destroyed for recreation such as a rotation.
      adView.destroy();
      // Show AppBrain Ad
      if ( isFinishing() )
      {
    	  AppBrain.getAds().showInterstitial(this);
      }
      super.onDestroy();
      // Closes only this activity's store; the background load opens and closes its own.
      if ( m_store !=null )
      {
    	  m_store.close();
      }
    }
	//////////////////////////////////////////////////////////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean res = super.onCreateOptionsMenu(menu);
		// Item id 0 is About and id 1 is Exit; onOptionsItemSelected dispatches on these ids.
		menu.add(0,0,0,m_resources.getString(R.string.about));
		menu.add(0,1,0,m_resources.getString(R.string.exit));
		return res;
	}
	//////////////////////////////////////////////////////////////////
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean res = super.onOptionsItemSelected(menuItem);

		// About shows a dialog that only its OK button can close.
		if(menuItem.getItemId()==0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(m_resources.getString(R.string.app_name));
			builder.setMessage(m_resources.getString(R.string.about_msg));
			builder.setCancelable(false);
			builder.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					paramDialogInterface.dismiss();
				}
			});
			builder.show();
		}
		else if(menuItem.getItemId()==1)
		{
			// Same as the exit button: save, then finish.
			bulkUpdate();
			finish();
		}

		return res;
	}
	//////////////////////////////////////////////////////////////////
	class MyClickListener implements View.OnClickListener
	{
		/**
		 * Each listener is bound to one item and the TextView showing its quantity. m_op 0 adds
		 * one, 1 subtracts one, and any other value leaves the quantity alone.
		 */
		private ListItem m_item;
		private TextView m_counterView;
		private int m_op;

		public MyClickListener (ListItem item, int op, TextView counterView)
		{
			m_item = item;
			m_op = op;
			m_counterView = counterView;
		}
		public void onClick(View v)
		{
			// There is no lower bound, so the quantity can go below zero; the change stays in
			// memory until bulkUpdate.
			if ( m_op ==0 ) 
				m_item.m_foodQty++;
			else
			if ( m_op ==1 ) 
				m_item.m_foodQty--;
			m_counterView.setText(""+m_item.m_foodQty);
		}
	}
	//////////////////////////////////////////////////////////////////
	class MyListAdapter<T> extends ArrayAdapter implements ListAdapter
	{
		class ViewHolder
		{
			public TextView txtFoodName;
			public TextView txtFoodQty;
			public Button btnPlus;
			public Button btnMinus;
		}
		private Context m_context;
		private Resources m_resources;
		private List<ListItem> m_list;
		/**
		 * Set by setBtnWidth after the adapter is built, and applied only when a row view is first
		 * inflated.
		 */
		private int m_widthPixels;
		
		public void setBtnWidth(int widthPixels)
		{
			m_widthPixels = widthPixels;
		}

		public MyListAdapter(Context context, int textViewResourceId, List<ListItem> objects)
		{
			super(context,textViewResourceId,objects);
			
			m_context = context;
			m_resources = HelpCookProcess.this.getResources();
			m_list = objects;
		}
		///////////////////////////////////////////////////////////////////////
		public boolean areAllItemsEnabled()
		{
			return true;
		}
		///////////////////////////////////////////////////////////////////////
		public boolean isEnabled(int position)
		{
			return true;
		}
		
		public View getView(int pos, View view, ViewGroup parent)
		{
			// New rows are inflated and their views cached in a ViewHolder tag; recycled rows
			// reuse those cached views.
			if(view==null)
			{
				//this is where android first init the view; quite the same when you create the view yourself
				view = HelpCookProcess.this.getLayoutInflater().inflate(R.layout.list_item,null);

				ListItem item = m_list.get(pos);
				
				TextView txtFoodName = (TextView)view.findViewById(R.id.txtFoodName);
				txtFoodName.setText(item.m_foodName);
				
				TextView txtFoodQty = (TextView)view.findViewById(R.id.txtFoodQty);
				txtFoodQty.setText(""+item.m_foodQty);
			    
				Button btnPlus = (Button)view.findViewById(R.id.btnPlus); 
				btnPlus.setOnClickListener(new MyClickListener(item,0,txtFoodQty));
			    btnPlus.setWidth( m_widthPixels );
				
			    Button btnMinus = (Button)view.findViewById(R.id.btnMinus);
			    btnMinus.setOnClickListener(new MyClickListener(item,1,txtFoodQty));
			    btnMinus.setWidth( m_widthPixels );

				ViewHolder viewHolder = new ViewHolder();
				viewHolder.txtFoodName = txtFoodName;
				viewHolder.txtFoodQty = txtFoodQty;
				viewHolder.btnPlus = btnPlus;
				viewHolder.btnMinus = btnMinus;
				
				view.setTag(viewHolder);

			}//end of if view==null
			else //re-used of the view so no need inflate as per above
			{
				// A recycled view may have shown another row, so the text and both listeners are
				// rebound to the item at pos.
				ListItem item = m_list.get(pos);
				
				ViewHolder viewHolder = (ViewHolder)view.getTag();
				viewHolder.txtFoodName.setText(item.m_foodName);
				viewHolder.txtFoodQty.setText(""+item.m_foodQty);
			    viewHolder.btnPlus.setOnClickListener(new MyClickListener(item,0,viewHolder.txtFoodQty));
			    viewHolder.btnMinus.setOnClickListener(new MyClickListener(item,1,viewHolder.txtFoodQty));
			}
			
			return view;
			
		}//end of getView()
	}//end of class MyListAdapter<T> 
	//////////////////////////////////////////////////////////////////
	class ListItem
	{
		/**
		 * rowid from the food table, used as the key of the update in bulkUpdate.
		 */
		public long m_rowID;
		public String m_foodName;
		public int m_foodQty;

		public ListItem(long rowID, String foodName, int foodQty)
		{
			m_rowID = rowID;
			m_foodName = foodName;
			m_foodQty = foodQty;
		}
	}
	//////////////////////////////////////////////////////////////////
	class AsyncParam
	{
		/**
		 * Carried into the background task.
		 */
		public Intent m_intent;
		public Bundle m_bundle;
		public int m_sortOrder;
		
		public AsyncParam(Intent intent, Bundle bundle, int sortOrder)
		{
			m_intent = intent;
			m_bundle = bundle;
			m_sortOrder = sortOrder;
		}
	}

}
