/*
 * Stores employee location track records (employee code, latitude, longitude, date, position) in
 * one SQLite table through a DBOpenHelper, and reads them back as Employeetrack objects. Callers
 * normally get the shared instance from getInstance, then save, update, delete, count or list
 * rows. Each method opens the database from the helper itself, so no call order is required. Read
 * methods copy each cursor row into a new Employeetrack and close the cursor in a finally block,
 * including when they return early.
 */
package com.mobile.pm.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.erp.model.Employeetrack;

import java.util.ArrayList;
import java.util.List;

public class EmployeeTrackService {
	/**
	 * Shared instance, set by the first getInstance call and never replaced afterwards.
	 */
	private static EmployeeTrackService instance = null;
	private DBOpenHelper dbOpenHelper = null;
	private String tableName;
	public EmployeeTrackService(Context context,String name,String tablekey,String tableName) {
		// The helper version is fixed at 1, and the caller supplies the database name, key and
		// table name.
		dbOpenHelper = new DBOpenHelper(context,name,tablekey,tableName,1);
		this.tableName =tableName;
	}
	/**
	 * Only the arguments of the first call are used, so later calls return the same object even if
	 * they pass another table name.
	 */
	public static EmployeeTrackService getInstance(Context context,String name, String tablekey,String tableName) {
		if(instance == null){
			instance = new EmployeeTrackService(context,name,tablekey,tableName);
		}
		return instance;
	}
	// 保存实体
    public long save(Employeetrack  object) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
		values.put("et_emcode", object.getEt_emcode());
		values.put("et_latitude", object.getEt_latitude());
		values.put("et_longitude", object.getEt_longitude());
		values.put("et_date", object.getEt_date());
		values.put("et_position", object.getEt_position());
		
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed. The id and
        // et_isUpload columns are not set here.
        long falg = db.insert(tableName, null, values);
        return falg;
    }
	// 删除实体
    public void delete(Integer id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // id must not be null, since toString is called on it. An id with no matching row deletes
        // nothing.
        db.delete(tableName, "id=?", new String[]{id.toString()});
    }
    
    public void deleteAll() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // An empty where clause adds no WHERE to the statement, so every row in the table is
        // removed.
        db.delete(tableName, "", null);
    }
	// 按实体的 id 更新该行
    public void update(Employeetrack object) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();


		values.put("et_emcode", object.getEt_emcode());
		values.put("et_latitude", object.getEt_latitude());
		values.put("et_longitude", object.getEt_longitude());
		values.put("et_date", object.getEt_date());
		values.put("et_position", object.getEt_position());
		// Rewrites all five data columns of the row whose id equals the object's id. et_isUpload
		// keeps its old value.
		db.update(tableName, values, "id=?", new String[]{String.valueOf(object.getId())});
    }
	// 查看实体
    public Employeetrack find(Integer id) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, new String[]{ "id,et_emcode,et_latitude,et_longitude,et_date,et_position,et_isUpload"},
        		"id=?", new String[]{id.toString()}, null, null, null, "1");
        try{
        // With no matching row the cursor is empty and the method falls through to return null.
        if(cursor.moveToFirst()){
			Employeetrack track = new Employeetrack(cursor.getString(cursor.getColumnIndex("et_emcode")),			
			cursor.getString(cursor.getColumnIndex("et_latitude")),
			cursor.getString(cursor.getColumnIndex("et_longitude")),	
			
			cursor.getString(cursor.getColumnIndex("et_date")),	
			cursor.getString(cursor.getColumnIndex("et_position")));
			track.setId(cursor.getInt(cursor.getColumnIndex("id")));
			return track;
        }
        }
        finally{
        cursor.close();
        }
        return null;
    }
    public int getCount() {
         SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
         // count(*) yields exactly one row even for an empty table, so moveToFirst succeeds and an
         // empty table returns 0.
         Cursor cursor = db.rawQuery("select count(*) from "+this.tableName,null);
         try{
         cursor.moveToFirst();
          return cursor.getInt(0);
         }
         finally{
             cursor.close();
         }
       }
	// 获取全部实体列表
    public List<Employeetrack> findList() {
    	 SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
    	List<Employeetrack> employeetracks = new ArrayList<Employeetrack>();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery("select * from "+this.tableName, null);
        try{
        while(cursor.moveToNext()){
        	Employeetrack track = new Employeetrack(cursor.getString(cursor.getColumnIndex("et_emcode")),	
    				cursor.getString(cursor.getColumnIndex("et_latitude")),
    				cursor.getString(cursor.getColumnIndex("et_longitude")),	
    				
    				cursor.getString(cursor.getColumnIndex("et_date")),	
    				cursor.getString(cursor.getColumnIndex("et_position")));
        	track.setId(cursor.getInt(cursor.getColumnIndex("id")));
        	employeetracks.add(track);
        }
        return employeetracks;
        }
        finally{
        cursor.close();
        }
    }

    /**
     * page is used directly as the SQL OFFSET, so it counts rows to skip, not pages. For example,
     * pageSize 10 with page 20 returns the 21st to 30th rows, newest et_date first.
     */
    public List<Employeetrack> findList(int pageSize, int page, String  where) {
   	 SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
   	List<Employeetrack> employeetracks = new ArrayList<Employeetrack>();
       
       
        //Offset 跳过这多少数据
        String sql = "select * from "+this.tableName+" order by et_date desc limit "+String.valueOf(pageSize)+" Offset  "+String.valueOf(page);
        // where is inserted verbatim as SQL text after the WHERE keyword, and null means no
        // filter.
        if(where!=null){//条件查询
    	   sql = "select * from "+this.tableName+" where " + where	+" order by et_date desc limit "+String.valueOf(pageSize)+" Offset  "+String.valueOf(page);
        }
        Cursor cursor  = db.rawQuery(sql, null);
       try{
       while(cursor.moveToNext()){
        	Employeetrack track = new Employeetrack(cursor.getString(cursor.getColumnIndex("et_emcode")),	
    				cursor.getString(cursor.getColumnIndex("et_latitude")),
    				cursor.getString(cursor.getColumnIndex("et_longitude")),
    				
    				cursor.getString(cursor.getColumnIndex("et_date")),	
    				cursor.getString(cursor.getColumnIndex("et_position")));
        	track.setId(cursor.getInt(cursor.getColumnIndex("id")));
        	employeetracks.add(track);
       }
       return employeetracks;
       }
       finally{
       cursor.close();
       }
   
    }

}
