/*
 * Exposes a local SQLite database as a content provider. Each query, insert, update or delete maps
 * the request URI to one of twelve table names through a static UriMatcher, and gets the database
 * from a MainDatabaseHelper created on first use. Each then runs the operation on that table with
 * the caller's selection. Insert, update and delete then notify the content resolver on the same
 * URI. Queries register that URI as the cursor's notification URI, which is how those
 * notifications reach open cursors. The helper is built on the first data call, not in onCreate,
 * so the database is opened only when data is actually requested.
 */
package com.dranovan.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class LocalProvider extends ContentProvider {
	

	private static final UriMatcher sUriMatcher;
	
	private static final String TAG = "LocalProvider";
	
	/**
	 * Null until the first data call; read it only through getSQLiteOpenHelper so it is created
	 * before use.
	 */
	private MainDatabaseHelper mOpenHelper;
	
	
	/**
	 * Match codes returned by sUriMatcher; each needs its own case in getTableNameOrThrow, or a
	 * URI registered with it falls to the default branch and throws.
	 */
	private static final int USER = 1;
	private static final int FISH_TYPE = 2;
	
	private static final int SYSTEM_MESSAGE = 3;
	private static final int FEEDBACK_MESSAGE = 4;
	
	private static final int FISH_BOWL = 5;
	
	private static final int PLUG_HUB = 6;
	
	private static final int PLUG_INFO = 7;
	private static final int LIGHT_MODE = 8;
	private static final int LIGHT_TIMER = 9;
	
	private static final int SCENEINFO = 10; 
	
	private static final int SENSOR = 11;
	
	private static final int CAMERA = 12;
	
	
	static {
		// Each table is reachable only by its bare path under the "com.dranovan.android"
		// authority; a path with an appended row id does not match and is rejected.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.dranovan.android", "user", USER);
		sUriMatcher.addURI("com.dranovan.android", "fish_type", FISH_TYPE);
		sUriMatcher.addURI("com.dranovan.android", "sys_msg", SYSTEM_MESSAGE);
		sUriMatcher.addURI("com.dranovan.android", "feedback_msg", FEEDBACK_MESSAGE);
		sUriMatcher.addURI("com.dranovan.android", "fish_bowl", FISH_BOWL);
		sUriMatcher.addURI("com.dranovan.android", "plug_hub_info", PLUG_HUB);
		sUriMatcher.addURI("com.dranovan.android", "plug_info", PLUG_INFO);
		sUriMatcher.addURI("com.dranovan.android", "bowl_light_mode", LIGHT_MODE);
		sUriMatcher.addURI("com.dranovan.android", "bowl_light_timer", LIGHT_TIMER);
		sUriMatcher.addURI("com.dranovan.android", "scene_info", SCENEINFO);
		sUriMatcher.addURI("com.dranovan.android", "sensor_info", SENSOR);
		sUriMatcher.addURI("com.dranovan.android", "camera_info", CAMERA);
	}
	
	/**
	 * Synchronized so provider calls arriving on several threads at once still create a single
	 * helper, and so share one database connection.
	 */
	private synchronized SQLiteOpenHelper getSQLiteOpenHelper() {
        if (mOpenHelper == null) {
            mOpenHelper = new MainDatabaseHelper(getContext());
        }
        return mOpenHelper;
    }
	
	private String getTableNameOrThrow(Uri url) {
		String tableName = "scene_info";
        int matchUri = sUriMatcher.match(url);
        switch(matchUri) { // to add url match 
        case USER:
        	tableName = "user";
        	break;
        case FISH_TYPE:
        	tableName = "fish_type";
        	break;
        case SYSTEM_MESSAGE:
        	tableName = "sys_msg";
        	break;
        case FEEDBACK_MESSAGE:
        	tableName = "feedback_msg";
        	break;
        case FISH_BOWL:
        	tableName = "fish_bowl";
        	break;
        case PLUG_HUB:
        	tableName = "plug_hub_info";
        	break;
        case PLUG_INFO:
        	tableName = "plug_info";
        	break;
        case LIGHT_MODE:
        	tableName = "bowl_light_mode";
        	break;
        case LIGHT_TIMER:
        	tableName = "bowl_light_timer";
        	break;
        case SCENEINFO:
        	tableName = "scene_info";
        	
        	break;
         case SENSOR:
        	tableName = "sensor_info";
        	
        	break;
        case CAMERA:
        	tableName = "camera_info";
        	
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + url);
        }
        return tableName;
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public Cursor query(Uri url, String[] projectIn, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = getSQLiteOpenHelper().getReadableDatabase();
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		qBuilder.setTables(getTableNameOrThrow(url));
		// groupBy and having are passed as null, so only the caller's selection and sortOrder
		// shape the result; a null projection returns every column.
		Cursor cursorRet = qBuilder.query(db, projectIn, selection, 
				selectionArgs, null, null, sortOrder); 
		/*在ContentResolver通过registerContentObserver()监听的变化*/
		cursorRet.setNotificationUri(getContext().getContentResolver(), url);
		return cursorRet;
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {

		ContentValues tVals;
		// The caller's values are copied rather than used directly; with no values and a null
		// nullColumnHack, SQLite cannot build the insert, so this path ends in the SQLException
		// below.
		if (initialValues != null) {
			tVals = new ContentValues(initialValues);
		}
		else {
			tVals = new ContentValues();
		}
		
		String tableName = getTableNameOrThrow(url);
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();

		long rowId = db.insert(tableName, null, tVals);
		
		// SQLiteDatabase.insert returns -1 on failure, which becomes an SQLException here. A row
		// id of 0 is a valid id, and the preset light modes use _id 0.
		if (rowId >= 0) {
			// The returned URI carries the new row id, e.g. .../fish_bowl/7, but listeners are
			// notified on the table URI that was passed in.
			Uri ourUri = ContentUris.withAppendedId(url, rowId);
			notifyChange(url);
			return ourUri;
		}
		else {
			throw new SQLException("Failed to insert row into " + url);
		}
	}

	@Override
	public int delete(Uri url, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
		String tableName = getTableNameOrThrow(url);
		// A null selection deletes every row of the table; observers are notified even when count
		// is 0.
		int count = db.delete(tableName, selection, selectionArgs);
		notifyChange(url);
		return count;
	}

	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {

		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
		String tableName = getTableNameOrThrow(url);
		// As with delete, a null where touches every row and the change is announced whatever the
		// count.
		int count = db.update(tableName, values, where, whereArgs);
		notifyChange(url);
		return count;
	}
	
	// notify listeners on data change
	void notifyChange(Uri uri) {
		int matchUri = sUriMatcher.match(uri); 
		// Passing null as the observer excludes no one, so every cursor or observer registered on
		// this URI is told to refresh.
		getContext().getContentResolver().notifyChange(uri, null);
	}
}
