// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): a user's name and picture.
package com.tencent;

public class TIMUserProfile {

    String identifier = "";
    String nickName = "";
    String faceUrl = "";

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
