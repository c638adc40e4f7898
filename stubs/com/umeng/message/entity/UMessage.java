// Stand-in for Umeng push's message (the served AAR fails the JVM's verifier): holds the pushed JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
