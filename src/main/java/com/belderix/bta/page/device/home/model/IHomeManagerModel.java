/*
 * Home operations, each asynchronous and reporting through a raw ApiDataCallBack: listing,
 * creating, renaming, relocating, reading and deleting homes, plus a home's devices, their order
 * and current weather.
 */
package com.belderix.bta.page.device.home.model;

import com.belderix.bta.base.ApiDataCallBack;

public interface IHomeManagerModel {
    void getHomeListData(ApiDataCallBack apiDataCallBack);

    void userProfileUpdate(String homeId, ApiDataCallBack apiDataCallBack);

    void userHomeDeviceQuery(String homeId, int pageNo, int pageSize, ApiDataCallBack apiDataCallBack);

    void userHomeDeviceReorder(String homeId, String elementId, int targetOrder, ApiDataCallBack apiDataCallBack);

    void userhomeWeatherCurrentGet(String homeId, ApiDataCallBack apiDataCallBack);

    void addHomeInfo(String name, ApiDataCallBack apiDataCallBack);

    /**
     * locationId may be null; the guide presenter passes null when it only renames.
     */
    void updateHomeName(String homeId, String name, String locationId, ApiDataCallBack apiDataCallBack);

    void updateHomeLocation(String homeId, String locationId, String name, String code, String parentCode, String cityCode, String address, ApiDataCallBack apiDataCallBack);

    void getHomeDetailInfo(String homeId, ApiDataCallBack apiDataCallBack);

    void deleteHomeData(String homeId, ApiDataCallBack apiDataCallBack);
}
