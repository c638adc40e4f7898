/*
 * Shared constants: display names and an id for customer-service chats, plus two key strings.
 */
package com.nornelor.nailstar.module.kefu;

public interface KefuConstant {

    String HX_MALL_KEFU_NAME = "商城客服";
    String HX_PLATFORM_KEFU_IM = "naildaka_platformservice";
    String HX_PLATFORM_KEFU_NAME = "平台客服";

    String IS_TRACK_MSG = "isTrackMsg";
    String TIPS_TRACK_MSG = "tipsTrackMsg";
}
