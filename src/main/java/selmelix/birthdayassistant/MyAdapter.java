/*
 * Stores birthday contacts, two alarm configurations and a list of blocked IDs in one SQLite
 * database managed through SQLiteOpenHelper. The people table is addressed by a text ID that is
 * not declared unique, so per-ID updates, lookups and deletes act on every matching row. Each
 * alarm setter drops and recreates its table before inserting, keeping at most one row, which
 * check_Alarm reads to decide whether any alarm is on. AddUser, addPhoto, updateUsers and the
 * alarm setters close the database after writing, while query helpers return cursors the caller
 * must close.
 */
package selmelix.birthdayassistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyAdapter extends SQLiteOpenHelper {

	//VERY IMPORTANT CONSTANT FOR DBMS
	static final String dbName = "BirthDAY";
	static final String tbName = "My_TABLE";
	static final String tbAlarm = "MY_ALARM_TABLE";
	static final String tbAlarm1 = "MY_SALARM_TABLE";
	static final String tbBlock = "BLOCK_Alarm_TABLE";

	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops and recreates all
	 * four tables, deleting stored data.
	 */
	static final int version = 33;
	
	static final String col_name   = "NAME";
	static final String col_photo  = "USER_IMAGE";
	static final String col_birth  = "Birthdays";
	static final String col_gender = "GENDER";
	static final String col_id 	   = "ID";
	static final String col_contact= "CONTACT";
	static final String col_leap   = "Leap_Year";
	static final String col_not_leap="NOT_LEAP";
	static final String col_fb		= "FACEBOOK";
	static final String col_photo_check= "IMAGE_CHECK";
	static final String col_status = "STATUS";
	static final String col_hour =  "HOUR_SET" ;
	static final String col_minute = "MINUTE_SET" ;
	static final String col_days = "DAYS_BEFORE";
	static final String col_index = "PINDEX";
	static final String col_status1 = "SSTATUS";
	static final String col_hour1 =  "SHOUR_SET" ;
	static final String col_minute1 = "SMINUTE_SET" ;
	static final String col_days1 = "SDAYS_BEFORE";
	static final String col_index1 = "SINDEX";
	static final String col_block = "BLOCK_ALARM";
	
	boolean b;
	SQLiteDatabase db;
	Context context;

	public MyAdapter(Context context) {
		// A null cursor factory gives the default cursors; the database file is opened on the
		// first getWritableDatabase or getReadableDatabase call.
		super(context, dbName, null, version);
		this.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// ID has no key or unique constraint; the photo BLOB is not written by AddUser, and
		// addPhoto later fills it and sets IMAGE_CHECK to "true".
		db.execSQL("CREATE TABLE "+ tbName+ " ("
					+ col_id+ " TEXT,"
					+ col_name+ " TEXT, "
					+ col_birth + " TEXT, " 
					+ col_leap+ " INTEGER, " 
					+ col_not_leap+ " INTEGER, "
					+ col_gender + " TEXT, " 
					+ col_photo + " BLOB, "
					+ col_contact + " INTEGER, "
					+ col_fb + " TEXT, "
					+ col_photo_check + " TEXT"
					+ " );");
		db.execSQL("CREATE TABLE "
					+ tbAlarm
					+ " ( "
					+ col_status +" TEXT, "
					+ col_hour +" INTEGER, "
					+ col_minute +" INTEGER, " 
					+ col_days +" INTEGER, "
					+ col_index +" INTEGER"
					+ " );");
		db.execSQL("CREATE TABLE "
					+ tbAlarm1
					+ " ( "
					+ col_status1 +" TEXT, "
					+ col_hour1 +" INTEGER, "
					+ col_minute1 +" INTEGER, " 
					+ col_days1 +" INTEGER, "
					+ col_index1 +" INTEGER"
					+ " );");
		// One text column of IDs whose alarms are blocked; rows are matched by exact text.
		db.execSQL("CREATE TABLE "
					+ tbBlock
					+ " ( "
					+ col_block+ " TEXT"
					+ ");");
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("DROP TABLE IF EXISTS " + tbName);
		db.execSQL("DROP TABLE IF EXISTS " + tbAlarm);
		db.execSQL("DROP TABLE IF EXISTS " + tbAlarm1);
		db.execSQL("DROP TABLE IF EXISTS " + tbBlock);
		onCreate(db);

	}

	/**
	 * Inserts one person without a photo; any exception is only printed, so a failure is silent to
	 * the caller, and an existing ID gains a second row rather than being replaced.
	 */
	void AddUser(String id, String name, String brth, int lp, int nlp, String gn, String fb, String cnt,String st) 
	{
			try 
			{	
					SQLiteDatabase db = this.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put(col_id, id);
					cv.put(col_name, name);
					cv.put(col_birth, brth);
					cv.put(col_leap, lp);
					cv.put(col_not_leap, nlp);
					cv.put(col_gender, gn);
					cv.put(col_fb, fb);
					cv.put(col_contact, cnt);
					cv.put(col_photo_check, st);
					// Passing ID as the null-column hack lets SQLite insert a row even if every
					// value were null.
					db.insert(tbName, col_id, cv);
					db.close();
			}
			catch (Exception e) 
			{
					System.out.println("Exception " + e);
					
			}
	}
		
	/**
	 * Returns true only if at least one row with this ID was updated. An unknown ID or an
	 * exception leaves updated at 0, so the result is false.
	 */
	public boolean addPhoto(byte[] ph,String ID) 
	{
			int updated=0;
			try 
			{		    	
				    
					SQLiteDatabase db = this.getWritableDatabase();	
					ContentValues cv = new ContentValues();
					cv.put(col_photo, ph);
					cv.put(col_photo_check,"true");
					updated = db.update(tbName, cv, col_id + "=?",new String[] { ID });//updating respective id with the image
					db.close();
			}
			catch (Exception e) 
			{
					System.out.println("Exception in Updateing " + e);
			}
			
					return updated > 0;
		
	}
		
	int getRCount() 
	{
			SQLiteDatabase db = this.getWritableDatabase();
			// Counts rows by loading the whole table into a cursor; with no try block, an open or
			// query failure propagates instead of yielding 0.
			Cursor cur = db.rawQuery("Select * from " + tbName, null);
			int x = cur.getCount();
			cur.close();
			db.close(); 
			return x;
	}
		
	// SETTING PRIMARY ALARM PARAMETERS IN DATA BASE    
	public void setPAlarm(String status,int hour,int minute,int days_before,int INDEX)
	{
			// Opened outside the try, so a failure to open the database propagates to the caller.
			SQLiteDatabase db = getWritableDatabase();
			try 
			{	
				// Dropping and recreating the table discards earlier settings so only this one row
				// remains; an exception after the drop is only printed, which can leave the table
				// empty.
				db.execSQL("DROP TABLE IF EXISTS " + tbAlarm);
				db.execSQL("CREATE TABLE "
						+ tbAlarm
						+ " ( "
						+ col_status +" TEXT, "
						+ col_hour +" INTEGER, "
						+ col_minute +" INTEGER, " 
						+ col_days +" INTEGER, "
						+ col_index +" INTEGER"
						+ " );");
				ContentValues cvcv = new ContentValues();		// CONTENT VALUES CLASS TO PUT VALUES INTO DATABASE
				cvcv.put(col_status, status);
				cvcv.put(col_hour, hour);
				cvcv.put(col_minute, minute);
				cvcv.put(col_days, days_before);
				cvcv.put(col_index, INDEX);
				db.insert(tbAlarm, null, cvcv);
				db.close();
			} 
			catch (Exception e) 
			{
			System.out.println("Exception caught in SetPAlarm");
			}
	}
	
	// SETTING SECONDARY ALARM PARAMETERS IN DATA BASE
	public boolean setSAlarm(String status1,int hour1,int minute1,int days_before1,int INDEX1)
	{
		SQLiteDatabase db = getWritableDatabase();
		try 
		{	
			db.execSQL("DROP TABLE IF EXISTS " + tbAlarm1);
			db.execSQL("CREATE TABLE "
						+ tbAlarm1
						+ " ( "
						+ col_status1 +" TEXT, "
						+ col_hour1 +" INTEGER, "
						+ col_minute1 +" INTEGER, " 
						+ col_days1 +" INTEGER, "
						+ col_index1 +" INTEGER"
						+ " );");
			ContentValues cvcv = new ContentValues();  	// CONTENT VALUES CLASS TO PUT VALUES INTO DATABASE
			cvcv.put(col_status1, status1);
			cvcv.put(col_hour1, hour1);
			cvcv.put(col_minute1, minute1);
			cvcv.put(col_days1, days_before1);
			cvcv.put(col_index1, INDEX1);
			// Returns true whenever no exception was thrown, even if insert itself reports failure
			// with -1.
			db.insert(tbAlarm1,col_days1, cvcv);
			db.close();
			return true;
		} 
		catch (Exception e) 
		{
			System.out.println("Exception caught in SetPAlarm");
			return false;
		}
	}

	// getting USER lIST
	public Cursor getUsers() 
	{
		Cursor cur1;
		SQLiteDatabase db = this.getReadableDatabase();
			// Column order fixes cursor indexes: 0 ID, 1 NAME, 2 Birthdays, 3 Leap_Year, 4
			// NOT_LEAP, 5 GENDER, 6 USER_IMAGE, 7 FACEBOOK, 8 CONTACT, 9 IMAGE_CHECK.
			cur1 = db.query(tbName, new String[] {col_id,col_name,col_birth,col_leap,col_not_leap,col_gender, col_photo,col_fb, col_contact,col_photo_check},null, null, null, null, null);
		return cur1;
	}
		
	// updating the tables
	public boolean updateUsers(String id, String name, String brth, int lp, int nlp, String gn, byte[] photo, String fb, String cnt) 
	{
		int updated = 0;
		try 
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(col_name, name);
			cv.put(col_birth, brth);
			cv.put(col_leap, lp);
			cv.put(col_not_leap, nlp);
			cv.put(col_gender, gn);
			cv.put(col_photo, photo);
			cv.put(col_fb, fb);
			cv.put(col_contact, cnt);
			updated = db.update(tbName, cv, col_id + "=?", new String[] { id });
			db.close();
		}
		catch (Exception e) 
		{
			System.out.println("Exception in Updateing " + e);
		}
		return updated > 0;
	}
	
	// GETTING THE PRIMARY ALARM VALUES FROM DB
	public Cursor getPAlarm() 
	{
		Cursor curcur;
		SQLiteDatabase db = this.getReadableDatabase();
		 curcur = db.query(tbAlarm, new String[] {col_status,col_hour,col_minute,col_days,col_index},null, null, null, null, null);
		return curcur;
	}
	
	//  GETTING THE SECONDARY ALARM VALUES FROM DB
	public Cursor getSAlarm() 
	{
		Cursor curcur;
		SQLiteDatabase db = this.getReadableDatabase();
		 curcur = db.query(tbAlarm1, new String[] {col_status1,col_hour1,col_minute1,col_days1,col_index1},null, null, null, null, null);
		return curcur;
	}

