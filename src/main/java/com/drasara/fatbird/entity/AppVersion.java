package com.drasara.fatbird.entity;

/**
 * 版本更新信息
 */
public class AppVersion {
}
