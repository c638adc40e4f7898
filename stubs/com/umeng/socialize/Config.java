// Stand-in for Umeng share (com.umeng.socialize.Config): share settings.
package com.umeng.socialize;

public class Config {
    /** Whether sign-in asks for authorisation each time (kept; nothing signs in here). */
    public static boolean isNeedAuth;
}
