/*
 * Wraps a SQLite helper with separate read and write connections to the food table, plus a private
 * preferences file holding a folder path. The writing methods first check that the write
 * connection is open and not read-only; otherwise they return 0 or -1, or do nothing for the bulk
 * methods. The bulk methods run each batch in one transaction with a single compiled statement.
 * The static calendar and date format are created lazily and shared by all callers.
 */
package com.appspot.sohguanh.HelpCookAd;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

////////////////////////////////////////////////////////////////
//to control the .db operation
////////////////////////////////////////////////////////////////
public class HelpCookStore
{
	private SQLiteDatabase m_dbRead;
	private SQLiteDatabase m_dbWrite;
	private HelpCookDBHelper m_sqlHelper;
	
	/**
	 * Created lazily by getCalendar.
	 */
	public static Calendar s_cal;
	public static Calendar s_currCal;
	public static SimpleDateFormat s_sdf;
	public static String TAG = "HelpCookStore"; //tag for this class
	public static String PREF_TAG = "store_folder";

	//Instance to hold sharedPreference
	private SharedPreferences m_appInfo;
	private SharedPreferences.Editor m_appInfoEditor;
	public static Calendar getCalendar()
	{
		if(s_cal==null)
			s_cal = Calendar.getInstance();
		return s_cal;
	}
	public static SimpleDateFormat getDateFormat()
	{
		// Day, abbreviated month name and four-digit year, in the device's default locale.
		if(s_sdf==null)
			s_sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
		return s_sdf;
	}

	public HelpCookStore(Context context)
	{
		// If opening throws SQLiteException, it is passed on to the caller, so no store is made
		// with its fields left null.
		m_sqlHelper = new HelpCookDBHelper(context);
		m_dbRead = m_sqlHelper.getReadableDatabase();
		m_dbWrite = m_sqlHelper.getWritableDatabase();
		// The preferences file is named after TAG; the editor is kept for putStoreFolder.
		m_appInfo = context.getSharedPreferences(TAG,Context.MODE_PRIVATE);
        	//Retrieve ready for write
		m_appInfoEditor = m_appInfo.edit();
	}
        //write to disk 
	public void writeToDisk()
	{
		m_appInfoEditor.commit();
	}
        //store the folder path in shared preferences
	public void putStoreFolder(String folder)
	{
		m_appInfoEditor.putString(PREF_TAG, folder);
		// Commits synchronously, so the value is on disk when this returns.
		writeToDisk();
	}
        //read the folder path from shared preferences
	public String getStoreFolder()
	{
		// Null when no folder has ever been stored.
		return m_appInfo.getString(PREF_TAG,null);
	}
        //check is database connection is open
	public boolean isOpen()
	{
		// True only if both connections are open.
		return (m_dbWrite.isOpen() && m_dbRead.isOpen());
	}
        //close db
	public void close()
	{
		m_dbWrite.close();
		m_dbRead.close();
		m_sqlHelper.close();
	}

	public int deleteFromFood(String whereClause, String[] whereArgs)
	{
		int retnCode = 0;
		// Returns 0 without deleting when the connection is closed or read-only; otherwise it
		// returns the number of rows deleted.
		if(m_dbWrite.isOpen()&&!m_dbWrite.isReadOnly())
		{
			retnCode = m_dbWrite.delete
			(
				"food",
				whereClause, //strWhere
				whereArgs //where args
			);
		}

		return retnCode;
	}
	public void bulkUpdateToFood(FoodItem[] node)
	{
		int i = 0;

		// An empty array returns before any transaction starts.
		if(node.length==0)
			return;
		if(m_dbWrite.isOpen()&&!m_dbWrite.isReadOnly())
		{
			m_dbWrite.beginTransaction();

			try
			{
				String colName = "food_qty";
				String tabName = "food";
				String sql = "update "+tabName+" set "+colName+"=?, rec_date=? where rowid=?";
				SQLiteStatement updateStmt = m_dbWrite.compileStatement(sql);
				// One compiled statement is rebound for each item: quantity, record date, then
				// rowid.
				for(i=0; i<node.length; i++)
				{
					updateStmt.bindLong(1, node[i].m_foodQty);
					updateStmt.bindLong(2, node[i].m_recDate);
					updateStmt.bindLong(3, node[i].m_rowID);
					updateStmt.execute();
				}
				updateStmt.close();
				// If any execute throws, this line is skipped and endTransaction rolls back every
				// update in the batch.
				m_dbWrite.setTransactionSuccessful();
			}
			finally
			{
				m_dbWrite.endTransaction();
			}
		}
	}
	public long updateToFood(FoodItem node, String whereClause, String[] whereArgs)
	{
		long retnCode = 0;
		// Returns the number of rows updated, or 0 when the connection cannot write.
		if(m_dbWrite.isOpen()&&!m_dbWrite.isReadOnly())
		{
			ContentValues values = new ContentValues();
			values.put("FOOD_NAME", node.m_foodName);
			values.put("FOOD_QTY", node.m_foodQty);
			values.put("REC_DATE", node.m_recDate);
			retnCode = m_dbWrite.update("food", values, whereClause, whereArgs);
		}

		return retnCode;
	}
	public long putToFood(FoodItem node)
	{
		// -1 also marks a refused write, matching what insert returns on failure.
		long retnCode = -1;
		if(m_dbWrite.isOpen()&&!m_dbWrite.isReadOnly())
		{
			ContentValues values = new ContentValues();
			values.put("FOOD_NAME", node.m_foodName);
			values.put("FOOD_QTY", node.m_foodQty);
			values.put("REC_DATE", node.m_recDate);
			retnCode = m_dbWrite.insert
			(
				"food", //table name
				null, //nullColumnHack
				values //ContentValues
			);
		}

		return retnCode;
	}
	
	public void bulkInsertToFood(FoodItem[] nodes)
	{
		int i = 0;

		if(nodes.length==0)
			return;
		if(m_dbWrite.isOpen()&&!m_dbWrite.isReadOnly())
		{
			m_dbWrite.beginTransaction();

			try
			{
				String colName = " (food_name,food_qty,rec_date)";
				String tabName = "into food ";
				String valName = " values (?, ?, ?)";
				// Builds "insert into food  (food_name,food_qty,rec_date) values (?, ?, ?)",
				// binding name, quantity and date in that order.
				String sql = "insert "+tabName+colName+valName;
				SQLiteStatement insertStmt = m_dbWrite.compileStatement(sql);
				for(i=0; i<nodes.length; i++)
				{
					insertStmt.bindString(1, nodes[i].m_foodName);
					insertStmt.bindLong(2, nodes[i].m_foodQty);
					insertStmt.bindLong(3, nodes[i].m_recDate);
					insertStmt.execute();
				}
				insertStmt.close();
				// Same all-or-nothing transaction as bulkUpdateToFood.
				m_dbWrite.setTransactionSuccessful();
			}
			finally
			{
				m_dbWrite.endTransaction();
			}
		}
	}
	public Cursor getFromStoreRawQuery(String strQuery, String[] argsStr)
	{
		// argsStr may be null when the query has no placeholders; the caller must close the
		// returned cursor.
		return m_dbRead.rawQuery(strQuery, argsStr);
	}
	
}
