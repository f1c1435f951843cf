/*
 * Shows every row of the food table as a centred, tappable name and lets the user add, edit,
 * delete one row or delete all rows. populate reads rowid and name pairs on a background thread
 * behind a progress dialog. Then, on the UI thread, it rebuilds m_aryListener and the list of
 * TextViews, with one MyClickListener per row. The listeners share m_aryListener, so selecting one
 * name deselects the others, and getSelectedEvent finds the single selected row for the edit and
 * delete buttons. After any delete, or when the add/edit screen returns result code 1, populate
 * runs again to redraw the list.
 */
package com.appspot.sohguanh.HelpCookAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appbrain.AppBrain;

import java.util.ArrayList;
import java.util.Iterator;

public class HelpCookFood extends Activity 
{	
    public static String  TAG = "HelpCookFood";
    /**
     * Request code shared by the add and edit buttons, so onActivityResult reloads the list after
     * either screen returns.
     */
    private static int NEW_FOOD_REQUEST = 1;
       
    private Resources m_resources;
    private HelpCookStore m_store;
    private Button m_btnAdd;
    private Button m_btnEdit;
    private Button m_btnDelete;
    private Button m_btnDeleteAll;
    
    private ScrollView m_scrollview;
    private LinearLayout m_foodListLL;
    /**
     * One listener per displayed row, in name order. populate's onPostExecute replaces the whole
     * contents, and the listeners and getSelectedEvent scan it.
     */
    private ArrayList<MyClickListener> m_aryListener;
    private ProgressDialog m_progressDialog;
    
   
    /**
     * Click handler and selection state for one row. The first click, which populate triggers
     * itself, records the original background and moves m_toggle from 0 to 1. After that, each
     * click flips between 1 (unselected) and 2 (selected, light grey).
     */
    class MyClickListener implements View.OnClickListener
	{
		public View m_view;
		public long m_rowID;
		public String m_name;
		private int m_toggle;
		private Resources m_resources;
		private Drawable m_origBackground;
		private HelpCookFood m_context; 
		
		public MyClickListener(long rowID, String name, Context context)
		{
			m_rowID = rowID;
			m_name = name;
			m_toggle = 0;
			m_resources = context.getResources();
			// The context must be a HelpCookFood, because onClick reads its m_aryListener; any
			// other Context fails this cast.
			m_context = (HelpCookFood)context;
		}
		
		public void setTextView(View view)
		{
			m_view = view;
		}
		
		public View getTextView()
		{
			return m_view;
		}
		
		public int getToggle()
		{
			return m_toggle;
		}
		
		@Override
		public void onClick(View v) 
		{
			
			// Only reached through the performClick in populate, so the default background is
			// saved before any grey is applied and state 2 can restore it later.
			if ( m_toggle  == 0 )
	    	{
	    		m_origBackground =v.getBackground();
	    		v.setBackgroundDrawable(m_origBackground);	    		
	    		m_toggle = 1;
	    	}
	    	else if ( m_toggle == 1 )
	    	{
	    		v.setBackgroundColor(Color.LTGRAY);
	    		m_toggle = 2;
	    		//need to unselect all previous views
	            //rightnow only allow selection of one event so we need to unselect those previous selections
	    		if ( m_context.m_aryListener.isEmpty() == false )
	    		{
	    			Iterator<MyClickListener> itr = m_context.m_aryListener.iterator();
	    			while ( itr.hasNext() == true )
	    			{
	    				MyClickListener obj = itr.next();
	    				if ( obj.getTextView() != v)
	    				{
	    					if ( obj.getToggle() == 2 )
	    					{	
	    						obj.getTextView().performClick(); 
	    					}		
	    				}
	    			}
	    		}
	    	}
	    	else if ( m_toggle == 2 )
	    	{
	    		// Deselects by putting back the background captured in state 0.
	    		v.setBackgroundDrawable(m_origBackground);
	    		m_toggle = 1;
	    	} 
			
		}
	
	}


    /**
     * Opens the store lazily: a new HelpCookStore is made when none is held or the held one has
     * been closed, as onDestroy does.
     */
    private HelpCookStore getStore()
	{
		if ( m_store == null || m_store.isOpen() == false)
		{
			m_store = new HelpCookStore(this);
		}
		return m_store;
	}
			

