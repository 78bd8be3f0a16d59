/*
 * Creates and upgrades the SQLite schema that holds message history, unread-message stubs, recent
 * contacts and users. onCreate builds the four tables only where they are missing. onUpgrade first
 * runs onCreate to restore any missing table, then adds the columns that older message-history
 * tables lack. Every failing statement is caught and printed rather than thrown, so opening the
 * database continues past it.
 */
package com.ralrimex.bigant.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SQLiteHelper extends SQLiteOpenHelper
{   
	public static final String TableName_Message_Hisitory = "tb_MessageHisitory";
	public static final String TableName_UnreadedMessage = "tb_UnreadedMessage";
	public static final String TableName_RecentContact = "tb_RecentContact";
	
	public static final String TableName_Users = "tb_User";
	
	/**
	 * Version 3 is the schema the last upgrade block produces, since it adds MsgContentType for
	 * databases older than that.
	 */
	public static final int DB_VERSION = 3;
	
	public SQLiteHelper(Context context,String name,int version)
	{
		// A null cursor factory makes SQLiteOpenHelper use its default cursors.
		super(context, name, null, version);
	}

	public void onCreate(SQLiteDatabase db)
	{		
		// All four CREATE statements share one try, so an SQLException in one skips the statements
		// after it and onCreate still returns normally.
		try
		{
			 // MsgType and MsgAttachmentCount default to 0, so rows inserted without them still
			 // read as 0.
			 db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName_Message_Hisitory + 
					"(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
					"MsgGUID VARCHAR(50),MsgFlag INTEGER,MsgFrom VARCHAR(20),MsgFromLoginName " +
	                   "VARCHAR(20),MsgTo VARCHAR(20),MsgToLoginName VARCHAR(20),MsgDate VARCHAR(30),MsgOpenDate VARCHAR(30)," +
	                   "MsgStoreDate VARCHAR(30),MsgStatus INTEGER,MsgSubject VARCHAR(100),MsgType INTEGER DEFAULT(0)," +
	                   "MsgAttachmentCount INTEGER DEFAULT(0),MsgContent BLOB,MsgContentType VARCHAR(50)" + 
					");");
			 
			 db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName_UnreadedMessage + 
						"(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
						"MsgID VARCHR(50),MsgDataPath VARCHAR(50)" + 
						");");
		     
			 db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName_RecentContact + 
						"(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
						"LoginName VARCHR(50),Note VARCHR(50),Name VARCHAR(50)" + 
						");");
			 
			 // Users are keyed by login name rather than an autoincrement ID, so a second row with
			 // the same LoginName is rejected.
			 db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName_Users + "(LoginName VARCHR(50) NOT NULL PRIMARY KEY," + 
						"UserID INTEGER,Name VARCHAR(50),NameSP VARCHAR(50),Note VARCHR(50),JobTitle VARCHR(50)," + 
						"DeptInfo VARCHR(50),OPhone VARCHR(50),Email VARCHR(50),Mobile VARCHR(50),Pic VARCHR(50)" + 
							");"
						 );
		}
		catch(SQLException e)
		{
			 e.printStackTrace();
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// IF NOT EXISTS leaves an existing table and its old columns untouched, which is why the
		// ALTER statements below are still needed.
		onCreate(db);
		       
		// Each block adds what its version lacked, so an older database gets every later column.
		if(oldVersion <= 1)
		{
			// Each ALTER has its own try, so a column that already exists fails alone without
			// skipping the next one. That happens when onCreate has just built the table with
			// every column.
			try {
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN MsgType INTEGER", TableName_Message_Hisitory));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN MsgAttachmentCount INTEGER", TableName_Message_Hisitory));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Example: a database at version 1 runs both blocks and gains three columns, while one at
		// version 2 gains only MsgContentType.
		if(oldVersion <= 2)
		{
			try {
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN MsgContentType VARCHAR(50)", TableName_Message_Hisitory));
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
}
