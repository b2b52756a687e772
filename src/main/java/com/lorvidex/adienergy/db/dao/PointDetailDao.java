/*
 * Stores Detail records one at a time, removes them by _id and lists them all, through a single
 * shared PointDetailDao created on the first getInstance call. Each method opens the database,
 * closes it in finally and swallows exceptions, so getAllDetail returns null on failure.
 */
package com.lorvidex.adienergy.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.lorvidex.adienergy.db.MyDBHelper;
import com.lorvidex.adienergy.db.model.Detail;

import java.util.List;

public class PointDetailDao extends AbDBDaoImpl<Detail> {
	private static PointDetailDao instance = null;
    private Context context;
    
    private PointDetailDao(Context context) {
		super(new MyDBHelper(context), Detail.class);	
		this.context = context;
	}
    
    public static PointDetailDao getInstance(Context context){
    	if (instance == null) {
    		instance = new PointDetailDao(context);
    	}
    	return instance;
    }
    
    /**
     * 描述：缓存
     */
    public void insertDetail(Detail item){
    	try {
    		instance.startWritableDatabase(true);
    		instance.insert(item);
        } catch (Exception e) {
        } finally {
        	instance.closeDatabase();
        }  
    }
    
    /**
     * 描述：删除
     */
    public void deleteDetail(Detail item){
    	try {
    		instance.startWritableDatabase(true);
    		// Only item's _id is used; a null item throws inside the try and nothing is deleted.
    		instance.delete(item.get_id());
        } catch (Exception e) {
        } finally {
        	instance.closeDatabase();
        }  
    }
    /**
     * 描述：获取所有
     */
    public  List<Detail> getAllDetail(){
    	try {
    		instance.startReadableDatabase();
    		List<Detail> list =instance.queryList();
			return list;
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
}
