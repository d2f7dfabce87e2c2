/*
 * The current user's identity level; AppUtils keeps the single shared instance.
 */
package com.daldevel.readbook.bean;

public class UserInfo {
    /** Above 0: a VIP member. */
    public int identity;
}
