/*
 * A form screen for one food that takes a name and a quantity and writes them to the food table,
 * either as a new row or over the row being edited. onCreate sets the layout, then init wires the
 * fields and buttons and, when editing, fills the fields from the stored row. save checks the
 * name, parses the quantity and builds a FoodItem stamped with the current time. It then updates
 * or inserts that item, sets the result and finishes. The store is opened lazily through getStore
 * and closed in onDestroy.
 */
package com.appspot.sohguanh.HelpCookAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Adds a food, or edits the row named by the long extra "rowID". A save returns result code 1.
 */
public class HelpCookFoodAdd extends Activity 
{	
    public static String  TAG = "HelpCookFoodAdd";

    private Resources m_resources;
    private HelpCookStore m_store;
    private EditText m_edtFoodName;
    private EditText m_edtFoodQty;
    private Button m_btnSave;
    private Button m_btnClose;
    /**
     * Set once in init and read again by save, so one value picks both the prefill query and the
     * update-or-insert branch.
     */
    private long m_rowID;

    /**
     * Makes a new HelpCookStore when there is none or the held one is no longer open, so later
     * calls still reach an open database.
     */
    private HelpCookStore getStore()
	{
		if ( m_store == null || m_store.isOpen() == false)
		{
			m_store = new HelpCookStore(this);
		}
		return m_store;
	}

	private void save()
	{
		String name = m_edtFoodName.getText().toString();
		// Only the exact empty string is refused; a name made of spaces is saved as typed.
		if ( "".equals(name) )
		{
			// OK Dialog Box
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(m_resources.getString(R.string.app_name));
			builder.setMessage(m_resources.getString(R.string.error_1));
			// With cancel turned off, Back does not close the dialog; only the OK button does.
			builder.setCancelable(false);
			builder.setPositiveButton(m_resources.getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			});
			builder.show();
			// The screen stays open with what was typed, and nothing is written and no result is
			// set.
			return;
		}
		int qty;
		try
		{
			// "3" gives 3 and "-2" gives -2, while "x", an empty field or a number beyond int
			// range throws and falls back to 0.
			qty = Integer.parseInt(m_edtFoodQty.getText().toString());
		}
		catch (NumberFormatException nfe)
		{
			qty = 0;
		}
		// The date is the current time in milliseconds, so an edit also replaces the row's stored
		// date.
		FoodItem node = new FoodItem(m_rowID, name, qty, Calendar.getInstance().getTimeInMillis());
		if ( m_rowID != -1 )
		{
			getStore().updateToFood(node, "rowid=?", new String[] { String.valueOf(m_rowID) });
		}
		else
		{
			getStore().putToFood(node);
		}
		// HelpCookFood reloads its list on result code 1.
		setResult(1);
		finish();
	}

	private void init(Bundle savedInstanceState)
	{
		m_resources = getResources();
		m_store = getStore();

		m_edtFoodName = (EditText) findViewById(R.id.edtFoodName);
		m_edtFoodQty = (EditText) findViewById(R.id.edtFoodQty);

		// Add passes no rowID, so -1 means a new food.
		m_rowID = getIntent().getLongExtra("rowID", -1);
		if ( m_rowID != -1 )
		{
			// ifnull reads a missing quantity as 0; if no row matches, moveToFirst fails and both
			// fields stay empty.
			Cursor cursor = getStore().getFromStoreRawQuery("select food_name,ifnull(food_qty,0) from food where rowid=?",
					new String[] { String.valueOf(m_rowID) });
			if ( cursor.moveToFirst() )
			{
				m_edtFoodName.setText(cursor.getString(0));
				m_edtFoodQty.setText(String.valueOf(cursor.getInt(1)));
			}
			cursor.close();
		}

		m_btnSave = (Button) findViewById(R.id.btnSave);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				save();
			}
		});

		m_btnClose = (Button) findViewById(R.id.btnClose);
		m_btnClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Finishes without setResult, so the caller does not get result code 1.
				finish();
			}
		});
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_add);

        // Runs after setContentView, because the findViewById calls in init need the inflated
        // layout.
        init(savedInstanceState);
    }

  	@Override 
  	public void onDestroy() 
  	{ 
  		super.onDestroy(); 
  		// The store may be a reopened instance from getStore, so the current field is the one
  		// closed.
  		if ( m_store != null )
  		{
  			m_store.close();
  		}
  	}
}
