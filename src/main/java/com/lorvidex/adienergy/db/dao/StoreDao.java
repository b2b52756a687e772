/*
 * Reads and writes Store rows through the AbDBDaoImpl base class, using one shared instance built
 * on a MyDBHelper. Every query method follows the same shape: it opens a readable database, runs
 * one query, and closes the database in finally. If an exception is thrown, the method returns
 * null instead of passing the exception on. Several queries use GROUP BY on CLUB_CODE or
 * CITY_NAME, so SQLite returns one row per distinct value rather than every stored row.
 */
package com.lorvidex.adienergy.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.lorvidex.adienergy.db.MyDBHelper;
import com.lorvidex.adienergy.db.model.Store;

import java.util.List;

public class StoreDao extends AbDBDaoImpl<Store> {

	/**
	 * Holds the single instance. Every method calls the base-class operations on this field, which
	 * is the same object as this once getInstance has created it.
	 */
	private static StoreDao instance;
	private Context context;

	private StoreDao(Context context) {
		super(new MyDBHelper(context), Store.class);
		this.context = context;
	}

	/**
	 * Created lazily: the first call's Context builds the helper, and later calls return that same
	 * instance whatever Context they pass.
	 */
	public static StoreDao getInstance(Context context) {
		if (instance == null) {
			instance = new StoreDao(context);
		}
		return instance;
	}

	/**
	 * 插入store
	 * 
	 * @param stores
	 */
	public void insertStores(List<Store> stores) {
		// A null or empty list returns without opening the database. Rows are added to whatever
		// the table already holds; unlike TrainerDao.insertTrainers, nothing is deleted first.
		if (stores != null && stores.size() > 0) {
			try {
				instance.startWritableDatabase(true);
				instance.insertList(stores);
			} catch (Exception e) {
				instance.closeDatabase();
			} finally {
				instance.closeDatabase();
			}
		}
	}

	/**
	 * 获取所有的store
	 * 
	 * @return
	 */
	public List<Store> getAllStore() {
		try {
			instance.startReadableDatabase();
			return instance.queryList();
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return null;
	}

	/**
	 * 获取全部门店
	 * 
	 * @return
	 */
	public List<Store> getAllGym() {
		List<Store> stores = null;
		try {
			instance.startReadableDatabase();
			// GROUP BY CLUB_CODE keeps one row per club code. For example, rows with codes A, A, B
			// yield two Store objects, A then B; SQLite decides which A row is kept.
			stores = instance
					.rawQuery(
							"select * from Store group by CLUB_CODE order by CLUB_CODE",
							null, Store.class);
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return stores;
	}

	/**
	 * 获取某一个城市的所有store 门店
	 * 
	 * @param cityName
	 * @return
	 */
	public List<Store> getAllStoreByCityName(String cityName) {

		List<Store> stores = null;
		try {
			instance.startReadableDatabase();
			// String.valueOf turns a null cityName into the text "null", so a null argument
			// matches only rows whose CITY_NAME is literally that string. The grouping is the same
			// as in getAllGym, limited to one city name.
			stores = instance.rawQuery(
					"select * from Store where CITY_NAME = ? group by CLUB_CODE order by CLUB_CODE  ",
					new String[] { String.valueOf(cityName) }, Store.class);
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return stores;
	}

	public List<Store> getClubByCity(String cityCode) {
		try {
			instance.startReadableDatabase();
			// Filters on CITY_CODE instead of CITY_NAME, with the same one-row-per-club grouping.
			return instance.rawQuery("select * from Store where CITY_CODE = ? group by CLUB_CODE order by CLUB_CODE",
					new String[] { cityCode }, Store.class);
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return null;
	}

	public List<Store> getClubByGroupCity() {
		List<Store> stores = null;
		try {
			instance.startReadableDatabase();
			
			// Groups by CITY_NAME, giving one row per city, then sorts those rows by the CLUB_CODE
			// of the row kept for each city.
			stores = instance.rawQuery(
					"select * from Store group by CITY_NAME order by CLUB_CODE",
					null, Store.class);
		
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return stores;
	}

	public List<Store> getStoreByClub(String clubCode) {
		List<Store> stores = null;
		try {
			instance.startReadableDatabase();
			
			// No grouping here, so every row sharing the club code is returned.
			stores = instance.rawQuery(
					"select * from Store where CLUB_CODE = ?",
					new String[] { String.valueOf(clubCode) }, Store.class);
		
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return stores;
	}

	public List<Store> getStoreByClubAndCity(String clubCode, String cityName) {
		List<Store> stores = null;
		try {
			instance.startReadableDatabase();
			
			// Both filters must match, and String.valueOf applies the null-to-"null" conversion to
			// each argument.
			stores = instance.rawQuery(
					"select * from Store where CLUB_CODE = ? and CITY_NAME = ?",
					new String[] { String.valueOf(clubCode), String.valueOf(cityName) }, Store.class);
		
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return stores;
	}

	/**
	 * 获取某一个城市的所有store 门店
	 * 
	 * @param CityCode
	 * @return
	 */
	public List<Store> getStoreByCity(String CityCode) {
		try {
			instance.startReadableDatabase();
			// Unlike getClubByCity, there is no grouping, so all rows with the city code are
			// returned, including several per club.
			return instance.queryList("CITY_CODE=?",
					new String[] { CityCode });
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return null;
	}

	/**
	 * 根据门店id获取门店实体信息
	 * 
	 * @param storeId
	 * @return
	 */
	public Store getStoreById(String storeId) {
		try {
			instance.startReadableDatabase();
			// Passes the id string straight to the base-class queryOne; a failure yields null.
			return instance.queryOne(storeId);
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return null;
	}

	/**
	 * 根据门店名称获取门店实体信息
	 * 
	 * @param storeName
	 * @return
	 */
	public Store getStoreByName(String storeName) {

		try {
			instance.startReadableDatabase();
			List<Store> stores = instance.queryList("store_name=?",
					new String[] { storeName });
			// Returns the first match when several rows share the name, and null when none do.
			// Which row comes first depends on SQLite's result order.
			if (stores == null || stores.size() <= 0) {
				return null;
			} else {
				return stores.get(0);
			}
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return null;
	}

}
