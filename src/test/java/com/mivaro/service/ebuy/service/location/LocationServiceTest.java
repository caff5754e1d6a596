/*
 * Drives the location service of the Robolectric-created SNApplication against the ebuy servers.
 * It walks through province, city, district and store lookups, each query taking the first result
 * of the one before. Results arrive through callbacks, so each one is caught in an AtomicReference
 * and read with EbuyServers.await, which idles the main looper until the reference is set.
 * served() counts the stub's logged requests, which shows that a repeated province query made no
 * new request. The second test checks that an address given only by names is corrected, and that a
 * listener removing itself during notification does not stop the others.
 */
package com.mivaro.service.ebuy.service.location;

import static com.mivaro.service.ebuy.EbuyServers.await;
import static org.junit.Assert.assertEquals;

import com.mivaro.service.ebuy.EbuyServers;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StubHttp;

/** Address lookups of the application's location service, cached in its database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class LocationServiceTest {

    @BeforeClass
    public static void servers() throws Exception {
        EbuyServers.start();
    }

    /**
     * Counts logged requests whose path matches exactly. StubHttp keeps its log across tests, so
     * callers compare against a count taken before their own calls.
     */
    private static int served(String path) {
        int n = 0;
        for (StubHttp.Req req : StubHttp.log()) {
            n += req.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void looksUpProvincesCitiesDistrictsStoresAndCities() throws Exception {
        LocationService location = ((SNApplication) RuntimeEnvironment.getApplication()).getLocationService();

        // Taken before the first query so that the later check does not depend on requests made by
        // earlier tests.
        int before = served("/address/provinces.do");
        final AtomicReference<List<Province>> provinces = new AtomicReference<>();
        location.queryProvinceList(false, list -> provinces.set(list));
        assertEquals("江苏", await(provinces).get(0).getName());
        final AtomicReference<List<Province>> again = new AtomicReference<>();
        location.queryProvinceList(false, list -> again.set(list));
        // The second query, with the same false flag, returns the two provinces, and the before +
        // 1 count shows no further request was made.
        assertEquals(2, await(again).size());
        assertEquals(before + 1, served("/address/provinces.do"));

        final AtomicReference<List<City>> cities = new AtomicReference<>();
        location.queryCityList(provinces.get().get(0), false, list -> cities.set(list));
        assertEquals("南京市", await(cities).get(0).getName());

        final AtomicReference<List<District>> districts = new AtomicReference<>();
        location.queryDistrictList(cities.get().get(0), false, list -> districts.set(list));
        assertEquals("玄武区", await(districts).get(0).getName());

        final AtomicReference<List<Store>> stores = new AtomicReference<>();
        location.queryStoreList(districts.get().get(0), false, list -> stores.set(list));
        assertEquals(1, await(stores).size());

        final AtomicReference<SNAddress> found = new AtomicReference<>();
        location.queryAddressByCityName("苏州", address -> found.set(address));
        assertEquals("9174", await(found).getCityB2CCode());
        assertEquals("江苏", found.get().getProvinceName());

        // a city without its district code: the city's first district is taken and told
        final AtomicReference<SNAddress> changed = new AtomicReference<>();
        location.addCityChangedListener((newAddress, oldAddress) -> changed.set(newAddress));
        // await(changed) returns only once the listener has fired. getDistrictB2CCode() is then
        // read from the address the service now holds.
        location.updateAddress(new SNAddress(cities.get().get(0)));
        assertEquals("11365", await(changed).getDistrictB2CCode());
        assertEquals("11365", location.getDistrictB2CCode());
    }

    @Test
    public void addressCorrectedByNameReachesEveryCityWatcher() throws Exception {
        final LocationService location = ((SNApplication) RuntimeEnvironment.getApplication()).getLocationService();

        // the first watcher leaves inside its own callback; the second must still be told
        final AtomicReference<SNAddress> first = new AtomicReference<>();
        final AtomicReference<SNAddress> second = new AtomicReference<>();
        // An anonymous class is needed because removeCityChangedListener(this) must refer to the
        // listener itself. Inside a lambda, this would be the test instance.
        location.addCityChangedListener(new LocationService.CityWatcher() {
            @Override
            public void onCityChanged(SNAddress newAddress, SNAddress oldAddress) {
                first.set(newAddress);
                location.removeCityChangedListener(this);
            }
        });
        location.addCityChangedListener((newAddress, oldAddress) -> second.set(newAddress));

        // names only, no codes: corrected by looking the city and its district up by name
        location.updateAddress(new SNAddress(new District(new City(null, "苏州市", "", "", "", 0), "姑苏区", "", "", "", 0)));
        assertEquals("11401", await(second).getDistrictB2CCode());
        assertEquals("9174", first.get().getCityB2CCode());
        // The province code 100 also comes from the correction, since the given address had no
        // province.
        assertEquals("100", location.getAddress().getProvinceB2CCode());
    }
}
