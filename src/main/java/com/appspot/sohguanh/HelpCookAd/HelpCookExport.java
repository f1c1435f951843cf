/*
 * Lets the user export the food table to a CSV file on external storage, either in a readable
 * layout or in a layout meant to be imported again. init wires up the views: the folder comes from
 * a folder chooser, from saved state or from the folder the store last recorded, and the file name
 * comes from saved state or a date stamp. The save button checks that storage is writable and that
 * both fields are filled in, records the folder in the store and starts writeCSV. writeCSV's
 * background task opens its own store, writes the chosen format and reports success or failure in
 * a dialog. The activity's own store is closed in onSaveInstanceState and onDestroy, and getStore
 * reopens it on demand.
 */
package com.appspot.sohguanh.HelpCookAd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HelpCookExport extends ActionBarActivity
{

	private static String TAG = "HelpCookExport";

	protected Resources m_resources;

	/**
	 * Folder and file name copied from the views when save is pressed; the background task reads
	 * them to build the output path, so they hold the values of the last accepted save.
	 */
	private String m_folder;
	private String m_filename;

	private EditText m_edtFile;
	private TextView m_txtFolder;
	private RadioButton m_rdoNormal;
	private RadioButton m_rdoForImport;
	private Button m_btnSave;
	private Button m_btnClose;
	private Button m_btnGetFolder;
	private ScrollView m_scrollView;

	private ProgressDialog m_progressDialog;
	private FileChooserDialog m_fileChooserDialog;
	private FileChooserDialog.FileSelectedListener m_fileChooserListener;

	/**
	 * Store used on the UI thread for the saved folder; lifecycle callbacks may close it, so code
	 * that needs it open goes through getStore, which reopens it.
	 */
	private HelpCookStore m_store;
	/**
	 * Set in onDestroy and checked by onPostExecute so that a finished export does not show
	 * dialogs for a destroyed screen.
	 */
	private boolean m_destroyed;

	/**
	 * Returns true only when the state is MEDIA_MOUNTED; read-only and every other state give
	 * false. Both the folder button and the save button check this before touching storage.
	 */
	public static boolean canGetExternalStorageWrite()
	{
		String state = Environment.getExternalStorageState();
		boolean externalStorageWriteable = false;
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
			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can neither read nor write
			externalStorageWriteable = false;
		}
		return externalStorageWriteable;
	}

	/**
	 * Runs the export off the UI thread. The helpers return 0 on success, -1 after an IOException
	 * and -2 after any other exception, and onPostExecute treats anything but 0 as failure.
	 */
	private void writeCSV()
	{
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>()
		{
			// The export reads through a store of its own, opened in doInBackground, which
			// onDestroy and onSaveInstanceState cannot close under the running query.
			private HelpCookStore store;

			@Override
			protected void onPreExecute()
			{
				// Runs on the UI thread before doInBackground. Because the dialog is cancelable,
				// back can dismiss it, but nothing here stops the background work.
				m_progressDialog = ProgressDialog.show(HelpCookExport.this, null,
						m_resources.getString(R.string.exporting));
				m_progressDialog.setIndeterminate(true);
				m_progressDialog.setCancelable(true);
			}

			// Writes a header row and then one row per food, ordered by name, with the date
			// formatted for reading.
			private int processNormalCSV(FileWriter fileWriter)
			{
				int iReturn = 0;
				Cursor cursor = null;
				try
				{
					CSVWriter csvWriter = new CSVWriter(fileWriter, ',', '"', "\n");
					String[] insert = null;
					insert = new String[] { 
							"REC_DATE",
							"FOOD_NAME", 
							"FOOD_QTY" 
							};
					csvWriter.writeNext(insert);
					StringBuffer cmd = new StringBuffer();
					// Result columns are name, quantity, date; ifnull turns a missing quantity
					// into 0, so a row with no quantity is written as "0".
					cmd.append("select a.food_name,ifnull(a.food_qty,0),a.rec_date from food a order by a.food_name asc");
					cursor = store.getFromStoreRawQuery(cmd.toString(), null);
					cursor.moveToFirst();

					while (!cursor.isAfterLast())
					{
						// rec_date holds epoch milliseconds; it is passed through the store's
						// calendar and date format to get a readable date string.
						HelpCookStore.getCalendar().setTimeInMillis(cursor.getLong(2));
						insert = new String[] { 
								HelpCookStore.getDateFormat().format(HelpCookStore.getCalendar().getTime()),
								cursor.getString(0),
								String.valueOf(cursor.getLong(1)) 
								};
						csvWriter.writeNext(insert);
						cursor.moveToNext();
					}
					// Only flushes; the underlying FileWriter is closed by doInBackground after
					// this returns.
					csvWriter.flush();
				}
				catch (IOException ioe)
				{
					System.out.println(ioe.getMessage());
					iReturn = -1;
				}
				catch (Exception e)
				{
					System.out.println(e.getMessage());
					iReturn = -2;
				}
				finally
				{
					if (cursor != null)
					{
						cursor.close();
					}
				}
				return iReturn;
			}

			// Writes the layout meant to be read back: a warning row, then each food as a row
			// whose first field is the literal "food", followed by the name, the quantity and the
			// raw millisecond date, in query order since no ordering is given.
			private int processCSVForImport(FileWriter fileWriter)
			{
				int iReturn = 0;
				Cursor cursor = null;
				try
				{
					CSVWriter csvWriter = new CSVWriter(fileWriter, ',', '"', "\n");
					String[] insert = null;
					insert = new String[] { 
							"*** WARNING! If you want to use this file for Import later, don't make any changes!!! ***" 
							};
					csvWriter.writeNext(insert);
					StringBuffer cmd = new StringBuffer("select food_name,ifnull(food_qty,0),rec_date");
					cmd.append(" from food");
					cursor = store.getFromStoreRawQuery(cmd.toString(), null);
					cursor.moveToFirst();

					while (!cursor.isAfterLast())
					{
						// Line breaks are removed from the name so each record stays on one
						// physical line: "a\r\nb" becomes "ab", while a lone \r is kept. The date
						// stays a number rather than formatted text.
						insert = new String[] { 
								"food",
								cursor.getString(0).replaceAll("(\\r?\\n)", ""), 
								String.valueOf(cursor.getLong(1)),
								String.valueOf(cursor.getLong(2)) 
								};
						csvWriter.writeNext(insert);
						cursor.moveToNext();
					}
					csvWriter.flush();
				}
				catch (IOException ioe)
				{
					System.out.println(ioe.getMessage());
					iReturn = -1;
				}
				catch (Exception e)
				{
					System.out.println(e.getMessage());
					iReturn = -2;
				}
				finally
				{
					if (cursor != null)
					{
						cursor.close();
					}
				}
				return iReturn;
			}

			@Override
			protected Integer doInBackground(Void... params)
			{
				int iReturn = 0;
				// The store is opened here on the worker thread, after onPreExecute, and is closed
				// at the end of this method whichever catch runs.
				store = new HelpCookStore(HelpCookExport.this);
				File file = new File(m_folder, m_filename);
				try
				{
					// false means overwrite, so an existing file with the same name is truncated.
					// The radio buttons are read here on the worker thread; if neither is checked,
					// an empty file is left and the result is 0.
					FileWriter fileWriter = new FileWriter(file, false);
					if (m_rdoNormal.isChecked())
					{
						iReturn = processNormalCSV(fileWriter);
					}
					else if (m_rdoForImport.isChecked())
					{
						iReturn = processCSVForImport(fileWriter);
					}
					fileWriter.close();
				}
				catch (IOException ioe)
				{
					System.out.println(ioe.getMessage());
					iReturn = -1;
				}
				catch (Exception e)
				{
					System.out.println(e.getMessage());
					iReturn = -2;
				}
				store.close();
				return iReturn;
			}

			@Override
			protected void onPostExecute(Integer iReturn)
			{
				// The activity was destroyed while the export ran and its windows are gone, so
				// nothing is shown.
				if (m_destroyed)
				{
					return;
				}
				m_progressDialog.cancel();
				// Both branches build the same modal dialog and differ only in the message; the
				// user must press OK to close it.
				if (iReturn.intValue() == 0)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(HelpCookExport.this);
					alertDialog.setTitle(m_resources.getString(R.string.app_name));
					alertDialog.setMessage(m_resources.getString(R.string.export_success));
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface d, int which)
						{
							d.dismiss();
						}
					});
					alertDialog.show();
				}
				else
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(HelpCookExport.this);
					alertDialog.setTitle(m_resources.getString(R.string.app_name));
					alertDialog.setMessage(m_resources.getString(R.string.export_fail));
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface d, int which)
						{
							d.dismiss();
						}
					});
					alertDialog.show();
				}
			}
		};
		task.execute();
	}

	/**
	 * Returns the activity's store, creating a new one when none has been made yet or when it has
	 * been closed, as happens after onSaveInstanceState.
	 */
	private HelpCookStore getStore()
	{
		if ((HelpCookExport.this.m_store == null) || (!HelpCookExport.this.m_store.isOpen()))
		{
			HelpCookExport.this.m_store = new HelpCookStore(HelpCookExport.this);
		}
		return HelpCookExport.this.m_store;
	}

	private void init(Bundle savedInstanceState)
	{
		m_resources = getResources();

		m_store = getStore();

		m_scrollView = (ScrollView) findViewById(R.id.scrollView);

		m_btnGetFolder = (Button) findViewById(R.id.btnGetFolder);
		m_btnGetFolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (canGetExternalStorageWrite() == false)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(HelpCookExport.this);
					alertDialog.setTitle(m_resources.getString(R.string.app_name));
					alertDialog.setMessage(m_resources.getString(R.string.error_2));
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface d, int which)
						{
							d.dismiss();
						}
					});
					alertDialog.show();
				}
				else
				{
					m_fileChooserDialog = new FileChooserDialog(HelpCookExport.this);
					m_fileChooserDialog.setFolderOnly(true);
					m_fileChooserListener = new MyFileListener(HelpCookExport.this, 1);
					m_fileChooserDialog.setOnFileSelectedListener(m_fileChooserListener);
					m_fileChooserDialog.show();
				}
			}
		});

		m_txtFolder = (TextView) findViewById(R.id.txtFolder);
		// After a recreation, the folder and file name come back from the bundle written in
		// onSaveInstanceState; on a first start the folder is the one the store last recorded.
		if (savedInstanceState != null)
		{
			m_txtFolder.setText(savedInstanceState.getString("folder"));
		}
		else
		{
			m_txtFolder.setText(getStore().getStoreFolder());
		}

		m_edtFile = (EditText) findViewById(R.id.edtFile);
		if (savedInstanceState != null)
		{
			m_edtFile.setText(savedInstanceState.getString("filename"));
		}
		else
		{
			// The default file name is a yyyyMMdd stamp taken from the store's calendar, followed
			// by ".csv".
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			m_edtFile.setText(dateformat.format(HelpCookStore.getCalendar().getTime()) + ".csv");
		}

		m_rdoNormal = (RadioButton) findViewById(R.id.rdoNormal);
		// Each radio clears the other when clicked, so at most one format is checked when
		// doInBackground reads them.
		m_rdoNormal.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_rdoForImport.setChecked(false);
			}
		});

		m_rdoForImport = (RadioButton) findViewById(R.id.rdoForImport);
		m_rdoForImport.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_rdoNormal.setChecked(false);
			}
		});

		m_btnSave = (Button) findViewById(R.id.btnSave);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (canGetExternalStorageWrite() == false)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(HelpCookExport.this);
					alertDialog.setTitle(m_resources.getString(R.string.app_name));
					alertDialog.setMessage(m_resources.getString(R.string.error_2));
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface d, int which)
						{
							d.dismiss();
						}
					});
					alertDialog.show();
				}
				else
				{
					// Copies the views into the fields the background task reads; an empty folder
					// or an empty file name stops here with an error dialog.
					m_folder = m_txtFolder.getText().toString();
					m_filename = m_edtFile.getText().toString();
					if ((m_folder == null) || ("".equalsIgnoreCase(m_folder)) || (m_filename == null)
							|| ("".equalsIgnoreCase(m_filename)))
					{
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(HelpCookExport.this);
						alertDialog.setTitle(m_resources.getString(R.string.app_name));
						alertDialog.setMessage(m_resources.getString(R.string.error_3));
						alertDialog.setCancelable(false);
						alertDialog.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface d, int which)
							{
								d.dismiss();
							}
						});
						alertDialog.show();
					}
					else
					{
						// The folder is recorded before the export starts, so it stays the default
						// even if writing then fails.
						getStore().putStoreFolder(m_folder);
						writeCSV();
					}
				}
			}
		});

		m_btnClose = (Button) findViewById(R.id.btnClose);
		m_btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Keeps the keyboard from opening over the form when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A running export carries on, but its result is not shown on the closed screen.
		m_destroyed = true;
		// Closes only the activity's store; the export task's own store is separate and is not
		// affected.
		if (m_store != null)
		{
			m_store.close();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The store is closed when state is saved; getStore reopens it if the screen keeps being
		// used.
		if (m_store != null)
		{
			m_store.close();
		}
		// save some important stuff
		outState.putString("folder", m_txtFolder.getText().toString());
		outState.putString("filename", m_edtFile.getText().toString());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csv_export);
		init(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean res = super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 are matched in onOptionsItemSelected to the about dialog and to closing
		// the screen.
		menu.add(0, 0, 0, m_resources.getString(R.string.about));
		menu.add(0, 1, 0, m_resources.getString(R.string.close));
		return res;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean res = super.onOptionsItemSelected(item);
		if (item.getItemId() == 0)
		{
			AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(HelpCookExport.this);
			alertDialog2.setTitle(m_resources.getString(R.string.app_name));
			alertDialog2.setMessage(m_resources.getString(R.string.about_msg));
			alertDialog2.setCancelable(false);
			alertDialog2.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface d, int which)
				{
					d.dismiss();
				}
			});
			alertDialog2.show();
		}
		else if (item.getItemId() == 1)
		{
			finish();
		}
		return res;
	}

	/**
	 * Receives the folder picked in the chooser and shows it in the folder text view, from which
	 * the save button later reads it.
	 */
	class MyFileListener implements FileChooserDialog.FileSelectedListener
	{
		private HelpCookExport m_context;
		private int m_mode;

		public MyFileListener(Context context, int mode)
		{
			// The context must be a HelpCookExport, or the cast throws ClassCastException.
			m_context = (HelpCookExport) context;
			m_mode = mode;
		}

		@Override
		public void fileSelected(FileChooserDialog.FileSelectedEvent obj)
		{
			String selectedFolder = obj.getSelectedFile();
			m_context.m_txtFolder.setText(selectedFolder);
		}
	};

}