	private void populate(Bundle savedInstanceState)
	{
		// The rows are read into this list off the UI thread, so m_aryListener is changed only in
		// onPostExecute.
		final ArrayList<MyClickListener> aryListener = new ArrayList<MyClickListener>();
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected void onPreExecute() 
			{	
				// The dialog is cancelable, so the back key can dismiss it, but the load itself
				// keeps running.
				m_progressDialog = ProgressDialog.show(HelpCookFood.this, null, m_resources.getString(R.string.loading));
				m_progressDialog.setIndeterminate(true);
				m_progressDialog.setCancelable(true);
			}
			@Override
			protected Void doInBackground(Void... params) 
			{
				//
				// work the list on a background thread 
				//
			    Cursor cursor = null;
			    StringBuffer query = new StringBuffer("select rowid,food_name");
			    query.append( " from food order by food_name asc");
			    // Column 0 is the rowid and column 1 the name, as read below.
			    // The load reads through a store of its own, which onDestroy cannot close under it.
			    HelpCookStore store = new HelpCookStore(HelpCookFood.this);
			    cursor = store.getFromStoreRawQuery(query.toString(), null);
			    // With no rows, moveToFirst leaves the cursor after the last row, so the loop adds
			    // nothing and the list is drawn empty.
			    cursor.moveToFirst();
		    	while ( cursor.isAfterLast() == false )
		    	{
		    		aryListener.add(new MyClickListener(cursor.getLong(0), cursor.getString(1), HelpCookFood.this));
		    		cursor.moveToNext();
		    	}
		    	cursor.close();
		    	store.close();
		        return null;
			}
			@Override
			protected void onPostExecute(Void result) 
			{				
				m_progressDialog.cancel();
			    // The first load creates the list; later loads clear it, which also drops the
			    // selection made in the previous list.
			    if ( m_aryListener == null )
			    {
			    	m_aryListener = new ArrayList<MyClickListener>();
			    }
			    else
			    {
			    	m_aryListener.clear();
			    }
			    m_aryListener.addAll(aryListener);
				//
				// now lets update the event list display
				//
				m_foodListLL.removeAllViews();				
				if ( m_aryListener.isEmpty() == false )
                {
	            	Iterator<MyClickListener> itr = m_aryListener.iterator();
	            	while ( itr.hasNext() == true )
	        		{
	            		MyClickListener obj = itr.next();
	            		TextView txtView = new TextView(HelpCookFood.this);
	                    //the text to be displayed is obj.m_name
	            		txtView.setText(obj.m_name);
	            		txtView.setGravity(Gravity.CENTER);
	            		txtView.setPadding(2, 2, 2, 2);
	            		txtView.setTextSize(18);
	            		obj.setTextView(txtView);
	            		txtView.setOnClickListener(obj);
	            		// Runs the state-0 branch of MyClickListener.onClick, so the row records
	            		// its default background and starts unselected at state 1 before any user
	            		// tap.
	            		txtView.performClick();
	            		m_foodListLL.addView(txtView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	        		}
                }
			}
			
		};
		//load the list on a background thread
		//so that a progress dialog can be shown meanwhile
		asyncTask.execute();
	}
	
	/**
	 * Returns the first listener at state 2, or null when nothing is selected or no list has
	 * loaded yet; the toggle logic keeps at most one row at state 2.
	 */
	private MyClickListener getSelectedEvent()
	{
		MyClickListener retn = null;
		if ( m_aryListener != null  && m_aryListener.isEmpty() == false )
		{
			Iterator<MyClickListener> itr = m_aryListener.iterator();
			while ( itr.hasNext() == true)
			{
				MyClickListener obj = itr.next();
				if ( obj.getToggle() == 2 )
				{
					retn = obj;
					break;
				}
			}
		}
		return retn;
	}
	  
