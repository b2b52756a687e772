package com.lorvidex.adienergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lorvidex.adienergy.db.dao.CheckInDao;
import com.lorvidex.adienergy.db.dao.CityDao;
import com.lorvidex.adienergy.db.dao.GiftDao;
import com.lorvidex.adienergy.db.dao.StoreDao;
import com.lorvidex.adienergy.db.model.CheckInBean;
import com.lorvidex.adienergy.db.model.City;
import com.lorvidex.adienergy.db.model.GiftResult;
import com.lorvidex.adienergy.db.model.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local tables: cities and stores that the pickers of every job read, gifts, check-ins. */
public class DatabaseTest extends AppTest {
	/**
	 * The Robolectric application; every table here is opened with it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Joins city or store names with single spaces, the flag choosing the cast, so a list of the
	 * other type throws ClassCastException; an empty list gives "".
	 */
	private static String names(List<?> rows, boolean city) {
		StringBuilder b = new StringBuilder();
		for (Object row : rows) {
			b.append(city ? ((City) row).getCITY_NAME() : ((Store) row).getSTORE_NAME()).append(' ');
		}
		return b.toString().trim();
	}

	/**
	 * Joins club codes, e.g. rows for C1 then C2 give "C1 C2".
	 */
	private static String clubs(List<Store> rows) {
		StringBuilder b = new StringBuilder();
		for (Store row : rows) {
			b.append(row.getCLUB_CODE()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void citiesByCodeAndByProvince() {
		CityDao dao = CityDao.getInstance(context);
		// Shenzhen and Guangzhou share province 440000, so three cities make two provinces.
		List<City> cities = AbJsonUtil.fromJson("[{CITY_CODE:'440300',PROVINCE_CODE:'440000',PROVINCE_NAME:'广东',CITY_NAME:'深圳'},"
				+ "{CITY_CODE:'310100',PROVINCE_CODE:'310000',PROVINCE_NAME:'上海',CITY_NAME:'上海'},"
				+ "{CITY_CODE:'440100',PROVINCE_CODE:'440000',PROVINCE_NAME:'广东',CITY_NAME:'广州'}]",
				new TypeToken<ArrayList<City>>() {
				});
		dao.insertCitys(cities);
		assertEquals("广州", dao.getCityByCode("440100").getCITY_NAME());
		assertNull(dao.getCityByCode("999999"));
		// Provinces come back ordered by code, 310000 before 440000, although the first city
		// inserted was in 440000.
		List<City> provinces = dao.getAllProvince();
		assertEquals(2, provinces.size());
		assertEquals("310000", provinces.get(0).getPROVINCE_CODE());
		assertEquals("440000", provinces.get(1).getPROVINCE_CODE());
		// Cities of a province keep insertion order: Shenzhen's code 440300 is above Guangzhou's
		// 440100, yet Shenzhen comes first.
		assertEquals("深圳 广州", names(dao.getCityByProvinceCode("440000"), true));
	}

	@Test
	public void aRepeatedCityDownloadKeepsOneRowAndAddsTheNewOnes() {
		CityDao dao = CityDao.getInstance(context);
		City shanghai = new City();
		shanghai.setCITY_CODE("310100");
		shanghai.setCITY_NAME("上海");
		List<City> first = new ArrayList<City>();
		first.add(shanghai);
		dao.insertCitys(first);
		City beijing = new City();
		beijing.setCITY_CODE("110100");
		beijing.setCITY_NAME("北京");
		List<City> again = new ArrayList<City>(first);
		again.add(beijing);
		// Shanghai is inserted a second time alongside Beijing; two rows in all shows the repeated
		// city code is not stored twice.
		dao.insertCitys(again);
		assertEquals(2, dao.getAllCity().size());
		assertEquals("北京", dao.getCityByCode("110100").getCITY_NAME());
	}

	@Test
	public void clubsAndStoresByCity() {
		StoreDao dao = StoreDao.getInstance(context);
		// Four stores: three in 310100 under clubs C1 and C2, one in 110100 under C1; S2 is listed
		// before S1.
		List<Store> stores = AbJsonUtil.fromJson("["
				+ "{STORE_CODE:'S2',STORE_NAME:'静安店',CLUB_CODE:'C1',CLUB_NAME:'能量',CITY_CODE:'310100',CITY_NAME:'上海'},"
				+ "{STORE_CODE:'S1',STORE_NAME:'徐汇店',CLUB_CODE:'C1',CLUB_NAME:'能量',CITY_CODE:'310100',CITY_NAME:'上海'},"
				+ "{STORE_CODE:'S3',STORE_NAME:'浦东店',CLUB_CODE:'C2',CLUB_NAME:'跑吧',CITY_CODE:'310100',CITY_NAME:'上海'},"
				+ "{STORE_CODE:'S4',STORE_NAME:'朝阳店',CLUB_CODE:'C1',CLUB_NAME:'能量',CITY_CODE:'110100',CITY_NAME:'北京'}]",
				new TypeToken<ArrayList<Store>>() {
				});
		dao.insertStores(stores);
		assertEquals(4, dao.getAllStore().size());
		// One row per club, so four stores yield only C1 and C2.
		assertEquals("C1 C2", clubs(dao.getAllGym()));
		assertEquals("C1 C2", clubs(dao.getAllStoreByCityName("上海")));
		assertEquals("C1", clubs(dao.getClubByCity("110100")));
		assertEquals(2, dao.getClubByGroupCity().size());
		// C1 spans both cities: S2, S1 and S4.
		assertEquals(3, dao.getStoreByClub("C1").size());
		assertEquals("朝阳店", names(dao.getStoreByClubAndCity("C1", "北京"), false));
		assertEquals(3, dao.getStoreByCity("310100").size());
		assertEquals("浦东店", dao.getStoreById("S3").getSTORE_NAME());
		assertEquals("S1", dao.getStoreByName("徐汇店").getSTORE_CODE());
		assertNull(dao.getStoreByName("无此店"));
		// A null city name gives an empty list rather than an exception.
		assertEquals(0, dao.getAllStoreByCityName(null).size());
	}

	@Test
	public void aGiftsSizesMergeOnceEach() {
		GiftDao dao = GiftDao.getInstance(context);
		// Gift G9 arrives as three rows, XL twice; the merged gift lists each size once in
		// first-seen order, "XL,L".
		dao.insertGift(AbJsonUtil.fromJson("{Gift:[{GIFT_ID:'G9',GIFT_NAME:'T恤',SIZE:'XL'},{GIFT_ID:'G9',GIFT_NAME:'T恤',SIZE:'L'},"
				+ "{GIFT_ID:'G9',GIFT_NAME:'T恤',SIZE:'XL'}],Redemption:[],Comfirm:[]}", GiftResult.class));
		assertEquals("XL,L", dao.getGiftsByType("0").get(0).getSIZE());
	}

	@Test
	public void checkInsAreKept() {
		CheckInDao dao = CheckInDao.getInstance(context);
		// The test reads back only the first argument, as the running id.
		dao.insertCheckInBean(new CheckInBean("R1", "2026-12-17 08:00", "13800000003"));
		assertEquals("R1", dao.getAllCheckInBean().get(0).getRunningId());
	}
}
