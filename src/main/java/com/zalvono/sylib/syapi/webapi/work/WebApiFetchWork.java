/*
 * Queries the info API for the available APIs and registers them with the environment's API
 * manager once a reply arrives. The request does not depend on login.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.net.Api;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.request.ApiInfo;
import com.zalvono.sylib.syapi.webapi.vos.ApiVo;
import com.zalvono.sylib.syapi.webapi.vos.response.ApiResponseVo;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * WebApiFetchWork，為一個用來獲取該裝置的 APIs 狀況與環境。<br/>
 * 會向裝置提出獲取 APIs 的請求，並於獲得 APIs 後，將 APIs 儲存至 ApiManager 中。<br/>
 */
public class WebApiFetchWork<Result> extends AbstractApiRequestWork<Result, ApiResponseVo> {

    public WebApiFetchWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected ApiRequestCall<ApiResponseVo> onPrepareRequestCall() {
        return new ApiInfo().setAsQuery();
    }

    @Override
    protected void onHandleResponse(ApiResponseVo responseVo) {
        // A null reply leaves the API manager untouched.
        if (responseVo != null) {
            Map<String, Api> apis = new HashMap<>();

            Map<String, ApiVo> dataMap = responseVo.getData();
            // Each ApiVo is wrapped in an Api under the same key. An empty data map is still
            // passed to setKnownAPIs, as an empty map.
            for (String key : dataMap.keySet()) {
                apis.put(key, new Api(dataMap.get(key)));
            }

            getWorkEnvironment().getApiManager().setKnownAPIs(apis);
        }
    }

    @Override
    protected boolean dependsOnLogin() {
        return false;
    }
}