	/**
	 * Called only from the delete-all confirmation. It passes "1" to deleteFromFood instead of a
	 * single-row condition, shows the success dialog, then reloads the list at once without
	 * waiting for the dialog to be dismissed.
	 */
	public void deleteAll()
	{
		getStore().deleteFromFood("1", null);
    	 // OK Dialog Box
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
                
         builder.setTitle(m_resources.getString(R.string.app_name));
         builder.setMessage(m_resources.getString(R.string.delete_success));
         builder.setCancelable(false);
         builder.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
         {
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
         }
        	);
		 builder.show();
    	populate(null);				
	}
	    
	/**
	 * Must run after setContentView, because every view is looked up by id. It wires the buttons,
	 * sets the list's entry animation and starts the first load.
	 */
	private void init(Bundle savedInstanceState)
	{
		m_resources = getResources();
		m_store = getStore();
		m_scrollview = (ScrollView) findViewById(R.id.scrollView);
		
		 //Prepare the animation stuff
        AnimationSet set = new AnimationSet(true);
        Animation anim = new AlphaAnimation(0.0f,1.0f);
        anim.setDuration(300);
        set.addAnimation(anim);

        // Each row slides down from one of its own heights above its final place while it fades
        // in.
        anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
        		Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF,0.0f);
        anim.setDuration(500);
        set.addAnimation(anim);

        //each element starts half an animation duration after the previous one
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);

		m_foodListLL = (LinearLayout) findViewById(R.id.llFoodList);
		m_foodListLL.setLayoutAnimation(controller);
		
		m_btnAdd = (Button) findViewById(R.id.btnAdd);
		m_btnAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(HelpCookFood.this, HelpCookFoodAdd.class);
				startActivityForResult(intent, NEW_FOOD_REQUEST);
			}
		});
		
		m_btnEdit = (Button) findViewById(R.id.btnEdit);
		m_btnEdit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Edit does nothing when no row is selected; otherwise it opens the same add
				// screen with the row's rowid in the "rowID" extra.
				MyClickListener obj = getSelectedEvent(); 
				if ( obj != null )
				{
					Intent intent = new Intent();
					intent.putExtra("rowID", obj.m_rowID);
					intent.setClass(HelpCookFood.this, HelpCookFoodAdd.class);
					startActivityForResult(intent, NEW_FOOD_REQUEST);
				}
			}
		});
		
		m_btnDelete = (Button) findViewById(R.id.btnDelete);
		m_btnDelete.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				MyClickListener obj = getSelectedEvent(); 
				if ( obj != null )
				{
					// Deletes only the selected row by its rowid; for example, rowid 7 gives the
					// condition ROWID=7.
					getStore().deleteFromFood("ROWID="+obj.m_rowID, null);
					 // OK Dialog Box
			         AlertDialog.Builder builder = new AlertDialog.Builder(HelpCookFood.this);
			                
			         builder.setTitle(m_resources.getString(R.string.app_name));
			         builder.setMessage(m_resources.getString(R.string.delete_success));
			         builder.setCancelable(false);
			         builder.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
			         {
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
			          }
			        	);
					 builder.show();
					populate(null);				

				}
			}
		});
		
		
		m_btnDeleteAll = (Button) findViewById(R.id.btnDeleteAll);
		// Delete all asks first. Only the OK button reaches deleteAll, and the dialog cannot be
		// dismissed without choosing a button.
		m_btnDeleteAll.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				 AlertDialog.Builder builder = new AlertDialog.Builder(HelpCookFood.this);
	                
		         builder.setTitle(m_resources.getString(R.string.app_name));
		         builder.setMessage(m_resources.getString(R.string.delete_all_msg));
		         builder.setCancelable(false);
		         builder.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
		        		
						public void onClick(DialogInterface dialog,
								int which) 
						{
							HelpCookFood.this.deleteAll();
						}
		          });
		         builder.setNegativeButton(m_resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
		        	  
		          });
				 builder.show();
			}
		});
		
		
		
			
		// First load; the same call is repeated after deletes and after the add/edit screen
		// returns 1.
		populate(null);		
		
		//keep the soft keyboard hidden
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		
		//
		//initialize AppBrain
		//
	    AppBrain.init(this);

	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food);
       
        init(savedInstanceState);
    }
    
    
    @Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);		
	}
    
    @Override 
  	public void onStart() 
  	{ 
  		super.onStart();
  	}
    
    @Override 
  	public void onStop() 
  	{ 
  		super.onStop();
  	}
    
  	@Override 
  	public void onDestroy() 
  	{ 
  		//
		// show an AppBrain interstitial when the activity is finishing
		//
  		if ( isFinishing())
  		{
  			AppBrain.getAds().showInterstitial(this);
  		}
  		super.onDestroy(); 
  		// Closed after super.onDestroy; the background load is unaffected because it reads through
  		// its own store.
  		if ( m_store != null )
  		{
  			m_store.close();
  		}
  	}


  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
  	{
  		//
  		// reload the list after a food was added or edited
  		//
  		if (requestCode == NEW_FOOD_REQUEST)
  		{
  			// Only result code 1 reloads the list; any other result code leaves the list as it is.
  			if ( resultCode == 1 )
  			{
  				populate(null);
  			}
  		}
  	}
  	
  	//
	//---------------------------------------------------------------------------------------------------------------------------------
	// Menu Stuff
	//---------------------------------------------------------------------------------------------------------------------------------
	//
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu)
	{
		boolean res = super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 are the ones onOptionsItemSelected checks: about and exit.
		menu.add(0, 0, 0, m_resources.getString(R.string.about));
		menu.add(0, 1, 0, m_resources.getString(R.string.exit));		 
		return res;
	}
	
	//
	//---------------------------------------------------------------------------------------------------------------------------------
	//
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) 
	{	
		boolean res = super.onOptionsItemSelected(item);	    
		
		// Id 0 shows the about text in a dialog that only OK closes, and id 1 closes the activity;
		// the superclass's result is returned for both.
		if ( item.getItemId() == 0 )
		{
			 // OK Dialog Box
       	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
              
       	   builder.setTitle(m_resources.getString(R.string.app_name));
       	   builder.setMessage(m_resources.getString(R.string.about_msg));
       	   builder.setCancelable(false);
       	   builder.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
       	   {
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
	       	   });
       	   builder.show();
		}
		else if ( item.getItemId() == 1 )
		{
			finish();
		}
		 
		return res;
	}
    
}
