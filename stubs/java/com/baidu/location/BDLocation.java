// Stands in for the Baidu location SDK's BDLocation.
package com.baidu.location;

/**
 * Holds only the city and two descriptions; the SDK's BDLocation also carries coordinates.
 */
public class BDLocation {
    private final String city;
    private final String locTypeDescription;
    private final String locationDescribe;

    public BDLocation(String city, String locTypeDescription, String locationDescribe) {
        this.city = city;
        this.locTypeDescription = locTypeDescription;
        this.locationDescribe = locationDescribe;
    }

    public String getCity() {
        return city;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
