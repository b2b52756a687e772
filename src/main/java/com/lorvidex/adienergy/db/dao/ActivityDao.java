/*
 * Caches ActivityBean records in the local database and reads them back, including a filtered
 * search built as raw SQL. One shared ActivityDao, created by getInstance, serves every call. Each
 * method opens the database, works through that instance and closes it in finally, so calls open
 * and close in turn instead of sharing an open handle. Exceptions are swallowed: writes stop and
 * reads return null.
 */
package com.lorvidex.adienergy.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.ab.util.AbStrUtil;
import com.lorvidex.adienergy.db.MyDBHelper;
import com.lorvidex.adienergy.db.model.ActivityBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityDao extends AbDBDaoImpl<ActivityBean> {
	private static ActivityDao instance = null;
    private Context context;
    
    private ActivityDao(Context context) {
		super(new MyDBHelper(context), ActivityBean.class);	
		this.context = context;
	}
    
    /**
     * The Context from the first call is kept for the life of the process; later calls return the
     * same object and ignore their argument.
     */
    public static ActivityDao getInstance(Context context){
    	if (instance == null) {
    		instance = new ActivityDao(context);
    	}
    	return instance;
    }
    
    /**
     * 描述：缓存
     */
    public void insertActivityBeans(List<ActivityBean> list){
    	// A null or empty list returns without touching the table; otherwise deleteAll runs before
    	// insertList, so stored rows are replaced by this list instead of added to.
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
    public  List<ActivityBean> getAllActivityBean(){
    	try {
    		instance.startReadableDatabase();
    		List<ActivityBean> list =instance.queryList();
			return list;
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
    /**
     * 描述：查询单个
     */
    public ActivityBean getActivityBeanByCode(String id){
    	try {
    		instance.startReadableDatabase();
			return instance.queryOne(id);
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
    /**
     * 描述：按条件查询，"0"表示不限该条件
     */
    public List<ActivityBean> getActivityByKeyInfo(String userId,String date,String keyinfo,String isBook){
    	 	List<ActivityBean> list =null;
    	try {
    		instance.startReadableDatabase();
    		List<String> args=new ArrayList<String>();
    		// Every clause after "where " starts with " and", so a "0" filter still emits a like
    		// '%' clause to keep the chain valid; in SQL such a clause does not match rows whose
    		// column is NULL.
    		String sql="select * from runbaseActivity where ";
    	    if("0".equals(userId)){
    	    	sql+="USER_ID like '%'";
    	    }else{
    	    	// Example: userId "u1", date "0", isBook "0" and keyinfo "run" give USER_ID = ?,
    	    	// both like '%' clauses and the ADDRESS/RUNNING_NAME pair, with args "u1",
    	    	// "%run%", "%run%". A null userId is not "0", so String.valueOf binds the text
    	    	// "null".
    	    	sql+="USER_ID = ?";
    	    	args.add(String.valueOf(userId));
    	    }
    	    if("0".equals(date)){
    	    	sql+=" and RUNNING_DATE like '%'";
    	    }else{
    	    	sql+=" and RUNNING_DATE = ?";
    	    	args.add(String.valueOf(date));
    	    }
    	    if("0".equals(isBook)){
    	    	sql+=" and BOOKINGSTATUS like '%'";
    	    }else{
    	    	sql+=" and BOOKINGSTATUS = ?";
    	    	args.add(String.valueOf(isBook));
    	    }
    	    if(!AbStrUtil.isEmpty(keyinfo)){
    	    	sql+=" and (ADDRESS like ? or RUNNING_NAME like ?);";
    	    	args.add("%"+keyinfo+"%");
    	    	args.add("%"+keyinfo+"%");
    	    }else{
    	    	sql+=";";
    	    }
    	    
    	    list=instance.rawQuery(sql, args.toArray(new String[args.size()]),ActivityBean.class);
    	} catch (Exception e) {
        } finally {
        	instance.closeDatabase();
        }
    	return list;
    }
    
}
