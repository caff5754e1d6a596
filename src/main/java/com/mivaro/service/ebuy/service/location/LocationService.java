/*
 * Keeps the app's current shopping address (province, city, district) and answers lookups for the
 * address hierarchy, stores and the device location. The constructor loads the last saved address
 * from preferences, or a fixed default, and pushes its codes into shared cookies. The
 * database-backed queries use the helper and context that onApplicationCreate sets. Each query
 * builds a task with this service as result listener and its callback as tag, and onResult
 * switches on the task id to hand the data to that callback. Addresses missing B2C codes are
 * repaired through chained asynchronous lookups, and each accepted change syncs cookies, saves to
 * preferences and notifies CityWatcher listeners.
 */
package com.mivaro.service.ebuy.service.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBWatcher;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningUrlUtil;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;
import com.mivaro.service.ebuy.service.location.task.AllCityTask;
import com.mivaro.service.ebuy.service.location.task.CityTask;
import com.mivaro.service.ebuy.service.location.task.DistrictTask;
import com.mivaro.service.ebuy.service.location.task.ProvinceTask;
import com.mivaro.service.ebuy.service.location.task.StoreTask;
import com.mivaro.service.ebuy.service.location.task.TownTask;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationService implements SuningService, SuningNetTask.OnResultListener {
	/**
	 * Preferences key under which saveAddress stores the current address as JSON and
	 * getLatestAddress reads it back.
	 */
	private static final String KEY_LATEST_ADDRESS_V2 = "latest_address_v2";
	/**
	 * Task ids that onResult switches on to route a result; lookups by city code, by city name and
	 * the full city update all share TASK_QUERY_ALL_CITY.
	 */
	private static final int TASK_QUERY_PROVINCE = 1;
	private static final int TASK_QUERY_CITY = 2;
	private static final int TASK_QUERY_DISTRICT = 3;
	private static final int TASK_QUERY_TOWN = 4;
	private static final int TASK_QUERY_STORE = 5;
	private static final int TASK_QUERY_ALL_CITY = 6;

	/**
	 * Preferences key for the address data version; updateAllCity writes it, and the city,
	 * district, town and address lookups pass it to their tasks.
	 */
	private static final String KEY_LATEST_ADDRESS_VERSION = "latest_address_version";

	private SuningDBHelper mDBHelper;
	private EBuyLocation mLocation;
	private SNAddress mAddress;
	private Context mContext;
	/**
	 * True once an address came from preferences or updateAddress received a non-null one; false
	 * while the default address is in use, which queryAddressNotDefault relies on.
	 */
	private boolean hasUpdate;

	/**
	 * Created on the first addCityChangedListener call, so it stays null until a listener is
	 * added.
	 */
	private ArrayList<CityWatcher> mCityListeners;

	/**
	 * Registered with the database helper in onApplicationCreate; it creates the five location
	 * tables, and any version upgrade drops and recreates all of them, discarding their cached
	 * rows.
	 */
	private SuningDBWatcher mDBWatcher = new SuningDBWatcher() {
		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connSource) {
			try {
				TableUtils.createTableIfNotExists(connSource, Province.class);
				TableUtils.createTableIfNotExists(connSource, City.class);
				TableUtils.createTableIfNotExists(connSource, District.class);
				TableUtils.createTableIfNotExists(connSource, Town.class);
				TableUtils.createTableIfNotExists(connSource, Store.class);
			} catch (SQLException e) {
				SuningLog.e(this, e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connSource, int oldVersion, int newVersion) {
			try {
				// Passing true tells ORMLite to ignore errors, so a table that does not exist yet
				// does not stop the rest of the upgrade.
				TableUtils.dropTable(connSource, Province.class, true);
				TableUtils.dropTable(connSource, City.class, true);
				TableUtils.dropTable(connSource, District.class, true);
				TableUtils.dropTable(connSource, Town.class, true);
				TableUtils.dropTable(connSource, Store.class, true);
				onCreate(database, connSource);
			} catch (SQLException e) {
				SuningLog.e(this, e);
			}
		}
	};

	private void initAddress() {
		mAddress = getLatestAddress();
		if (mAddress == null) {
			mAddress = getDefaultAddress();
			// A default address counts as not updated, so queryAddressNotDefault will still try
			// the device location.
			hasUpdate = false;
		} else {
			hasUpdate = true;
		}
		// 同步Cookie
		synchronizeCookie(mAddress);
	}

	/**
	 * 默认城市（南京）
	 * 
	 * @return
	 */
	public final static SNAddress getDefaultAddress() {
		// Each call builds fresh objects stamped with the current time.
		long updateDate = System.currentTimeMillis();
		Province province = new Province("江苏", "100", "", "", updateDate);
		City city = new City(province, "南京市", "9173", "025", "", updateDate);
		District district = new District(city, "玄武区", "11365", "0250101", "",
				updateDate);
		return new SNAddress(district);
	}

	@Override
	public void onApplicationCreate(SNApplication application) {
		mContext = application.getApplication();
		mDBHelper = application.getSuningDBHelper();
		// Attaching the watcher here lets the helper create or upgrade the tables before any task
		// reads them.
		mDBHelper.addDatabaseListener(mDBWatcher);
	}

	@Override
	public void onApplicationExit(SNApplication application) {

	}

	@Override
	public void onApplicationDestory(SNApplication application) {
		// Persists the current address so the next construction restores it through initAddress.
		saveAddress(mAddress);
	}

	public LocationService() {
		// Runs before onApplicationCreate, so initAddress may use only preferences and cookies,
		// not mContext or mDBHelper.
		initAddress();
	}

	/**
	 * Main-thread handler handed to the tasks that take one; it acts only on TASK_QUERY_PROVINCE
	 * messages, passing the list to all pending province callbacks, and ignores other message ids.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TASK_QUERY_PROVINCE) {
				@SuppressWarnings("unchecked")
				List<Province> provinceList = (List<Province>) msg.obj;
				callQueryProvinceResult(provinceList);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
		// A canceled task delivers nothing, so its callback is never called.
		if (task.isCanceled()) {
			return;
		}
		QueryCityCallback qcc;
		QueryDistrictCallback qdc;
		QueryTownCallback qtc;
		QueryStoreCallback qsc;
		QueryAddressCallback qac;
		List<Province> provinceList;
		List<City> cityList;
		List<District> districtList;
		List<Town> townList;
		List<Store> storeList;
		switch (task.getId()) {
		case TASK_QUERY_PROVINCE:
			// Province results ignore the tag and go to every callback queued in
			// mQueryProvinceCallbacks.
			provinceList = (List<Province>) result.getData();
			callQueryProvinceResult(provinceList);
			break;
		case TASK_QUERY_CITY:
			cityList = (List<City>) result.getData();
			// The callback rides in the task tag; a tag of another type means the result is
			// dropped without notice.
			if (task.getTag() != null && (task.getTag() instanceof QueryCityCallback)) {
				qcc = (QueryCityCallback) task.getTag();
				qcc.onQueryResult(cityList);
			}
			break;
		case TASK_QUERY_DISTRICT:
			districtList = (List<District>) result.getData();
			if (task.getTag() != null && (task.getTag() instanceof QueryDistrictCallback)) {
				qdc = (QueryDistrictCallback) task.getTag();
				qdc.onQueryResult(districtList);
			}
			break;
		case TASK_QUERY_TOWN:
			townList = (List<Town>) result.getData();
			if (task.getTag() != null && (task.getTag() instanceof QueryTownCallback)) {
				qtc = (QueryTownCallback) task.getTag();
				qtc.onQueryResult(townList);
			}
			break;
		case TASK_QUERY_STORE:
			storeList = (List<Store>) result.getData();
			if (task.getTag() != null && (task.getTag() instanceof QueryStoreCallback)) {
				qsc = (QueryStoreCallback) task.getTag();
				qsc.onQueryResult(storeList);
			}
			break;
		case TASK_QUERY_ALL_CITY:
			// The same id also serves updateAllCity, whose tag is a version string, so that run
			// reaches no callback. For lookups, a City result is wrapped in an SNAddress; any
			// other data, null included, yields null.
			if (task.getTag() != null) {
				Object data = result.getData();
				if (task.getTag() instanceof QueryAddressCallback) {
					qac = (QueryAddressCallback) task.getTag();
					if (data != null && data instanceof City) {
						City city = (City) data;
						qac.onQueryResult(new SNAddress(city));
					} else {
						qac.onQueryResult(null);
					}
				}
			}
			break;
		}
	}

	/**
	 * 查询省份列表
	 * 
	 * @param forceUpdate
	 * @param callback
	 */
	public synchronized void queryProvinceList(boolean forceUpdate, QueryProvinceCallback callback) {
		// Coalesces concurrent requests: while a query is pending, new callbacks join the queue
		// and no second task starts. Two calls before the first result give one task, and both
		// callbacks receive the same list.
		if (!mQueryProvinceCallbacks.isEmpty()) {
			addQueryProvinceCallback(callback);
			SuningLog.i("queryProvinceList", "query province list, on querying...");
			return;
		}
		addQueryProvinceCallback(callback);
		SuningLog.d("queryProvinceList", "start to query province list...");
		ProvinceTask task = new ProvinceTask();
		task.setId(TASK_QUERY_PROVINCE);
		task.setOnResultListener(this);
		// forceUpdate runs the task without the database helper and handler; otherwise both are
		// passed, and results on that path can come back through mHandler.
		if (forceUpdate) {
			task.execute();
		} else {
			task.execute(mDBHelper, mHandler);
		}
	}

	/*
	 * 等待省份查询结果的回调
	 */
	private List<QueryProvinceCallback> mQueryProvinceCallbacks = new ArrayList<QueryProvinceCallback>();

	/**
	 * Null and duplicate callbacks are ignored, so a callback passed twice is called once.
	 */
	private void addQueryProvinceCallback(QueryProvinceCallback callback) {
		if (callback != null) {
			synchronized (mQueryProvinceCallbacks) {
				if (!mQueryProvinceCallbacks.contains(callback)) {
					mQueryProvinceCallbacks.add(callback);
				}
			}
		}
	}

	/**
	 * Notifies every queued callback under the list lock and then clears the queue, so the next
	 * queryProvinceList starts a new task.
	 */
	private void callQueryProvinceResult(List<Province> provinceList) {
		synchronized (mQueryProvinceCallbacks) {
			if (!mQueryProvinceCallbacks.isEmpty()) {
				for (QueryProvinceCallback callback : mQueryProvinceCallbacks) {
					callback.onQueryResult(provinceList);
				}
				mQueryProvinceCallbacks.clear();
			}
		}
	}

	/**
	 * Unlike provinces, each call starts its own task and its callback is reached only through the
	 * tag.
	 */
	public void queryCityList(Province province, boolean forceUpdate, QueryCityCallback callback) {
		SuningLog.d("queryCityList", "start to query city list...");
		CityTask task = new CityTask(province);
		task.setId(TASK_QUERY_CITY);
		task.setOnResultListener(this);
		// Empty string when updateAllCity has never stored a version.
		String version = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		task.setVersion(version);
		task.setTag(callback);
		if (forceUpdate) {
			task.execute();
		} else {
			task.execute(mDBHelper, mHandler);
		}
	}

	public void queryDistrictList(City city, boolean forceUpdate, QueryDistrictCallback callback) {
		SuningLog.d("queryDistrictList", "start to query district list...");
		DistrictTask task = new DistrictTask(city);
		task.setId(TASK_QUERY_DISTRICT);
		task.setOnResultListener(this);
		String version = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		task.setVersion(version);
		task.setTag(callback);
		if (forceUpdate) {
			task.execute();
		} else {
			task.execute(mDBHelper, mHandler);
		}
	}

	/**
	 * Always runs without the database helper and handler, whatever the caller wants.
	 */
	public void queryTownList(District district, QueryTownCallback callback) {
		SuningLog.d("queryTownList", "start to query town list...");
		TownTask task = new TownTask(district);
		task.setId(TASK_QUERY_TOWN);
		task.setOnResultListener(this);
		String version = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		task.setVersion(version);
		task.setTag(callback);
		task.execute();
	}

	/**
	 * No data version is set here, unlike the other hierarchy lookups.
	 */
	public void queryStoreList(District district, boolean supportCShop, QueryStoreCallback callback) {
		SuningLog.d("queryStoreList", "start to query store list...");
		StoreTask task = new StoreTask(district, supportCShop);
		task.setId(TASK_QUERY_STORE);
		task.setOnResultListener(this);
		task.setTag(callback);
		task.execute();
	}

	public void updateLocation(EBuyLocation location) {
		// Only stored; queryAddressNotDefault and the latitude and longitude getters read it.
		mLocation = location;
	}

	public void updateAddress(SNAddress address) {
		if (mAddress != null) {
			SuningLog.i("updateAddress", "current success : " + mAddress.toString());
		}
		// A null address changes nothing, not even hasUpdate, while any non-null one sets
		// hasUpdate even if its later repair fails.
		if (address == null) {
			SuningLog.e("updateAddress", "update address fail : address is null.");
			return;
		} else if (!hasUpdate) {
			hasUpdate = true;
		}
		// A complete address replaces mAddress and notifies at once; an incomplete one leaves
		// mAddress unchanged until the asynchronous repair finishes.
		if (isIllegalAddress(address)) {
			correctAddress(address);
		} else {
			SNAddress oldAddress = mAddress;
			mAddress = address;
			sendCityChanged(mAddress, oldAddress);
		}
		// For an address sent to repair, this still logs the previous address.
		SuningLog.d("updateAddress", "update address success : " + mAddress.toString());
	}

	/**
	 * 同步Cookie
	 */
	private void synchronizeCookie(SNAddress address) {
		// A null address leaves the cookies untouched. The cookie domain comes from the host of
		// SuningUrl.WWW_SUNING_COM through SuningUrlUtil.obtainDomain2; a malformed URL skips
		// every cookie.
		if (address != null) {
			URI uri;
			try {
				uri = new URI(SuningUrl.WWW_SUNING_COM);
			} catch (URISyntaxException e) {
				SuningLog.e("setLoginCookie", e);
				return;
			}
			String domain = SuningUrlUtil.obtainDomain2(uri.getHost());
			SuningCaller.getInstance().addPublicCookie("cityId", address.getCityB2CCode(), domain);
			SuningCaller.getInstance().addPublicCookie("districtId", address.getDistrictB2CCode(), domain);
			// The newCity cookie joins the city's PD, MDM and B2C codes with underscores, in that
			// order; codes a, b and c give "a_b_c".
			String newCityCode = new StringBuffer(address.getCityPDCode()).append("_").append(address.getCityMDMCode())
					.append("_").append(address.getCityB2CCode()).toString();
			SuningCaller.getInstance().addPublicCookie("newCity", newCityCode, domain);
			SuningCaller.getInstance().addPublicCookie("district_pd_code", address.getDistrictPDCode(), domain);
		}
	}

	private boolean isIllegalAddress(SNAddress address) {
		// TextUtils.isEmpty treats null as empty, so a missing or blank code in any of the three
		// levels marks the address for repair.
		return TextUtils.isEmpty(address.getProvinceB2CCode()) || TextUtils.isEmpty(address.getCityB2CCode())
				|| TextUtils.isEmpty(address.getDistrictB2CCode());
	}

	private void correctAddress(SNAddress address) {
		// The first missing code picks the repair: no province code looks up the city by name and
		// matches the district by name; no city code takes the province's first city and then that
		// city's first district; a missing district code alone takes the city's first district.
		if (TextUtils.isEmpty(address.getProvinceB2CCode())) {
			/*
			 * 省份b2c代码为空,根据名称查询城市属性
			 */
			correctAddress(address, new QueryAddressCallback() {
				@Override
				public void onQueryResult(SNAddress address) {
					// Applies the corrected address with cookie sync, saving and listener
					// notification.
					if (address != null) {
						SNAddress oldAddress = mAddress;
						mAddress = address;
						sendCityChanged(mAddress, oldAddress);
						SuningLog.d("updateAddress", "correct address with no province b2c code success.");
					} else {
						SuningLog.e("updateAddress", "correct address with no province b2c code fail.");
					}
				}
			});
		} else if (TextUtils.isEmpty(address.getCityB2CCode())) {
			SuningLog.e("updateAddress", "city b2c code is empty, set first city of province.");

			Province province = new Province(address.getProvinceName(), address.getProvinceB2CCode(),
					address.getProvincePDCode(), address.getProvinceMDMCode(), System.currentTimeMillis());
			// Snapshot of the current address; the result is applied only if mAddress still equals
			// it, so an address set by a later updateAddress is not overwritten by this older
			// repair.
			final SNAddress latestAddress = mAddress;
			queryCityList(province, false, new QueryCityCallback() {
				@Override
				public void onQueryResult(List<City> cityList) {
					if (latestAddress.equals(mAddress)) {
						if (cityList != null && !cityList.isEmpty()) {
							SuningLog.d("updateAddress", "correct city success.");
							// correctDistrict then replaces the address with this city's first
							// district, taking its own snapshot of mAddress at that point.
							SNAddress address = new SNAddress(cityList.get(0));
							correctDistrict(address);
						} else {
							SuningLog.e("updateAddress", "correct city fail.");
						}
					}
				}
			});
		} else if (TextUtils.isEmpty(address.getDistrictB2CCode())) {
			correctDistrict(address);
		}
	}

	/*
	 * 根据名称查找城市属性
	 */
	public void correctAddress(SNAddress address, final QueryAddressCallback callback) {
		// Both names are required; without them the callback gets null at once, on the caller's
		// thread.
		if (TextUtils.isEmpty(address.getCityName()) || TextUtils.isEmpty(address.getDistrictName())) {
			if (callback != null) {
				callback.onQueryResult(null);
			}
			return;
		}
		// Captured before the lookup because the inner callback's parameter shadows address.
		final String districtName = address.getDistrictName();
		queryAddressByCityName(address.getCityName(), new QueryAddressCallback() {
			@Override
			public void onQueryResult(SNAddress address) {
				correctAddress(address, districtName, callback);
			}
		});
	}

	private void correctAddress(SNAddress address, final String districtName, final QueryAddressCallback callback) {
		// When the city-name lookup found nothing, the address is null here and the method returns
		// without invoking the callback.
		if (address == null || TextUtils.isEmpty(districtName)) {
			return;
		}
		long updateTime = System.currentTimeMillis();
		Province province = new Province(address.getProvinceName(), address.getProvinceB2CCode(),
				address.getProvincePDCode(), address.getProvinceMDMCode(), updateTime);
		City city = new City(province, address.getCityName(), address.getCityB2CCode(), address.getCityPDCode(),
				address.getCityMDMCode(), updateTime);
		// Cached districts may be used, since forceUpdate is false.
		queryDistrictList(city, false, new QueryDistrictCallback() {
			@Override
			public void onQueryResult(List<District> districtList) {
				if (districtList == null || districtList.isEmpty()) {
					if (callback != null) {
						callback.onQueryResult(null);
					}
					return;
				}
				Iterator<District> iterator = districtList.iterator();
				while (iterator.hasNext()) {
					District district = iterator.next();
					// The first district whose name matches through
					// LocationUtil.isAddressNameEquals wins; if none match, the callback gets
					// null.
					if (LocationUtil.isAddressNameEquals(district.getName(), districtName)) {
						if (callback != null) {
							callback.onQueryResult(new SNAddress(district));
						}
						return;
					}
				}
				if (callback != null) {
					callback.onQueryResult(null);
				}
			}
		});
	}

	/*
	 * 校正区域
	 */
	private void correctDistrict(SNAddress address) {
		// Both codes are needed to build the City for the district query; without them nothing
		// changes.
		if (TextUtils.isEmpty(address.getProvinceB2CCode()) || TextUtils.isEmpty(address.getCityB2CCode())) {
			SuningLog.e("correctDistrict", "province b2c code & city b2c code are empty, correct fail.");
			return;
		}
		SuningLog.e("updateAddress", "district b2c code is empty, set first district of city.");
		long updateDate = System.currentTimeMillis();
		Province province = new Province(address.getProvinceName(), address.getProvinceB2CCode(),
				address.getProvincePDCode(), address.getProvinceMDMCode(), updateDate);
		City city = new City(province, address.getCityName(), address.getCityB2CCode(), address.getCityPDCode(),
				address.getCityMDMCode(), updateDate);

		// Same stale-result guard as in correctAddress: the district is applied only if mAddress
		// is unchanged when the list arrives.
		final SNAddress latestAddress = mAddress;
		queryDistrictList(city, false, new QueryDistrictCallback() {
			@Override
			public void onQueryResult(List<District> districtList) {
				if (latestAddress.equals(mAddress)) {
					if (districtList != null && !districtList.isEmpty()) {
						SuningLog.d("updateAddress", "correct district success.");
						// The first district in the list becomes the address, and listeners
						// receive the snapshot as the old address.
						mAddress = new SNAddress(districtList.get(0));
						sendCityChanged(mAddress, latestAddress);
					}
				}
			}
		});
	}

	public SNAddress getAddress() {
		// Never null after construction, because initAddress falls back to the default and later
		// assignments only store non-null addresses.
		return mAddress;
	}

	/*
	 * 默认不是南京市，去数据库中拿
	 */
	public void queryAddressNotDefault(QueryAddressCallback callback) {
		if (callback != null) {
			// A saved or updated address is returned directly; otherwise a known device location
			// is resolved by its city name, and without either the default address is returned. A
			// null callback does nothing.
			if (hasUpdate) {
				callback.onQueryResult(mAddress);
			} else if (mLocation != null) {
				queryAddressByCityName(mLocation.cityName, callback);
			} else {
				callback.onQueryResult(mAddress);
			}
		}
	}

	/**
	 * The callback receives an SNAddress built from the matching City through onResult, or null
	 * when no City came back.
	 */
	public void queryAddressByCityCode(String b2cCode, QueryAddressCallback callback) {
		SuningLog.d("queryAddressByCityCode", "start to query target address..." + b2cCode);
		AllCityTask task = new AllCityTask(mContext, mDBHelper);
		task.setId(TASK_QUERY_ALL_CITY);
		task.setOnResultListener(this);
		String version = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		task.setVersion(version);
		task.setTag(callback);
		task.executeCityCode(b2cCode, mHandler);
	}

	public void queryAddressByCityName(String name, QueryAddressCallback callback) {
		SuningLog.d("queryAddressByCityName", "start to query target address..." + name);
		AllCityTask task = new AllCityTask(mContext, mDBHelper);
		task.setId(TASK_QUERY_ALL_CITY);
		task.setOnResultListener(this);
		String version = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		task.setVersion(version);
		task.setTag(callback);
		task.executeCityName(name, mHandler);
	}

	public void updateAllCity(String currentVersion) {
		// An empty version is ignored, and an unchanged one returns early. The version is stored
		// before the task runs, so a later call with the same version returns early whatever the
		// task's outcome.
		if (!TextUtils.isEmpty(currentVersion)) {
			String lastVersion = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
			if (!TextUtils.isEmpty(lastVersion) && lastVersion.equals(currentVersion)) {
				return;
			}
			SuningSP.getInstance().putPreferencesVal(KEY_LATEST_ADDRESS_VERSION, currentVersion);
			SuningLog.d("updateAllCity", "start to update all city...");
			AllCityTask task = new AllCityTask(mContext, mDBHelper);
			task.setId(TASK_QUERY_ALL_CITY);
			task.setOnResultListener(this);
			task.setVersion(currentVersion);
			// The tag is the version string, so the TASK_QUERY_ALL_CITY branch of onResult calls
			// no callback for this task.
			task.setTag(currentVersion);
			task.execute();
		}
	}

	public void addCityChangedListener(CityWatcher watcher) {
		if (mCityListeners == null) {
			mCityListeners = new ArrayList<CityWatcher>();
		}
		// Duplicates are allowed, so a watcher added twice is notified twice per change.
		mCityListeners.add(watcher);
	}

	public void removeCityChangedListener(CityWatcher watcher) {
		if (mCityListeners != null) {
			// indexOf compares with equals and only the first occurrence is removed.
			int i = mCityListeners.indexOf(watcher);
			if (i >= 0) {
				mCityListeners.remove(i);
			}
		}
	}

	private void sendCityChanged(SNAddress newAddress, SNAddress oldAddress) {
		// 同步Cookie
		synchronizeCookie(newAddress);
		saveAddress(newAddress);
		if (mCityListeners != null) {
			// Iterating over a copy lets a watcher add or remove listeners during its own callback
			// without disturbing this loop.
			ArrayList<CityWatcher> list = new ArrayList<CityWatcher>(mCityListeners);
			int count = list.size();
			for (int i = 0; i < count; i++) {
				list.get(i).onCityChanged(newAddress, oldAddress);
			}
		}
	}

	private void saveAddress(SNAddress newAddress) {
		// A null address is ignored, which leaves the previously saved one in place.
		if (newAddress != null) {
			SuningSP.getInstance().putPreferencesVal(KEY_LATEST_ADDRESS_V2, newAddress.toJSONString());
		}
	}

	private SNAddress getLatestAddress() {
		String jsonString = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_V2, "");
		// Called only from initAddress, which treats a null result as no saved address.
		return SNAddress.getSNAddress(jsonString);
	}

	public interface CityWatcher {
		/**
		 * 城市发生切换
		 */
		public void onCityChanged(SNAddress newAddress, SNAddress oldAddress);
	}

	public interface QueryProvinceCallback {
		void onQueryResult(List<Province> provinceList);
	}

	public interface QueryCityCallback {
		void onQueryResult(List<City> cityList);
	}

	public interface QueryDistrictCallback {
		void onQueryResult(List<District> districtList);
	}

	public interface QueryTownCallback {
		void onQueryResult(List<Town> townList);
	}

	public interface QueryStoreCallback {
		void onQueryResult(List<Store> storeList);
	}

	public interface QueryAddressCallback {
		void onQueryResult(SNAddress address);
	}

	public String getProvinceB2CCode() {
		// These address getters read mAddress, which initAddress always sets before they can be
		// called.
		return mAddress.getProvinceB2CCode();
	}

	public String getProvinceName() {
		return mAddress.getProvinceName();
	}

	public String getCityB2CCode() {
		return mAddress.getCityB2CCode();
	}

	public String getCityPDCode() {
		return mAddress.getCityPDCode();
	}

	public String getCityMDMCode() {
		return mAddress.getCityMDMCode();
	}

	public String getCityName() {
		return mAddress.getCityName();
	}

	public String getDistrictB2CCode() {
		return mAddress.getDistrictB2CCode();
	}

	public String getDistrictPDCode() {
		return mAddress.getDistrictPDCode();
	}

	public String getDistrictName() {
		return mAddress.getDistrictName();
	}

	public EBuyLocation getLocation() {
		return mLocation;
	}

	public double getLongitude() {
		// Returns 0 when no location has been supplied through updateLocation.
		return mLocation != null ? mLocation.longitude : 0;
	}

	public double getLatitude() {
		return mLocation != null ? mLocation.latitude : 0;
	}
}
