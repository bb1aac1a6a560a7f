/*
 * Binds an SNS request to a call type and the response class to parse into, adding nothing to
 * RequestCall beyond narrowing its type parameters to SNS types.
 */
package com.zalvono.sylib.syapi.sns.request;

import com.zalvono.sylib.syapi.request.RequestCall;
import com.zalvono.sylib.syapi.sns.response.SnsResponseVo;

public class SnsRequestCall<RequestParamType extends SnsRequest, ReturnType extends SnsResponseVo> extends RequestCall<RequestParamType, ReturnType> {

    public SnsRequestCall(Type type, RequestParamType requestParam, Class<ReturnType> returnTypeClass) {
        super(type, requestParam, returnTypeClass);
    }
}
