package com.nornelor.nailstar.module.kefu.util;

import android.os.Bundle;

/**
 * Builds the extras the customer-service chat reads: the skill group (queue) the conversation is
 * routed to and the visitor's own details.
 */
public class MessageHelper {

    public static final String QUEUE_NAME = "queueName";
    public static final String VISITOR_NAME = "visitorName";
    public static final String VISITOR_PHONE = "visitorPhone";

    public static Bundle createQueueIdentity(String queueName) {
        Bundle queueInfo = new Bundle();
        queueInfo.putString(QUEUE_NAME, queueName);
        return queueInfo;
    }

    public static Bundle createVisitorInfo(String nickname, String phone) {
        Bundle visitorInfo = new Bundle();
        visitorInfo.putString(VISITOR_NAME, nickname);
        visitorInfo.putString(VISITOR_PHONE, phone);
        return visitorInfo;
    }
}
