// Stand-in for Baidu location (com.baidu.location.BDLocationListener): hears a location result.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
