/*
 * Looks up fish kinds in the FishType table by kind_id or kind_name, turning rows into FishTag
 * objects via tagFromCursor, and lists kind names. Unlike the other helpers, its queries have no
 * catch, so exceptions reach the caller. The finally blocks still close each cursor.
 */
package com.dranovan.android.provider;

import android.content.ContentResolver;
import android.database.Cursor;

import com.dranovan.android.model.FishTag;

import java.util.ArrayList;
import java.util.List;

public class FishTagHelper {

  /**
   * Collects kind_name from every row; a null cursor or an empty table gives an empty list.
   */
  public static List<String> queryAllFishTags(ContentResolver cr) {
    List<String> tagNames = new ArrayList<String>();
    Cursor cursor = null;
    try {
      cursor = cr.query(TableConstants.FishType.CONTENT_URI, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tagNames.add(cursor.getString(cursor
              .getColumnIndexOrThrow("kind_name")));
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return tagNames;
  }

  /**
   * Needs no database access, and a null list gives an empty result.
   */
  public static List<String> getFishTagNames(List<FishTag> tags) {
    List<String> tagNames = new ArrayList<String>();
    if (tags != null)
      for (FishTag tag : tags) {
        tagNames.add(tag.getKindName());
      }
    return tagNames;
  }

  public static FishTag queryFishTagById(ContentResolver cr, int id) {
    FishTag result = null;
    Cursor cursor = null;
    try {
      cursor = cr.query(TableConstants.FishType.CONTENT_URI, null, "kind_id == ? ", 
          new String[]{String.valueOf(id)}, null);
      // Only the first matching row is used; a null cursor or no match returns null.
      if (cursor == null || !cursor.moveToFirst()) {
        return result;
      }
      result = tagFromCursor(cursor);
    } finally {
      if (cursor != null)
        cursor.close();
    }
    return result;
  }
  
  public static FishTag queryFishTagByName(ContentResolver cr, String name) {
    FishTag result = null;
    Cursor cursor = null;
    try {
      // The name must match exactly, and as with the id lookup only the first matching row is
      // returned.
      cursor = cr.query(TableConstants.FishType.CONTENT_URI, null, "kind_name == ? ", 
          new String[]{name}, null);
      if (cursor == null || !cursor.moveToFirst()) {
        return result;
      }
      result = tagFromCursor(cursor);
    } finally {
      if (cursor != null)
        cursor.close();
    }
    return result;
  }

  /**
   * Reads only the row the cursor currently points at, leaving its position unchanged.
   */
  public static FishTag tagFromCursor(Cursor cursor) {
    FishTag result = new FishTag();
    result.setKindId(cursor.getInt(cursor
        .getColumnIndexOrThrow("kind_id")));
    result.setKindName(cursor.getString(cursor
        .getColumnIndexOrThrow("kind_name")));
    return result;
  }
}
