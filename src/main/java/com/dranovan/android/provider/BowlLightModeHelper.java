/*
 * Maps BowlLightModeBean objects to and from rows of the light-mode table behind CONTENT_URI,
 * using the columns _id, mode_name, blue, green, yellow, purple and is_final. Each method runs its
 * own query or write through the given ContentResolver. Each method catches any exception and
 * prints it. Failure is reported through the return value (false, an empty list or null) rather
 * than by throwing. No state is kept between calls.
 */
package com.dranovan.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.dranovan.android.model.BowlLightModeBean;

import java.util.ArrayList;
import java.util.List;

public class BowlLightModeHelper implements TableConstants.BowlLightMode {

  /**
   * 保存一条光照&模式到数据库
   */
  public static boolean insertMode(ContentResolver cr, BowlLightModeBean mode) {
    if (cr == null || mode == null)
      return false;
    boolean ret = false;
    try {
      ContentValues vs = new ContentValues();
      vs.put("mode_name", mode.getModeName());
      vs.put("blue", mode.getBlue());
      vs.put("green", mode.getGreen());
      vs.put("yellow", mode.getYellow());
      vs.put("purple", mode.getPurple());
      // is_final is always written as 0 here, whatever the bean holds; only updateMode copies the
      // bean's own value.
      vs.put("is_final", 0);
      cr.insert(CONTENT_URI, vs);
      // ret becomes true as soon as insert returns without throwing; the returned row Uri is not
      // checked.
      ret = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * 更新一条光照&模式到数据库
   */
  public static boolean updateMode(ContentResolver cr, BowlLightModeBean mode) {
    if (cr == null || mode == null)
      return false;
    boolean ret = false;
    try {
      ContentValues vs = new ContentValues();
      vs.put("mode_name", mode.getModeName());
      vs.put("blue", mode.getBlue());
      vs.put("green", mode.getGreen());
      vs.put("yellow", mode.getYellow());
      vs.put("purple", mode.getPurple());
      vs.put("is_final", mode.getIsFinal());
      // The row is matched by the bean's id, so a bean whose id names no row changes nothing, yet
      // the method still returns true because the updated count is ignored.
      cr.update(CONTENT_URI, vs, "_id=?",
          new String[] { String.valueOf(mode.getId()) });
      ret = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }
  
  /**
   * 模式名称是否存在
   */
  public static boolean isModeNameExist(ContentResolver cr, String name) {
    boolean ret = false;
    Cursor cursor = null;
    try {
      // Only an exact mode_name match counts; a null cr or cursor ends in the catch, and the
      // answer is false.
      cursor = cr.query(CONTENT_URI, new String[] {"mode_name"}, "mode_name=?", new String[] {name}, null);
      if (cursor.moveToNext()) {
        ret = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null)
        cursor.close();
    }
    return ret;
  }

  /**
   * queryAllMode:(查询所有模式). <br/>
   */
  public static List<BowlLightModeBean> queryAllMode(ContentResolver cr) {
    List<BowlLightModeBean> modes = new ArrayList<BowlLightModeBean>();
    Cursor cursor = null;
    try {
      String[] cols = { "_id", "mode_name", "blue", "green", "yellow", "purple", "is_final" };
      cursor = cr.query(CONTENT_URI, cols, null, null, null);
      // The getters below use indices that follow the order of cols, from 0 for _id through 6 for
      // is_final.
      while (cursor.moveToNext()) {
        BowlLightModeBean mode = new BowlLightModeBean();
        mode.setId(cursor.getInt(0));
        mode.setModeName(cursor.getString(1));
        mode.setBlue(cursor.getInt(2));
        mode.setGreen(cursor.getInt(3));
        mode.setYellow(cursor.getInt(4));
        mode.setPurple(cursor.getInt(5));
        mode.setIsFinal(cursor.getInt(6));
        modes.add(mode);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return modes;
  }

  // Falls back to the mode with id 0 when the requested mode is missing.
  public static BowlLightModeBean getModeById(ContentResolver cr, int modeId) {
    BowlLightModeBean result = null;
    Cursor cursor = null;
    try {
      String[] cols = { "_id", "mode_name", "blue", "green", "yellow", "purple", "is_final" };
      cursor = cr.query(CONTENT_URI, cols, "_id=?",
          new String[] { String.valueOf(modeId) }, null);
      if (cursor.moveToNext()) {
        result = new BowlLightModeBean();
        result.setId(cursor.getInt(0));
        result.setModeName(cursor.getString(1));
        result.setBlue(cursor.getInt(2));
        result.setGreen(cursor.getInt(3));
        result.setYellow(cursor.getInt(4));
        result.setPurple(cursor.getInt(5));
        result.setIsFinal(cursor.getInt(6));
      } else if (modeId != 0){
        result = getModeById(cr, 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }
}
