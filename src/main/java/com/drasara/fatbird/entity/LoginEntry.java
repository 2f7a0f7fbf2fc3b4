package com.drasara.fatbird.entity;

/**
 * 第三方登录信息
 */
public class LoginEntry {
}
