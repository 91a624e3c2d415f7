/*
 * Splits a user's coupons into two lists of BoxCouponDao, one usable and one not usable; each list
 * stays null until its setter is called.
 */
package com.jalravik.box.dao;

import java.util.List;

public class BoxCouponLeryDao {

	List<BoxCouponDao> usable_list;//可用
	List<BoxCouponDao> not_usable_list;//不可用

	public List<BoxCouponDao> getUsable_list() {
		return usable_list;
	}

	public void setUsable_list(List<BoxCouponDao> usable_list) {
		this.usable_list = usable_list;
	}

	public List<BoxCouponDao> getNot_usable_list() {
		return not_usable_list;
	}

	public void setNot_usable_list(List<BoxCouponDao> not_usable_list) {
		this.not_usable_list = not_usable_list;
	}
}
