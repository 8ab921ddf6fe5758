/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayResp (billing stand-in; see
 * openapi/WXAPIFactory): the answer to a PayReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The SDK's PayResp adds prepayId, returnKey and extData; this stub adds nothing to BaseResp.
 */
public class PayResp extends BaseResp {
}
