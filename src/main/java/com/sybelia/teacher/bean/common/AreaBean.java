/*
 * Holds the parsed area list answer. data wraps area_list, and each AreaListBean is a city with
 * its id, name and county_list. A CityBean is built by hand from a city's id and name, while a
 * CountyBean comes straight from a city's county list.
 */
package com.sybelia.teacher.bean.common;

import java.util.List;

/**
 * Answer of /unit/area/area_list/: the cities of the platform, each with its counties. CityBean and
 * CountyBean show their names in the picker wheels.
 */
public class AreaBean {

    private String response;
    private CityListBean data;

    public String getResponse() {
        return response;
    }

    public CityListBean getData() {
        return data;
    }

    public static class CityListBean {

        private List<AreaListBean> area_list;

        public List<AreaListBean> getArea_list() {
            return area_list;
        }
    }

    public static class AreaListBean {

        private String city_id;
        private String city_name;
        private List<CountyBean> county_list;

        public String getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public List<CountyBean> getCounty_list() {
            return county_list;
        }
    }

    public static class CityBean {

        private String city_id;
        private String city_name;

        /**
         * This constructor is the only way to make a CityBean, so a city item for a wheel is built
         * from an AreaListBean's id and name without its county list.
         */
        public CityBean(String city_id, String city_name) {
            this.city_id = city_id;
            this.city_name = city_name;
        }

        public String getCity_name() {
            return city_name;
        }

        @Override
        public String toString() {
            return city_name;
        }
    }

    public static class CountyBean {

        private String county_id;
        private String county_name;

        public String getCounty_id() {
            return county_id;
        }

        public String getCounty_name() {
            return county_name;
        }

        @Override
        public String toString() {
            return county_name;
        }
    }
}
