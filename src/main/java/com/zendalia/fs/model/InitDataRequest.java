/*
 * Describes the GET request for initialization settings; its URL is the environment's init
 * endpoint followed by RequestParams' signed query, rebuilt on each getURL call so the timestamp
 * and signature are current.
 */
package com.zendalia.fs.model;

import com.zendalia.fs.config.AdSelector;
import com.zendalia.fs.config.RequestParams;
import com.zendalia.fs.core.request.RequestMethod;
import com.zendalia.fs.core.request.RequestType;
import com.zendalia.fs.device.BaseRequest;
import com.zendalia.fs.device.DeviceHelper;

/**
 * 获取初始化参数的请求<br>
 */
public final class InitDataRequest extends BaseRequest {

    public InitDataRequest() {
        super(DeviceHelper.getContext());
    }

    @Override
    public final String getName() {
        return "InitDataTask";
    }

    @Override
    public final String getURL() {
        return AdSelector.getInitConfigUrl() + RequestParams.buildSignedQuery();
    }

    @Override
    public final int getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected final int getRequestType() {
        return RequestType.INIT;
    }
}
