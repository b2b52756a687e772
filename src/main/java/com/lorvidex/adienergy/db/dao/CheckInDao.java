/*
 * Stores CheckInBean records locally through one shared CheckInDao. A bulk call replaces every
 * stored row, single calls add or remove one row by its _id, and a read returns them all. Each
 * method opens the database and closes it in finally; exceptions are swallowed, so reads return
 * null on failure.
 */
package com.lorvidex.adienergy.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.lorvidex.adienergy.db.MyDBHelper;
import com.lorvidex.adienergy.db.model.CheckInBean;

import java.util.List;

public class CheckInDao extends AbDBDaoImpl<CheckInBean> {
	private static CheckInDao instance = null;
    private Context context;
    
    private CheckInDao(Context context) {
		super(new MyDBHelper(context), CheckInBean.class);	
		this.context = context;
	}
    
    public static CheckInDao getInstance(Context context){
    	if (instance == null) {
    		instance = new CheckInDao(context);
    	}
    	return instance;
    }
    
    /**
     * 描述：缓存
     */
    public void insertCheckInBeans(List<CheckInBean> list){
    	// Null or empty input leaves stored rows untouched; otherwise deleteAll runs first so the
    	// list replaces them.
    	if(list!=null&&list.size()>0){
	    	try {
	    		instance.startWritableDatabase(true);
	    		instance.deleteAll();
	    		instance.insertList(list);
	        } catch (Exception e) {
	        } finally {
	        	instance.closeDatabase();
	        }  
		}
    }
    
    /**
     * 描述：缓存
     */
    public void insertCheckInBean(CheckInBean item){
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
    public void deleteCheckInBean(CheckInBean item){
    	try {
    		instance.startWritableDatabase(true);
    		// Only item's _id is used; a null item throws inside the try, the exception is
    		// swallowed and nothing is deleted.
    		instance.delete(item.get_id());
        } catch (Exception e) {
        } finally {
        	instance.closeDatabase();
        }  
    }
    /**
     * 描述：获取所有
     */
    public  List<CheckInBean> getAllCheckInBean(){
    	try {
    		instance.startReadableDatabase();
    		List<CheckInBean> list =instance.queryList();
			return list;
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
}