// GETTING IMAGE FROM DATABASE 
	public Cursor getImage(String id) 
	{
		Cursor curcur;
		SQLiteDatabase db = this.getReadableDatabase();
		// String.valueOf on a null id yields the text "null", so such a lookup searches for that
		// literal ID.
		curcur = db.query(tbName, new String[] { col_photo }, col_id + " = ?", new String[] { String.valueOf(id) }, null, null, null);
		System.out.println("Image get from sqlite");
		return curcur;
	}
	
	// GETTING IMAGE CHECK FLAG FROM DATABASE 
		public Cursor check_image(String id) 
		{
			Cursor curcur;
			SQLiteDatabase db = this.getReadableDatabase();
			curcur = db.query(tbName, new String[] { col_photo_check }, col_id + " = ?", new String[] { String.valueOf(id) }, null, null, null);
			return curcur;
		}
	// GETTING NAME FROM DATABASE
	public Cursor getName(String id) {
		Cursor curcur;
		SQLiteDatabase db = this.getReadableDatabase();
		curcur = db.query(tbName, new String[] { col_name }, col_id + " = ?", new String[] { String.valueOf(id) }, null, null, null);
		return curcur;
	}
	// GETTING FACEBOOK COLUMN OF USER FROM DATABASE
	public Cursor check_type(String id) 
	{
			Cursor curcur1;
			SQLiteDatabase db = this.getReadableDatabase();
			curcur1 = db.query(tbName, new String[] { col_fb }, col_id + " = ?",
					new String[] { String.valueOf(id) }, null, null, null);
	
			return curcur1;
	}
	
	// GETTING GENDER FROM DATABASE 
	public Cursor getGender(String id) 
	{
		Cursor curcur;
		SQLiteDatabase db = this.getReadableDatabase();
		curcur = db.query(tbName, new String[] { col_gender }, col_id + " = ?",
					new String[] { String.valueOf(id) }, null, null, null);
		return curcur;
	}
	
	// GETTING CONTACT OF USER FROM DATABASE
	public Cursor getContact(String id) 
	{
		Cursor curcur;
		SQLiteDatabase db = this.getReadableDatabase();
		curcur = db.query(tbName, new String[] { col_contact }, col_id + " = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		return curcur;
	}
	
	// getting birth day from database
	public Cursor getBirth(String id) 
	{
		Cursor curcur;
		SQLiteDatabase db = this.getReadableDatabase();
		curcur = db.query(tbName, new String[] { col_birth }, col_id + " = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		return curcur;
	}
	
	// TO CHECK THE STATUS OF ALARM 
	public boolean check_Alarm()
	{
		boolean on;
		Cursor primary = getPAlarm();
		if(primary !=  null && primary.getCount() > 0)
		{
			primary.moveToFirst();
			if(primary.getString(0).equalsIgnoreCase("Off"))
			{
					primary.close();
					Cursor secondary = getSAlarm();
					if(secondary !=  null && secondary.getCount() > 0)
					{
						secondary.moveToFirst();
						if(secondary.getString(0).equalsIgnoreCase("Off"))
						{	
							secondary.close();
							on=false;
						}
						else
						{
							secondary.close();
							on=true;
						}
					}
					else
					{
						on=false;
					}
					
			}
			else
			{
				primary.close();
				on=true;
			}
		}
		else
		{
			Cursor secondary = getSAlarm();
			if(secondary !=  null && secondary.getCount() > 0)
			{
				secondary.moveToFirst();
				if(secondary.getString(0).equalsIgnoreCase("Off"))
				{	
					secondary.close();
					on=false;
				}
				else
				{
					secondary.close();
					on=true;
				}
			}
			else
			{
				on=false;
			}
		}
		return on;
	}
	
	// COMMAND TO PUT ID IN BLOCKED ALARM TABLE FOR FUTURE REFERENCE
	public void add_to_block(String st)
	{
		try
		{	
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv1=new ContentValues();
			cv1.put(col_block, st);
			db.insert(tbBlock, null, cv1);
			System.out.println("Alarm Blocked");
		}
		catch (Exception e)
		{
			System.out.println("Exception caught in AlarmBlocking");		
		}
		
	}
	
	// CHECKING THE STATUS OF TABLE OF BLOCK OF USER  
	public boolean check_block(String uuid)
	{  
		   SQLiteDatabase db = this.getWritableDatabase();
		   // Presence check only: any number of matching rows gives true.
		   Cursor cursor				= db.rawQuery("select * from " + tbBlock + " where BLOCK_ALARM = ?", new String[] { String.valueOf(uuid) });    
		   boolean exists = (cursor.getCount() > 0);
		   cursor.close();
		   db.close();
		   return exists;
	}

	// REMOVING AN ID FROM BLOCKED ALARM TABLE
	public void deleteBlock(String newId) 
	{
		SQLiteDatabase db = this.getWritableDatabase();       
		db.delete(tbBlock, col_block + "=?", new String[] { String.valueOf(newId) });
		
	}
	
	/**
	 * Removes the person rows for this ID but leaves any entry for it in the block table.
	 */
	public void deleteUser(String newId) 
	{
		SQLiteDatabase db = this.getWritableDatabase();       
		db.delete(tbName, col_id + "=?", new String[] { String.valueOf(newId) });
	}
}
