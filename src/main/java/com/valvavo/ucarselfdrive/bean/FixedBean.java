/*
 * Top-level result of the specials page. It ties together the pieces the page shows: BananerBean
 * banners, ActivityDesBean activities, CityBean choices and the selected city's CityActivityBean.
 * Any part can be null when absent, and the getters return the stored lists themselves, so changes
 * made through them change this bean.
 */
package com.valvavo.ucarselfdrive.bean;

import java.util.ArrayList;

/**
 * Specials page data: banners (p1), activities (p2), cities and the current city's offer.
 */
public class FixedBean {
    private ArrayList<BananerBean> p1;
    private ArrayList<ActivityDesBean> p2;
    private ArrayList<CityBean> cityList;
    private CityActivityBean nowCityActivityBean;

    public ArrayList<BananerBean> getP1() {
        return p1;
    }

    public void setP1(ArrayList<BananerBean> p1) {
        this.p1 = p1;
    }

    public ArrayList<ActivityDesBean> getP2() {
        return p2;
    }

    public void setP2(ArrayList<ActivityDesBean> p2) {
        this.p2 = p2;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityBean> cityList) {
        this.cityList = cityList;
    }

    public CityActivityBean getNowCityActivityBean() {
        return nowCityActivityBean;
    }

    public void setNowCityActivityBean(CityActivityBean nowCityActivityBean) {
        this.nowCityActivityBean = nowCityActivityBean;
    }
}
