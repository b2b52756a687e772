/*
 * Caches Group rows, replacing them on insert, lists them, looks one up by code and clears the
 * table. Every method uses the single shared GroupDao, opens the database per call, closes it in
 * finally and swallows exceptions, so reads give null and deleteAllGroup gives 0 on failure.
 */
package com.lorvidex.adienergy.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.lorvidex.adienergy.db.MyDBHelper;
import com.lorvidex.adienergy.db.model.Group;

import java.util.List;

/**
 * 描述：Group维护
 * 
 */
public class GroupDao extends AbDBDaoImpl<Group> {
	private static GroupDao instance = null;
    private Context context;
    
    private GroupDao(Context context) {
		super(new MyDBHelper(context), Group.class);	
		this.context = context;
	}
    
    public static GroupDao getInstance(Context context){
    	if (instance == null) {
    		instance = new GroupDao(context);
    	}
    	return instance;
    }
    
    /**
     * 描述：缓存
     */
    public void insertGroups(List<Group> list){
    	// Null or empty input leaves the stored groups alone; otherwise deleteAll runs before
    	// insertList so this list replaces them.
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
     * 描述：获取所有
     */
    public  List<Group> getAllGroup(){
    	try {
    		instance.startReadableDatabase();
    		List<Group> list =instance.queryList();
			return list;
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
    /**
     * 描述：删除所有
     */
    public  int deleteAllGroup(){
    	try {
    		instance.startWritableDatabase(true);
    		// Returns deleteAll's result; the 0 after the finally is reached only when an
    		// exception was caught.
    		return instance.deleteAll();
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return 0;
    }
    
    /**
     * 描述：查询单个
     */
    public Group getGroupByCode(String id){
    	try {
    		instance.startReadableDatabase();
			return instance.queryOne(id);
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
}
