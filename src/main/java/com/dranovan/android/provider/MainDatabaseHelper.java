/*
 * Creates and migrates the app's SQLite file "fish.db", which LocalProvider reads and writes.
 * onCreate builds all twelve tables from the SQL_CREATE_* strings at the current version and seeds
 * one feedback row and four preset light modes. onUpgrade carries an older file forward through a
 * switch whose cases fall through from the stored version to the newest. Each case adds the tables
 * or columns that the next version introduced. A schema change therefore needs an edited create
 * string, a new upgrade case and a higher DATABASE_VERSION, so that new installs and upgraded ones
 * end with the same tables.
 */
package com.dranovan.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MainDatabaseHelper extends SQLiteOpenHelper{

	/**
	 * please increase version when any scheme change
	 */
	protected static final String DATABASE_NAME = "fish.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; a lower stored value
	 * calls onUpgrade with it as oldVersion, so every older version needs a case path that reaches
	 * this schema.
	 */
	protected static final int DATABASE_VERSION = 9;
	
	
	//user message
	private static final String SQL_CREATE_USER = "CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER UNIQUE, token TEXT, phone TEXT, nick_name TEXT, head_image TEXT, gender TEXT, feed_years TEXT, province TEXT, city TEXT, area TEXT, area_desc TEXT, district TEXT, fish_types TEXT, fish_type_ids TEXT, has_new_message INTEGER, mail TEXT );";
	
	//fish type
	private static final String SQL_CREATE_FISH_TYPE = "CREATE TABLE fish_type (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind_id INTEGER UNIQUE, kind_name TEXT );";
	
	//system message
	private static final String SQL_CREATE_SYSTEM_MESSAGE = "CREATE TABLE sys_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, type TEXT, title TEXT, content TEXT, icon TEXT, url TEXT, time INTEGER, status INTEGER );";
	
	//feedback message
	private static final String SQL_CREATE_FEEDBACK_MESSAGE = "CREATE TABLE feedback_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, author TEXT, time INTEGER, content TEXT );";
	
	//fish bowl
	private static final String SQL_CREATE_FISH_BOWL= "CREATE TABLE fish_bowl (_id INTEGER PRIMARY KEY AUTOINCREMENT, tank_id INTEGER, name TEXT, length INTEGER, width INTEGER, height INTEGER, create_time INTEGER, fish_kinds TEXT );";
	
	//plug-hub mapping
	private static final String SQL_CREATE_PLUG_HUB_INFO = "CREATE TABLE plug_hub_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, plug_mac TEXT, hub_index INTEGER, hub_name TEXT );";
	//plug info
	private static final String SQL_CREATE_PLUG_INFO = "CREATE TABLE plug_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, plug_name TEXT, plug_type TEXT, plug_mac TEXT, plug_pwd TEXT, plug_id INTEGER, plug_key TEXT, plug_lock INTEGER, plug_subdevice INTEGER, plug_net_id INTEGER, scene_id INTEGER );";
	
	//light mode
	private static final String SQL_CREATE_BOWL_LIGHT = "CREATE TABLE bowl_light_mode(_id INTEGER PRIMARY KEY AUTOINCREMENT, mode_name TEXT, is_final INTEGER, blue INTEGER, yellow INTEGER, green INTEGER, purple INTEGER );";
	
	//light Time
	private static final String SQL_CREATE_BOWL_LIGHT_TIMER = "CREATE TABLE bowl_light_timer(_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minute INTEGER, week INTEGER, mode_name TEXT );";
	
	
	/**
	 * Databases that started at version 1 reach these same columns through upgrade cases 1 to 4.
	 */
	private static final String SQL_CREATE_SCENE_INFO = "CREATE TABLE scene_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, scene_name TEXT, scene_plug_mac TEXT, scene_gateway_mac TEXT, scene_id INTEGER, user_id INTEGER);";

	//sensor
	private static final String SQL_CREATE_SENSOR_INFO = "CREATE TABLE sensor_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, gate_id INTEGER, gate_mac TEXT, gate_type TEXT, gate_name TEXT, user_id INTEGER);";
	
	//camera
	private static final String SQL_CREATE_CAMERA_INFO = "CREATE TABLE camera_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, camera_netid INTEGER, camera_name TEXT, camera_deviceserial TEXT, camera_ownid INTEGER, camera_sceneid INTEGER);";
	
	private static final String TAG = "MainDatabaseHelper";
	protected Context mContext;
	
	/**
	 * Package-private, so only classes in this package build the helper; a null cursor factory
	 * selects the default cursor.
	 */
	MainDatabaseHelper (Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.w(TAG, "create database version = " + DATABASE_VERSION);

		// Runs only when no database file exists yet; none of the tables references another, so
		// their order does not matter.
		db.execSQL(SQL_CREATE_USER);
		db.execSQL(SQL_CREATE_FISH_TYPE);
		db.execSQL(SQL_CREATE_SYSTEM_MESSAGE);
		db.execSQL(SQL_CREATE_FEEDBACK_MESSAGE);
		db.execSQL(SQL_CREATE_FISH_BOWL);		
		db.execSQL(SQL_CREATE_PLUG_HUB_INFO);
		db.execSQL(SQL_CREATE_PLUG_INFO);
		db.execSQL(SQL_CREATE_BOWL_LIGHT);
		
		db.execSQL(SQL_CREATE_BOWL_LIGHT_TIMER);		
		db.execSQL(SQL_CREATE_SCENE_INFO);
		db.execSQL(SQL_CREATE_SENSOR_INFO);
		db.execSQL(SQL_CREATE_CAMERA_INFO);

		/*add default feedback message*/
		ContentValues initialValues = new ContentValues();
		// Integer.MAX_VALUE is the largest int, so this seeded row sorts after every other int
		// msg_id; its time is the moment the database was created.
		initialValues.put("msg_id", Integer.MAX_VALUE);				
		initialValues.put("author", "小鱼之家");
		initialValues.put("time", System.currentTimeMillis());		
		initialValues.put("content", "亲，留下您的意见，我们会尽快回复您反馈的问题，请您注意查看新留言");	
		db.insert("feedback_msg", null, initialValues);
		
		/*preset light modes*/
		String[] mLightModeName = new String[] {"通用模式","蓝色海洋", "锦鲤之缸", "炫彩世界"};			
	    int[] mBlue = {90, 180, 90, 100};				//先蓝，后黄
	    int[] mYellow = {90, 90, 40, 100};
	    int[] mGreen = {90, 90, 90, 50};				//先绿，后紫
	    int[] mPurple = {90, 90, 40, 50};
		// The four colour arrays are indexed in parallel with mLightModeName and must keep its
		// length; e.g. i = 1 stores blue 180, yellow 90, green 90, purple 90.
		for(int i=0; i<mLightModeName.length; i++) {
			// Clearing the reused ContentValues drops the feedback columns and the previous mode
			// before each insert.
			initialValues.clear();
			// _id is set explicitly, so the presets always occupy ids 0 to 3; AUTOINCREMENT then
			// continues above the highest id used.
			initialValues.put("_id", i);
			initialValues.put("mode_name", mLightModeName[i]);
			initialValues.put("blue", mBlue[i]);
			initialValues.put("yellow", mYellow[i]);
			initialValues.put("green", mGreen[i]);
			initialValues.put("purple", mPurple[i]);
			initialValues.put("is_final", 1);

			db.insert("bowl_light_mode", null, initialValues);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion );
		// No case breaks before case 8, so a file at version N runs every case from N to 8; e.g.
		// oldVersion 6 adds plug_info.scene_id, then camera_info.camera_name, then user.mail.
		switch (oldVersion) {
		case 1:
			// Version 1 files had no scene_info table, so it is created here in its version 1
			// shape for the later cases to extend.
			db.execSQL("CREATE TABLE scene_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, scene_name TEXT, scene_plug_mac TEXT);");
		case 2:
			/*add colume gateway mac */
			db.execSQL("ALTER TABLE scene_info RENAME TO scene_info_temp");
			db.execSQL("CREATE TABLE scene_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, scene_name TEXT, scene_plug_mac TEXT, scene_gateway_mac TEXT);");
			db.execSQL("insert into scene_info(_id, scene_name, scene_plug_mac, scene_gateway_mac) select _id, scene_name, scene_plug_mac, \"\" from scene_info_temp");
			db.execSQL("DROP TABLE scene_info_temp");
		case 3:
			//add colume scene id
			db.execSQL("ALTER TABLE scene_info ADD scene_id INTEGER DEFAULT 0");		
		case 4:
			//add colume net id and user id
			db.execSQL("ALTER TABLE plug_info ADD plug_net_id INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE scene_info ADD user_id INTEGER DEFAULT 0");
			
			/*add senser info */
			db.execSQL(SQL_CREATE_SENSOR_INFO);

		case 5:
			db.execSQL(SQL_CREATE_CAMERA_INFO);
		case 6:
			db.execSQL("ALTER TABLE plug_info ADD scene_id INTEGER DEFAULT 0");
			
		case 7:
			// a camera table created in case 5 already has camera_name
			if (oldVersion > 5) {
				// E.g. oldVersion 5 creates the table in case 5 and skips this step; oldVersion 6
				// or 7 has a camera_info without the column and gets it here.
				db.execSQL("ALTER TABLE camera_info ADD camera_name TEXT");
			}
			
		case 8://add in user table mail
			// Every upgrade path ends here, since cases 1 to 8 all fall into this one; the break
			// keeps control from reaching default.
			db.execSQL("ALTER TABLE user ADD mail TEXT");
			break;
		default:
			// Reached only for an oldVersion outside 1 to 8, such as 0, in which case the schema
			// is left as it is.
			Log.d(TAG, "not catch version : " + oldVersion + ", and new is " + newVersion );
			break;
		}
	}

}
