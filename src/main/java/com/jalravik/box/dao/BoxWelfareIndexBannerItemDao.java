package com.jalravik.box.dao;

/**
 * One welfare-page banner; the same fields and link rules as BannerDao.
 */
public class BoxWelfareIndexBannerItemDao extends BannerDao {
}
