/*
 * Reads a cart list with JsonUtil.json2list, checks nested fields, then writes it with obj2json
 * and reads it back with simpleJson2list, comparing both serialized forms. It also checks that
 * malformed JSON and a null input both give null.
 */
package com.veldavio.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The cart as the mall service reads it, and as the pay screen stores it for the WeChat Pay
 * callback (obj2json, then simpleJson2list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilTest {

    /**
     * One store with one commodity and one attribute, plus an unknown field that reading must
     * skip.
     */
    private static final String CART = "[{\"flagshipId\":7,\"flagshipName\":\"美甲旗舰店\",\"unknown\":1,"
            + "\"commodities\":[{\"cartId\":3,\"commodityId\":11,\"commodityName\":\"甲油胶\",\"amounts\":2,"
            + "\"commodityPrice\":3900,\"attrList\":[{\"attrKey\":\"颜色\",\"attrValue\":\"红\"}]}]}]";

    @Test
    public void cartListIsReadSkippingUnknownFieldsAndSurvivesARoundTrip() {
        List<ShoppingCart> carts = JsonUtil.json2list(CART, ShoppingCart.class);
        assertEquals(1, carts.size());
        ShoppingCart.Commodities commodity = carts.get(0).getCommodities().get(0);
        assertEquals("美甲旗舰店", carts.get(0).getFlagshipName());
        assertEquals(2, commodity.getAmounts());
        assertEquals("红", commodity.getAttrList().get(0).getAttrValue());

        List<ShoppingCart> again = JsonUtil.simpleJson2list(JsonUtil.obj2json(carts), ShoppingCart.class);
        // The two are compared as serialized JSON, so no equals method on ShoppingCart is needed.
        assertEquals(JsonUtil.obj2json(carts), JsonUtil.obj2json(again));
    }

    @Test
    public void unreadableJsonGivesNull() {
        assertNull(JsonUtil.json2obj("{not json", ShoppingCart.class));
        // A null string gives null rather than an empty list.
        assertNull(JsonUtil.simpleJson2list(null, ShoppingCart.class));
    }
}
