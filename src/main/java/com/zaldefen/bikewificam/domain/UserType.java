/*
 * Holds a single user-type constant, NEW_SIGHT, equal to 1.
 */
package com.zaldefen.bikewificam.domain;

/**
 * 用户类型
 */
public class UserType {
    public static final int NEW_SIGHT = 1;
}
