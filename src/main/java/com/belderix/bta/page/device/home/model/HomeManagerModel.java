/*
 * Builds request parameters for home-related cloud APIs. getInstance lazily creates one shared
 * instance. Each method fills a new HashMap and hands it to BaseApiClient.send with an API path
 * and the version string "1.0.0". The caller's ApiDataCallBack receives the outcome. No state is
 * kept between calls apart from the shared instance itself.
 */
package com.belderix.bta.page.device.home.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.belderix.bta.base.ApiDataCallBack;
import com.belderix.bta.network.BaseApiClient;

import java.util.HashMap;
import java.util.Map;

public class HomeManagerModel implements IHomeManagerModel {

    /**
     * Shared instance; null until getInstance is first called.
     */
    private static HomeManagerModel homeManagerModel;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HomeManagerModel getInstance() {
        if (homeManagerModel == null) {
            homeManagerModel = new HomeManagerModel();
        }
        return homeManagerModel;
    }

    @Override
    public void getHomeListData(ApiDataCallBack apiDataCallBack) {
        Map<String, Object> queryParams = new HashMap<>();
        // Fixed to page 1 with a page size of 10; callers cannot ask for another page through this
        // method.
        queryParams.put("pageNo", 1);
        queryParams.put("pageSize", 10);

        BaseApiClient.send("/living/home/query", "1.0.0", queryParams, apiDataCallBack);
    }

    @Override
    public void userProfileUpdate(String homeId, ApiDataCallBack apiDataCallBack) {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("homeId", homeId);
        BaseApiClient.send("/living/home/current/update", "1.0.0", queryParams, apiDataCallBack);
    }

    @Override
    public void userHomeDeviceQuery(String homeId, int pageNo, int pageSize, ApiDataCallBack apiDataCallBack) {
        Map<String, Object> queryParams = new HashMap<>();
        // pageNo and pageSize come from the caller here, unlike getHomeListData, which fixes them.
        queryParams.put("homeId", homeId);
        queryParams.put("pageNo", pageNo);
        queryParams.put("pageSize", pageSize);
        // The JSON text is parsed into a fastjson array of the three property names, so the
        // request carries a list rather than one string.
        String jsonStr = "[\"LightSwitch\",\"PowerSwitch\",\"WorkSwitch\"]";
        queryParams.put("propertyIdentifiers", JSONObject.parseArray(jsonStr));
        BaseApiClient.send("/living/home/element/query", "1.0.0", queryParams, apiDataCallBack);
    }

    @Override
    public void userHomeDeviceReorder(String homeId, String elementId, int targetOrder, ApiDataCallBack apiDataCallBack) {
        Map<String, Object> queryParams = new HashMap<>();
        // targetOrder is passed through as given; no range check is made here.
        queryParams.put("homeId", homeId);
        queryParams.put("elementId", elementId);
        queryParams.put("targetOrder", targetOrder);
        BaseApiClient.send("/living/home/element/reorder", "1.0.0", queryParams, apiDataCallBack);
    }

    @Override
    public void userhomeWeatherCurrentGet(String homeId, ApiDataCallBack apiDataCallBack) {
        Map<String, Object> queryParams = new HashMap<>();
        // The weather lookup is keyed by the home id alone.
        queryParams.put("homeId", homeId);
        BaseApiClient.send("/living/weather/current/get", "1.0.0", queryParams, apiDataCallBack);
    }

    @Override
    public void addHomeInfo(String name, ApiDataCallBack apiDataCallBack) {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("name", name);
        BaseApiClient.send("/living/home/create", "1.0.0", queryParams, apiDataCallBack);
    }

    @Override
    public void updateHomeName(String homeId, String name, String locationId, ApiDataCallBack apiDataCallBack) {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("homeId", homeId);
        queryParams.put("name", name);
        // A null or "" locationId is left out, so the request then holds just homeId and name.
        if (!TextUtils.isEmpty(locationId)) {
            queryParams.put("locationId", locationId);
        }
        BaseApiClient.send("/living/home/update", "1.0.0", queryParams, apiDataCallBack);
    }

    @Override
    public void updateHomeLocation(String homeId, String locationId, String name, String code, String parentCode, String cityCode, String address, ApiDataCallBack apiDataCallBack) {
        Map<String, Object> queryParams = new HashMap<>();
        // Uses the same /living/home/update path as updateHomeName; the request holds homeId and
        // locationId.
        queryParams.put("homeId", homeId);
        queryParams.put("locationId", locationId);
        BaseApiClient.send("/living/home/update", "1.0.0", queryParams, apiDataCallBack);
    }

    @Override
    public void getHomeDetailInfo(String homeId, ApiDataCallBack apiDataCallBack) {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("homeId", homeId);

        BaseApiClient.send("/living/home/get", "1.0.0", queryParams, apiDataCallBack);
    }

    @Override
    public void deleteHomeData(String homeId, ApiDataCallBack apiDataCallBack) {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("homeId", homeId);
        BaseApiClient.send("/living/home/delete", "1.0.0", queryParams, apiDataCallBack);
    }

}
