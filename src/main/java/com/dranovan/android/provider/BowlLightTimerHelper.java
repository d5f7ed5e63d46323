/*
 * Stores and reads timer rows (mode_name, hour, minute, week, keyed by _id), converting between
 * BowlLightTimerBean objects and ContentValues or cursor rows. Every method catches its own
 * exceptions and prints them. On failure it returns false or an empty list instead of throwing.
 */
package com.dranovan.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.dranovan.android.model.BowlLightTimerBean;

import java.util.ArrayList;
import java.util.List;

public class BowlLightTimerHelper implements TableConstants.BowlLightTimer {

  public static boolean insert(ContentResolver cr, BowlLightTimerBean timer) {
    if (cr == null || timer == null)
      return false;
    boolean ret = false;
    try {
      ContentValues vs = new ContentValues();
      vs.put("mode_name", timer.getModeName());
      vs.put("hour", timer.getHour());
      vs.put("minute", timer.getMinute());
      vs.put("week", timer.getWeek());
      cr.insert(CONTENT_URI, vs);
      // True means insert returned without an exception; the returned row Uri is not inspected.
      ret = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public static boolean update(ContentResolver cr, BowlLightTimerBean timer) {
    if (cr == null || timer == null)
      return false;
    boolean ret = false;
    try {
      ContentValues vs = new ContentValues();
      vs.put("mode_name", timer.getModeName());
      vs.put("hour", timer.getHour());
      vs.put("minute", timer.getMinute());
      vs.put("week", timer.getWeek());
      // Matches on the timer's id; true is returned even when no row had that id, since the
      // updated count is not read.
      cr.update(CONTENT_URI, vs, "_id=?",
          new String[] { String.valueOf(timer.getId()) });
      ret = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public static boolean delete(ContentResolver cr, int id) {
    boolean ret = false;
    try {
      int count = cr.delete(CONTENT_URI, "_id=?",
          new String[] { String.valueOf(id) });
       // Only a positive deleted count makes the result true, so an id with no row gives false.
       if (count > 0) {
         ret = true;
       }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public static List<BowlLightTimerBean> queryAll(ContentResolver cr) {
    List<BowlLightTimerBean> timers = new ArrayList<BowlLightTimerBean>();
    Cursor cursor = null;
    try {
      String[] cols = { "_id", "mode_name", "hour", "minute", "week" };
      // Sorted by _id descending, so rows with higher ids come first in the returned list.
      cursor = cr.query(CONTENT_URI, cols, null, null, "_id desc");
      // The cursor indices 0 to 4 below follow the order of cols.
      while (cursor.moveToNext()) {
        BowlLightTimerBean timer = new BowlLightTimerBean();
        timer.setId(cursor.getInt(0));
        timer.setModeName(cursor.getString(1));
        timer.setHour(cursor.getInt(2));
        timer.setMinute(cursor.getInt(3));
        timer.setWeek(cursor.getInt(4));
        timers.add(timer);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return timers;
  }

}
