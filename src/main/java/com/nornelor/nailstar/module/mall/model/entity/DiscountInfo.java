/*
 * Holds a discount as an int coin amount plus a Coupon, filled by Jackson, which skips unknown
 * keys; an absent coin reads as 0 and an absent coupon as null.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class DiscountInfo {
    private int coin;
    private Coupon coupon;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }
}
