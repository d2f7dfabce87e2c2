/*
 * Keeps one UserInfo created at class load; every caller shares and mutates it.
 */
package com.daldevel.readbook.utils;

import com.daldevel.readbook.bean.UserInfo;

public class AppUtils {
    private static final UserInfo userInfo = new UserInfo();

    public static UserInfo getUserInfo() { return userInfo; }
}
