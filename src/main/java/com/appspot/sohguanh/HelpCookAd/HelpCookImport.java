/*
 * Imports food rows from a CSV file on external storage into the store. The user picks a path with
 * FileChooserDialog, which MyFileListener writes into m_edtFile, or types the path. The Import
 * button checks that storage is mounted and the path is not empty before writeToStore starts a
 * background task. That task reads the file line by line, fills a reused array of 100 FoodItem
 * nodes and bulk-inserts each full batch and then the remainder through a store of its own. Its
 * result code picks a success or failure dialog unless onDestroy has already set m_destroyed, and
 * the typed path survives recreation through onSaveInstanceState.
 */
package com.appspot.sohguanh.HelpCookAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

public class HelpCookImport extends Activity 
{	
    private static String TAG = "HelpCookImport";
    
    private Resources m_resources;
    private HelpCookStore m_store;
    private EditText m_edtFile;
    private FileChooserDialog m_fileChooserDialog;
    private FileChooserDialog.FileSelectedListener m_fileChooserListener;
    private Button m_btnGetFile;
    private Button m_btnImport;
    private Button m_btnClose;
    private ScrollView m_scrollView;
    private String m_filename;
    private ProgressDialog m_progressDialog;
    /**
     * Set by onDestroy and read by the import's onPostExecute, which then shows no dialog.
     */
    private boolean m_destroyed;
  
    /**
     * Hands back the held store, creating a new one when none is held or the held one has been
     * closed.
     */
    private HelpCookStore getStore()
	{
		if ( m_store == null || m_store.isOpen() == false)
		{
			m_store = new HelpCookStore(this);
		}
		return m_store;
	}

    /**
     * Receives the chooser's pick and puts the path into the file field, where both the Import
     * button and the import task read it.
     */
    class MyFileListener implements FileChooserDialog.FileSelectedListener 
    {
	   	 private HelpCookImport m_context;
	   	 private int m_mode;
	   	 
	   	 public MyFileListener(Context context, int mode)
	   	 {
	   		 // The context must be a HelpCookImport, because fileSelected writes its m_edtFile;
	   		 // any other Context fails this cast.
	   		 m_context = (HelpCookImport)context;
	   		 m_mode = mode;
	   	 }
	   	   
	   	 public void fileSelected(FileChooserDialog.FileSelectedEvent obj) 
	   	 {
	   		  String selectedFile = obj.getSelectedFile();
	   		  m_context.m_edtFile.setText(selectedFile);
    	 }
    }
    
    /**
     * Gives true only for MEDIA_MOUNTED. A read-only mount or any other state gives false, so a
     * card that can only be read still blocks both the chooser and the import.
     */
    public static boolean canGetExternalStorageWrite() 
    {
	    boolean externalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) 
	    {
	        // We can read and write the media
	        externalStorageWriteable = true;
	    } 
	    else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
	    {
	     // We can only read the media
	        externalStorageWriteable = false;
	    } 
	    else 
	    {
	        // Something else is wrong.
	        externalStorageWriteable = false;
	    }
	    
