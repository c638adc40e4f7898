// Stand-in for the Tencent AV SDK (com.tencent.av): which video of a member to show, and how big.
package com.tencent.av.sdk;

public class AVView {
    public int videoSrcType;
    public int viewSizeType;
}
