/*
 * Keeps a history of entered IP address strings in one SQLite table through a DBOpenHelper. It
 * supports saving, newest-first listing, lookup and deletion by exact string, and clearing the
 * table. The four-argument getInstance creates the shared instance, and the no-argument
 * getInstance and setInstance read or replace the same static field. Rows map to HistoryIpAddress
 * objects that carry only the ipString value.
 */
package com.mobile.pm.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.erp.model.HistoryIpAddress;

import java.util.ArrayList;
import java.util.List;

public class HistoryIPService {
	private static HistoryIPService instance = null;
	private DBOpenHelper dbOpenHelper = null;
	private String tableName;
	public HistoryIPService(Context context,String name,String tablekey,String tableName) {
		dbOpenHelper = new DBOpenHelper(context,name,tablekey,tableName,1);
		this.tableName =tableName;
	}
	/**
	 * The first call creates the shared instance, and the arguments of later calls are ignored.
	 */
	public static HistoryIPService getInstance(Context context,String name, String tablekey,String tableName) {
		if(instance == null){
			instance = new HistoryIPService(context,name,tablekey,tableName);
		}
		return instance;
	}
	// 保存实体
    public long save(HistoryIpAddress  object) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

		// Only ipString is stored, and nothing here stops the same address from being saved twice.
		values.put("ipString", object.getIpString());

        long falg = db.insert(tableName, null, values);
        return falg;
    }
    
  
	// 获取全部实体列表
    public List<HistoryIpAddress> findList() {
    	 SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
    	List<HistoryIpAddress> objects = new ArrayList<HistoryIpAddress>();
        // order by id desc puts the most recently inserted addresses first.
        Cursor cursor = db.rawQuery("select * from "+this.tableName+" order by id desc", null);
        try{
	        while(cursor.moveToNext()){
	        	objects.add(new HistoryIpAddress(cursor.getString(cursor.getColumnIndex("ipString"))));
	        }
	        return objects;
        }
        finally{
        cursor.close();
        }
    }
    /**
     * 按查询条件查询
     */
    public List<HistoryIpAddress> findListByKey(String key) {
   	 SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
   	List<HistoryIpAddress> objects = new ArrayList<HistoryIpAddress>();
       // The key is bound as a parameter and matched exactly, so each duplicate saved earlier
       // comes back as its own entry.
       Cursor cursor = db.rawQuery("select * from "+this.tableName+" where ipString=?", new String[]{ key });
       try{
       while(cursor.moveToNext()){
       	objects.add(new HistoryIpAddress(cursor.getString(cursor.getColumnIndex("ipString"))));
       }
       return objects;
       }
       finally{
       cursor.close();
       }
   }

    
    
    public void deleteAll() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.delete(tableName, "", null);
    }
    public void deleteByKey(String[] key) {
    	 SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
    	// The array is bound to the single placeholder, so it must hold exactly one value. The
    	// number of deleted rows is then printed.
    	int falg = db.delete(tableName, "ipString=?", key);
    	System.out.println("删除成功？"+falg);
    }


	/**
	 * Returns null until the four-argument getInstance or setInstance has run.
	 */
	public static HistoryIPService getInstance() {
		return instance;
	}
	public static void setInstance(HistoryIPService instance) {
		HistoryIPService.instance = instance;
	}

   
   

}
