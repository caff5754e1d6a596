package com.mivaro.service.ebuy.service.location.localization;

/**
 * The device's last known position: the city it is in and its coordinates.
 */
public class EBuyLocation {
    public String cityName;
    public double longitude;
    public double latitude;
}
