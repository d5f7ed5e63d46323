/*
 * Converts bowl records (DranoVan) to and from rows of the DranoVan table. Updates and deletes
 * find rows by tank_id rather than by the local _id. The fish_kinds column holds a comma-separated
 * list of kind ids: contentValuesFromBowl builds it from the bowl's FishTag list, and
 * bowlFromCursor splits it and looks up each id through FishTagHelper. Reading a bowl therefore
 * costs one extra query per listed tag. The query methods log and swallow exceptions, while
 * insert, update and delete let them reach the caller.
 */
package com.dranovan.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dranovan.android.model.DranoVan;
import com.dranovan.android.model.FishTag;

import java.util.ArrayList;
import java.util.List;

public class DranoVanHelper{
    private static final String TAG = DranoVanHelper.class.getSimpleName();
    
    /**
     * Returns bowls newest first by create_time; if a row fails partway, the bowls already read
     * are kept and the rest are dropped.
     */
    public static List<DranoVan> queryAllBowls(ContentResolver cr){
        List<DranoVan> bowls = new ArrayList<DranoVan>();
        Cursor cursor = null;
        try{
            cursor = cr.query(TableConstants.DranoVan.CONTENT_URI, 
                    null, 
                    null, 
                    null, 
                    "create_time DESC");
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                // cr is passed along so bowlFromCursor can resolve each row's fish tags with
                // further queries.
                bowls.add(bowlFromCursor(cr, cursor));
                cursor.moveToNext();
            }
        }catch(Exception e){
            Log.e(TAG, "queryAllBowls fail.", e);
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return bowls;
    }
    
    public static DranoVan queryBowl(ContentResolver cr, int tankId){
        Cursor cursor = null;
        try{
            // Only the first row whose tank_id matches is used; null is returned when none match
            // or the query fails.
            cursor = cr.query(TableConstants.DranoVan.CONTENT_URI, 
                    null, 
                    "tank_id == ? ", 
                    new String[]{
                        String.valueOf(tankId)
                    }, 
                    null);
            if(cursor.moveToFirst())
                return bowlFromCursor(cr, cursor);
        }catch(Exception e){
            Log.e(TAG, "queryBowl fail.", e);
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return null;
    }
    
    public static void updateBowl(ContentResolver cr, DranoVan bowl){
        ContentValues values = contentValuesFromBowl(bowl);
        // A tank_id that matches no row changes nothing and gives no signal, because the update
        // count is ignored.
        cr.update(TableConstants.DranoVan.CONTENT_URI, values, "tank_id == ? ", 
                new String[]{String.valueOf(bowl.getTankId())});
    }
    
    public static void delteBowl(ContentResolver cr, DranoVan bowl){
        ContentValues values = contentValuesFromBowl(bowl);
        cr.delete(TableConstants.DranoVan.CONTENT_URI, "tank_id == ? ", 
                new String[]{String.valueOf(bowl.getTankId())});
    }
    
    public static void insertBowl(ContentResolver cr, DranoVan bowl){
        ContentValues values = contentValuesFromBowl(bowl);
        // create_time is filled from the bowl's open date, which is the column queryAllBowls sorts
        // on.
        cr.insert(TableConstants.DranoVan.CONTENT_URI, values);
    }

    public static DranoVan bowlFromCursor(ContentResolver cr, Cursor cursor){
        DranoVan bowl = new DranoVan();
        bowl.setLocalId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        bowl.setTankId(cursor.getInt(cursor.getColumnIndexOrThrow("tank_id")));
        bowl.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        bowl.setLength(cursor.getInt(cursor.getColumnIndexOrThrow("length")));
        bowl.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
        bowl.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
        // The create_time column is read back into openDate, mirroring contentValuesFromBowl.
        bowl.setOpenDate(cursor.getLong(cursor.getColumnIndexOrThrow("create_time")));
        String tagIds = cursor.getString(cursor.getColumnIndexOrThrow("fish_kinds"));
        // Example: "3,7" becomes ids 3 and 7, each queried separately. An entry that is not an
        // integer is skipped after its NumberFormatException is printed. An id with no FishTag row
        // is dropped, so the list can be shorter than the stored string.
        String[] tagidArray = TextUtils.split(tagIds, ",");
        List<FishTag> fishTags = new ArrayList<FishTag>();
        for (int i = 0; i < tagidArray.length; i++) {
            try {
                FishTag tag = 
                        FishTagHelper.queryFishTagById(cr, Integer.parseInt(tagidArray[i]));
                if(tag != null)
                    fishTags.add(tag);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        bowl.setFishTags(fishTags);
        return bowl;
    }

    public static ContentValues contentValuesFromBowl(DranoVan bowl) {
        ContentValues values = new ContentValues();
        values.put("tank_id", bowl.getTankId());
        values.put("name", bowl.getName());
        values.put("length", bowl.getLength());
        values.put("width", bowl.getWidth());
        values.put("height", bowl.getHeight());
        values.put("create_time", bowl.getOpenDate());
        List<FishTag> fishTags = bowl.getFishTags();
        // A null tag list is stored as an empty string. A list holding kind ids 3 and 7 becomes
        // "3,7", the form bowlFromCursor splits back apart.
        if (fishTags != null) {
            String[] tagIds = new String[fishTags.size()];
            for (int i = 0; i < fishTags.size(); i++) {
                tagIds[i] = String.valueOf(fishTags.get(i).getKindId());
            }
            values.put("fish_kinds", TextUtils.join(",", tagIds));
        } else {
            values.put("fish_kinds", "");
        }
        return values;
    }

}
