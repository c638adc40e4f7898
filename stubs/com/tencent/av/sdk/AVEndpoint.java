// Stand-in for the Tencent AV SDK (com.tencent.av): a member of a room.
package com.tencent.av.sdk;

public class AVEndpoint {

    final String id;

    AVEndpoint(String id) {
        this.id = id;
    }
}
