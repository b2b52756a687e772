/*
 * Keeps a local table of City rows and answers lookups by city code, by province code and for the
 * list of provinces. Unlike the other caches here, insertCitys does not delete existing rows
 * before inserting. Every method goes through the single shared instance, opens the database per
 * call, closes it in finally and returns null when an exception is caught.
 */
package com.lorvidex.adienergy.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.lorvidex.adienergy.db.MyDBHelper;
import com.lorvidex.adienergy.db.model.City;

import java.util.List;

/**
 * 描述：城市数据维护
 * 
 * 
 */
public class CityDao extends AbDBDaoImpl<City> {
	private static CityDao instance = null;
    private Context context;
    
    private CityDao(Context context) {
		super(new MyDBHelper(context), City.class);	
		this.context = context;
	}
    
    public static CityDao getInstance(Context context){
    	if (instance == null) {
    		instance = new CityDao(context);
    	}
    	return instance;
    }
    
    /**
     * 描述：缓存
     */
    public void insertCitys(List<City> list){
    	if(list!=null&&list.size()>0){
	    	try {
	    		instance.startWritableDatabase(true);
	    		instance.insertList(list);
	        } catch (Exception e) {
	        } finally {
	        	instance.closeDatabase();
	        }  
		}
    }
    
    /**
     * 描述：获取所有城市信息
     */
    public  List<City> getAllCity(){
    	try {
    		instance.startReadableDatabase();
    		List<City> list =instance.queryList();
			return list;
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
    /**
     * 根据cityCode查询城市信息
     * @param cityCode
     * @return
     */
    public City getCityByCode(String cityCode){
    	try {
    		instance.startReadableDatabase();
    		return instance.queryOne(cityCode);
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
    public  List<City> getAllProvince(){
     	List<City> list =null;
    	try {
    		instance.startReadableDatabase();
    		// Grouping by PROVINCE_CODE yields one City row per province, ordered by code; SQLite
    		// fills the other columns from one row of each group, so the city fields in each
    		// result row come from one city of that province.
    		list =instance.rawQuery("select * from City group by PROVINCE_CODE order by PROVINCE_CODE", null, City.class);
        } catch (Exception e) {
        } finally {
        	instance.closeDatabase();
        }  
		return list;
    }
    
    public List<City> getCityByProvinceCode(String proCode){
    	try {
    		instance.startReadableDatabase();
    		// PROVINCE_CODE is matched exactly through a bound argument; an exception gives null
    		// rather than an empty list.
    		return instance.queryList("PROVINCE_CODE=?", new String[]{proCode});
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
}
