/*
 * Part of the stand-in for the AMap (Gaode) geocoding service. The real service is AMap's
 * remote web service, which can't be reached here; GeocodeSearch answers from this table of
 * made-up named places in a made-up city instead.
 */
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

/**
 * The places the geocoding stand-in knows: a fictional city, 青湖市, around 30.27°N 120.15°E.
 */
final class NamedPlaces {
    private static final double EARTH_RADIUS_M = 6371000;

    static final List<Place> PLACES = new ArrayList<Place>();

    static {
        add("青湖中心", "湖滨区湖滨路18号", 30.2700, 120.1500);
        add("湖滨购物中心", "湖滨区平安路66号", 30.2610, 120.1650);
        add("青湖人民医院", "文苑区健康路12号", 30.2780, 120.1620);
        add("青湖大学东门", "文苑区学院路99号", 30.2900, 120.1300);
        add("青湖科技园", "西溪区创新路200号", 30.2800, 120.1000);
        add("北山公园", "北山区山前路3号", 30.3050, 120.1550);
        add("青湖火车站", "城站区站前路1号", 30.2450, 120.1800);
        add("青湖市民广场", "江畔区市民街6号", 30.2520, 120.2100);
        add("青湖国际机场", "空港区机场大道1号", 30.2300, 120.2600);
    }

    private NamedPlaces() {
    }

    private static void add(String name, String street, double latitude, double longitude) {
        PLACES.add(new Place(name, "青湖市", street, latitude, longitude));
    }

    /**
     * The place nearest to the point within radius metres, or null if none is that near.
     */
    static Place nearest(double latitude, double longitude, double radius) {
        Place nearest = null;
        double nearestDistance = radius;
        for (Place place : PLACES) {
            double distance = distance(latitude, longitude, place.latitude, place.longitude);
            if (distance <= nearestDistance) {
                nearest = place;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Places whose name or address contains the text, in table order.
     */
    static List<Place> find(String text) {
        List<Place> found = new ArrayList<Place>();
        for (Place place : PLACES) {
            if (place.name.contains(text) || place.formatAddress().contains(text)) {
                found.add(place);
            }
        }
        return found;
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    static final class Place {
        final String name;
        final String city;
        final String street;
        final double latitude;
        final double longitude;

        Place(String name, String city, String street, double latitude, double longitude) {
            this.name = name;
            this.city = city;
            this.street = street;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * City, street address and place name, e.g. 青湖市湖滨区湖滨路18号青湖中心.
         */
        String formatAddress() {
            return city + street + name;
        }
    }
}