	    return externalStorageWriteable;
	}
    
    /**
     * Imports the file named in the file field on a background thread. The task yields 0 on
     * success, -1 when storage is unavailable and -2 when the file cannot be read or a food row's
     * date is not a number.
     */
    private void writeToStore(Bundle savedInstanceState)
    {
    		
		AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>()
		{
			@Override
			protected void onPreExecute() 
			{
				m_progressDialog = ProgressDialog.show(HelpCookImport.this, null, m_resources.getString(R.string.importing));
				m_progressDialog.setIndeterminate(true);
				m_progressDialog.setCancelable(true);
			}
			// Returns 0 or -2. Batches flushed before a failing line stay in the store when the
			// import ends with -2, because each batch is inserted as soon as it fills.
			private int processImport(final String filename)
			{
				int retnCode = 0;
				File file =  new File(filename);
				// The import writes through a store of its own, which onDestroy cannot close under it.
				HelpCookStore store = new HelpCookStore(HelpCookImport.this);
				BufferedReader br = null;
				try
				{
					br = new BufferedReader(new FileReader(file));
					//
					// nodes are flushed to the store in batches of 100
					//
					FoodItem[] listNodes = new FoodItem[100];
					String line;
					String[] res;
					int itr = 0;
					int batchSize = 100;
					while ( ( line = br.readLine() ) != null )
					{
						// Each line gets its own CSVReader, so a row is always one physical line
						// and a quoted field cannot run across lines.
						CSVReader csvReader = new CSVReader(new StringReader(line));
						res = csvReader.readNext();
						csvReader.close();
						// Only rows whose first field is exactly "food" pass. startsWith is case
						// sensitive, and the four-letter equalsIgnoreCase below then leaves only
						// that spelling. Every other line, blank ones included, is skipped.
						if (res != null && res.length != 0 && (res[0].startsWith("food")) )
						{
							if ( "food".equalsIgnoreCase(res[0]) )
							{
								//food
								if ( res.length != 4 ) 
								{
									// A food row needs exactly four fields: the tag, the name, the
									// quantity and the date. Any other count skips the line
									// without failing the import.
									continue;
								}
								int qty;
								try
								{
									qty = Integer.parseInt(res[2]);
								}
								catch (NumberFormatException nfe)
								{
									// An unreadable quantity becomes 0 instead of failing the row;
									// for example, "two" is stored as 0.
									qty = 0;
								}
								//
								// to best minimize the use of new, we cross check first
								// if we have already created a node before we reuse this node
								//
								if ( listNodes[itr]  == null)
								{
									// Unlike the quantity, a date that is not a whole number
									// throws here and ends the whole import with -2.
									listNodes[itr] = new FoodItem(-1, res[1], qty, Long.parseLong(res[3]));
								}
								else
								{
									//
									// just assign its new values over so no need to use "new" to incur the wrath of the GC
									//
									listNodes[itr].m_foodName = res[1];
									listNodes[itr].m_foodQty = qty;
									listNodes[itr].m_recDate = Long.parseLong(res[3]);
								}
								itr++;
								//
								// a full batch is flushed to the store and the nodes are reused
								//
								if (itr == batchSize)
								{
									store.bulkInsertToFood(listNodes);
									itr = 0;
								}
							}
						}
					}
					br.close();
					//
					// now is there still the leftovers that did not match the node limit?
					//
					if ( itr > 0 )
					{	
						// The tail goes into a new array sized to itr, so nodes left from an
						// earlier full batch beyond index itr are not inserted again; with 250
						// rows this copies slots 0 to 49.
						FoodItem[] listNodesTmp = new FoodItem[itr];
						for (int k =0; k < itr; k++)
						{
							listNodesTmp[k] = listNodes[k];
						}
						store.bulkInsertToFood(listNodesTmp);
					}				
				}
		        catch(IOException ioe)
				{
		        	 System.out.println ( ioe.getMessage() );
		        	 retnCode = -2; //file could not be read
				}	
				catch(NumberFormatException nfe)
				{
					// A date that is not a number fails the import the same way.
					retnCode = -2;
				}
				finally
				{
					// The store is closed on every path, and closing the reader again here covers
					// the paths where an exception skipped the earlier close.
					store.close();
					if ( br != null )
					{
						try
						{
							br.close();
						}
						catch(IOException ioe)
						{
						}
					}
				}
				return retnCode;
			}
			@Override
			protected Integer doInBackground(Void... params) 
			{
				int retnCode;
				
				// -1 when storage is not mounted read-write; the file is then never opened.
				if ( canGetExternalStorageWrite() == false )
				{
					retnCode = -1;
				}
				else
				{
					String filename = m_edtFile.getText().toString();
					retnCode = processImport(filename);
				}
				return retnCode;			
			}
			@Override
			protected void onPostExecute(Integer result) 
			{				
				// Returns before touching the progress dialog or building dialogs for a screen
				// that is gone.
				if ( m_destroyed )
				{
					return;
				}
				m_progressDialog.cancel();
				//
				// ok lets check through results of retnCode
				//
				if ( result == 0 )
				{
				   	 // OK Dialog Box
			       	AlertDialog.Builder builder = new AlertDialog.Builder(HelpCookImport.this);
			          
			       	builder.setTitle(m_resources.getString(R.string.app_name));
			       	builder.setMessage(m_resources.getString(R.string.import_success));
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
				else
				{
					// Any non-zero code, -1 or -2, leads to the same failure message.
					AlertDialog.Builder builder = new AlertDialog.Builder(HelpCookImport.this);
				          
				    builder.setTitle(m_resources.getString(R.string.app_name));
				    builder.setMessage(m_resources.getString(R.string.import_fail));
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
			}
			
		};
		//run the import on a background thread
		//so that a progress dialog can be shown meanwhile
		asyncTask.execute();
    }
    
    private void init(Bundle savedInstanceState)
	{
    	m_resources = getResources();
		m_store = getStore();
		
		m_scrollView = (ScrollView) findViewById(R.id.scrollView);
        
        m_btnGetFile = (Button) findViewById(R.id.btnGetFile);
        m_btnGetFile.setOnClickListener(new View.OnClickListener()
        {
		    
	          public void onClick(View v) 
	          {
	        	  // The chooser opens only when storage is mounted read-write; otherwise the
	        	  // error_2 message is shown.
	        	  if ( canGetExternalStorageWrite() == false )
	        	  {
	        		  // OK Dialog Box
                	  AlertDialog.Builder builder = new AlertDialog.Builder(HelpCookImport.this);
                      
                      builder.setTitle(m_resources.getString(R.string.app_name));
                      builder.setMessage(m_resources.getString(R.string.error_2));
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
        		  else
        		  {
		        	  m_fileChooserDialog = new FileChooserDialog(HelpCookImport.this);
		        	  //can choose both files and folders
		        	  m_fileChooserDialog.setFolderOnly(false);
		        	  m_fileChooserListener = new MyFileListener(HelpCookImport.this, 1);
		        	  m_fileChooserDialog.setOnFileSelectedListener(m_fileChooserListener);
		        	  m_fileChooserDialog.show();
        		  }
	          }
        });

        m_edtFile = (EditText) findViewById(R.id.edtFile);
        // Restores the path saved by onSaveInstanceState when the activity is recreated; on a
        // fresh start, the field keeps its layout default.
        if ( savedInstanceState != null)
        {
        	m_edtFile.setText(savedInstanceState.getString("filename"));
        }
        
        m_btnImport = (Button) findViewById(R.id.btnImport);
        m_btnImport.setOnClickListener(new View.OnClickListener()
        {
		    
	          public void onClick(View v) 
	          {
        		  if ( canGetExternalStorageWrite() == false )
        		  {
        			    // OK Dialog Box
                    	AlertDialog.Builder builder = new AlertDialog.Builder(HelpCookImport.this);
                            
                        builder.setTitle(m_resources.getString(R.string.app_name));
                        builder.setMessage(m_resources.getString(R.string.error_2));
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
        		  else
        		  {
		        	 m_filename = m_edtFile.getText().toString();
		        	 // An empty path shows the error_4 message and starts nothing.
		        	 if ( m_filename == null || "".equalsIgnoreCase(m_filename) )
		        	 {
		        		// OK Dialog Box
                    	AlertDialog.Builder builder = new AlertDialog.Builder(HelpCookImport.this);
                            
                        builder.setTitle(m_resources.getString(R.string.app_name));
                        builder.setMessage(m_resources.getString(R.string.error_4));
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
		        	 else
		        	 {
		        		 // The task reads the path from m_edtFile again itself, so m_filename
		        		 // serves only this emptiness check.
		        		 writeToStore(null);
		        	 }
        		  }
	          }
        });
        
        m_btnClose = (Button) findViewById(R.id.btnClose);
        m_btnClose.setOnClickListener(new View.OnClickListener()
        {
		    
	          public void onClick(View v) 
	          {
	        	  finish();
	          }
        });

        //keep the soft keyboard hidden
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

    @Override 
  	public void onDestroy() 
  	{ 
  		super.onDestroy(); 
  		// A running import carries on, but its result is not shown on the closed screen.
  		m_destroyed = true;
  		// Closes only the activity's held store; the import closes its own store in processImport.
  		if ( m_store != null )
  		{
  			m_store.close();
  		}
  	}

    @Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// The field's text is saved under "filename", the key init reads back on recreation.
		super.onSaveInstanceState(outState);
		//save any state
		outState.putString("filename", m_edtFile.getText().toString());
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csv_import);
        
        // init must follow setContentView, because it looks up every view by id.
        init(savedInstanceState);
        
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
         
		 // Ids 0 and 1 match the checks in onOptionsItemSelected: about and exit.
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
		
		// Id 0 shows the about text in a dialog that only OK closes, and id 1 finishes the
		// activity; the superclass's result is returned either way.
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
