/*
 * One recharge option: a coin value, an amount and a display text for the amount. The first two
 * hold numbers as strings, so callers have to parse them before doing any arithmetic.
 */
package com.jalravik.box.dao;

public class BoxPayinfoPayListDao {

	String coin_val;//数字
	String amount;//数字
	String amount_txt;//数字  +元加开通会员

	public String getCoin_val() {
		return coin_val;
	}

	public void setCoin_val(String coin_val) {
		this.coin_val = coin_val;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount_txt() {
		return amount_txt;
	}

	public void setAmount_txt(String amount_txt) {
		this.amount_txt = amount_txt;
	}
}
