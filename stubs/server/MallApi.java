/*
 * Serves the mall routes from the shared Store: register binds each method and path to a handler,
 * and handlers change the mall and account lists in place, so stock, carts, coupons, groups and
 * orders carry over between calls. Selling prices go through price, so a running time-limited sale
 * reaches lists, the cart and ordinary new orders alike. Orders get NONPAYMENT on creation,
 * OVERDUE on cancel, WAITDELIVER or GROUPING on balance payment, WAITCOMMENT on receipt,
 * ORDERFINISH after review and REFUNDING once every item has a refund. Balance, coins and coupons
 * are spent only on the balance path of pay.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.BackendServer.any;
import static server.BackendServer.route;
import static server.Store.copy;
import static server.Store.find;
import static server.Store.list;
import static server.Store.map;
import static server.Store.need;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.page;
import static server.Store.str;
import static server.Store.where;

/**
 * Part of the stand-in for the app's backend: the mall side (home, commodities, categories, cart,
 * addresses and postage, orders, payment by balance, coupons, refunds, group bookings, grab and
 * time-limited sales, deposits, express). Prices are in fen; one coin is worth 10 fen.
 * Alipay/WeChat payment answers only the order parameters: the order stays unpaid.
 */
final class MallApi {
    private MallApi() {}

    static final Set<String> FARAWAY = new HashSet<>(java.util.Arrays.asList("新疆", "西藏", "青海", "内蒙古", "宁夏", "甘肃", "海南"));

    static void register() {
        // ---- mall home and lists ----
        route("GET", "/vapi/v5/mall/home", MallApi::home);
        route("GET", "/api/v5/mall/commodity/baseUrlNew", r -> obj(r.st.mall, "share"));
        route("GET", "/api/v5/mall/commodity/categories", r -> where(list(r.st.mall, "categories"), "parentId", 0));
        route("GET", "/api/v5/mall/commodity/getSubCategories", r -> where(list(r.st.mall, "categories"), "parentId", r.s("categoryId")));
        route("GET", "/api/v5/mall/commodity/getCategoryCommodities", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : list(r.st.mall, "commodities")) {
                boolean inCat = str(c.get("categoryId")).equals(r.s("categoryId")) || r.s("categoryId").isEmpty() || "0".equals(r.s("categoryId"));
                boolean inSub = r.s("subCategoryId").isEmpty() || "0".equals(r.s("subCategoryId")) || str(c.get("subCategoryId")).equals(r.s("subCategoryId"));
                if (inCat && inSub) l.add(brief(r.st, c, ""));
            }
            return page(l, r.page());
        });
        route("GET", "/vapi/v5/mall/commodities", r -> page(briefs(r.st, list(r.st.mall, "commodities")), r.page()));
        route("GET", "/vapi/v4/mall/commodity/hotsale/list", r -> page(hot(r.st), r.page()));
        route("GET", "/vapi/v4/mall/suit/list", r -> page(suits(r.st), r.page()));
        route("GET", "/vapi/v4/mall/commodity/recommend/list", r -> page(briefs(r.st, where(list(r.st.mall, "commodities"), "categoryId", r.s("categoryId"))), r.page()));
        route("GET", "/vapi/v4/mall/commodity/collection/detail", r -> {
            Map<String, Object> c = need(list(r.st.mall, "collections"), "collectionId", r.s("collectionId"), "专题");
            Map<String, Object> m = copy(c);
            m.put("commodities", briefs(r.st, byIds(r.st, c.get("commodityIds"))));
            return m;
        });
        route("GET", "/vapi/v4/mall/topic/collection/detail", r -> {
            Map<String, Object> c = find(list(r.st.mall, "collections"), "collectionId", r.s("collectionId"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (c != null) for (Map<String, Object> x : byIds(r.st, c.get("commodityIds"))) {
                out.add(map("commodityId", x.get("commodityId"), "priceId", skus(x).get(0).get("priceId")));
            }
            return out;
        });
        route("GET", "/vapi/v3/mall/commodity/salelist", r -> sale(r.st));
        any("/vapi/v3/mall/commodity/rushlist", r -> {
            Map<String, Object> rush = obj(r.st.mall, "rush");
            return map("adPicture", rush.get("adPicture"), "description", rush.get("description"), "commodities", grabs(r.st));
        });
        route("GET", "/vapi/v3/mall/flagship/commodity/list", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : list(r.st.mall, "commodities")) {
                if (!r.s("flagshipId").isEmpty() && !str(c.get("flagshipId")).equals(r.s("flagshipId"))) continue;
                if (!r.s("brandId").isEmpty() && !str(c.get("brandId")).equals(r.s("brandId"))) continue;
                if (!r.s("categoryId").isEmpty() && !str(c.get("categoryId")).equals(r.s("categoryId"))) continue;
                if (!str(c.get("commodityName")).contains(r.s("keyword"))) continue;
                l.add(brief(r.st, c, ""));
            }
            return l;
        });
        route("GET", "/vapi/v3/mall/flagship/conditions", r -> map("brands", list(r.st.mall, "brands"), "categories", where(list(r.st.mall, "categories"), "parentId", 0)));
        route("GET", "/vapi/v3/mall/commodity/search/tips", r -> list(r.st.home, "hotKeywords"));

        // ---- commodity ----
        route("GET", "/vapi/v5/mall/commodity/detail", MallApi::detail);
        route("GET", "/vapi/v3/mall/commodity/commentList", r -> page(commodityComments(r.st, r.s("commodityId")), r.page()));
        route("POST", "/vapi/v3/mall/commodity/collect", r -> {
            Map<String, Object> me = r.st.me(r);
            need(list(r.st.mall, "commodities"), "commodityId", r.s("commodityId"), "商品");
            r.st.set("collectCommodity", r.s("commodityId"), me.get("uid"), r.l("collectStatus") == 1);
            return String.valueOf(r.l("collectStatus"));
        });
        route("GET", "/api/v5/home/account/collectedCommodities", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : r.st.marked("collectCommodity", r.st.me(r).get("uid"))) {
                Map<String, Object> c = commodity(r.st, id);
                if (c != null) l.add(brief(r.st, c, r.s("accountId")));
            }
            return page(l, r.page());
        });

        // ---- cart ----
        route("GET", "/vapi/v3/mall/cart/mine", r -> cart(r.st, str(r.st.me(r).get("uid"))));
        route("POST", "/vapi/v3/mall/cart/edit", r -> {
            String uid = str(r.st.me(r).get("uid"));
            setCart(r.st, uid, r.s("commodityId"), r.s("priceId"), r.l("amounts"), true);
            return map("commodityNum", cartCount(r.st, uid));
        });
        route("POST", "/vapi/v3/mall/cart/batchedit", r -> {
            String uid = str(r.st.me(r).get("uid"));
            for (Object o : jsonList(r.obj().get("commodities"))) {
                Map<?, ?> c = (Map<?, ?>) o;
                setCart(r.st, uid, str(c.get("commodityId")), str(c.get("priceId")), Math.max(1, num(c.get("amounts"))), true);
            }
            return map("commodityNum", cartCount(r.st, uid));
        });
        route("POST", "/api/v5/mall/cart/batchAddCommodity", r -> {
            String uid = str(r.st.me(r, "accountId").get("uid"));
            for (Object o : jsonList(r.obj().get("commodities"))) {
                Map<?, ?> c = (Map<?, ?>) o;
                setCart(r.st, uid, str(c.get("commodityId")), str(c.get("priceId")), Math.max(1, num(c.get("amounts"))), true);
            }
            return cartCount(r.st, uid); // a plain value: VideoDetailService reads the answer as CommonResult
        });
        route("DELETE", "/vapi/v3/mall/cart/remove", r -> {
            String uid = str(r.st.me(r).get("uid"));
            if (!carts(r.st).removeIf(c -> str(c.get("uid")).equals(uid) && str(c.get("cartId")).equals(r.s("cartId")))) {
                throw new BackendServer.Fail("购物车里没有这件商品");
            }
            return true;
        });
        route("POST", "/vapi/v4/mall/cart/batchRemove", r -> {
            String uid = str(r.st.me(r).get("uid"));
            Set<String> ids = new HashSet<>(java.util.Arrays.asList(r.s("cartIds").split("[,;\\s]+")));
            carts(r.st).removeIf(c -> str(c.get("uid")).equals(uid) && ids.contains(str(c.get("cartId"))));
            return true;
        });
        route("DELETE", "/vapi/v3/mall/cart/clear", r -> {
            String uid = str(r.st.me(r).get("uid"));
            carts(r.st).removeIf(c -> str(c.get("uid")).equals(uid));
            return true;
        });

        // ---- addresses ----
        route("GET", "/vapi/v3/mall/address/mine", r -> addresses(r.st, str(r.st.me(r).get("uid"))));
        route("POST", "/vapi/v3/mall/address/edit", MallApi::editAddress);
        route("PUT", "/vapi/v3/mall/address/default", r -> {
            String uid = str(r.st.me(r).get("uid"));
            Map<String, Object> a = need(addresses(r.st, uid), "addressId", r.s("addressId"), "地址");
            for (Map<String, Object> o : addresses(r.st, uid)) o.put("addressType", 0);
            a.put("addressType", 1);
            return true;
        });
        route("DELETE", "/vapi/v3/mall/address/delete", r -> {
            Map<String, Object> a = need(list(r.st.acc, "addresses"), "addressId", r.s("addressId"), "地址");
            list(r.st.acc, "addresses").remove(a);
            List<Map<String, Object>> rest = addresses(r.st, str(a.get("uid")));
            if (num(a.get("addressType")) == 1 && !rest.isEmpty()) rest.get(0).put("addressType", 1);
            return true;
        });
        route("GET", "/vapi/v4/mall/order/postage", r -> {
            Map<String, Object> a = need(list(r.st.acc, "addresses"), "addressId", r.s("addressId"), "地址");
            boolean far = faraway(a);
            return map("postage", far ? 2000 : 1000, "farawayStatus", far ? 1 : 0);
        });

        // ---- orders ----
        route("POST", "/vapi/v3/mall/order/discount", r -> {
            Map<String, Object> me = r.st.me(r);
            long total = 0;
            for (Object o : jsonList(r.obj().get("commodities"))) {
                Map<?, ?> c = (Map<?, ?>) o;
                total += price(r.st, str(c.get("commodityId")), str(c.get("priceId"))) * Math.max(1, num(c.get("amounts")));
            }
            Map<String, Object> best = bestCoupon(r.st, str(me.get("uid")), total);
            long coin = Math.min(num(me.get("coin")), total / 10 / 10);
            return map("coin", coin, "coupon", best == null ? map("receiveId", 0, "minusPrice", 0, "limitPrice", 0) : best, "totalPrice", total);
        });
        route("POST", "/vapi/v4/mall/order/create", r -> createOrder(r, false));
        route("POST", "/vapi/v4/mall/order/group/create", r -> createOrder(r, true));
        route("POST", "/vapi/v3/mall/commodity/rush", MallApi::rush);
        any("/vapi/v4/mall/order/mine", r -> {
            String uid = str(r.st.me(r).get("uid"));
            String status = r.any("orderStatus", "status");
            List<Map<String, Object>> l = new ArrayList<>();
            List<Map<String, Object>> all = where(orders(r.st), "uid", uid);
            Collections.reverse(all);
            for (Map<String, Object> o : all) if (status.isEmpty() || "ALL".equals(status) || status.equals(o.get("orderStatus"))) l.add(orderView(r.st, o));
            return page(l, r.page());
        });
        any("/vapi/v4/mall/order/detail", r -> orderView(r.st, order(r)));
        any("/vapi/v5/mall/order/cancel", r -> {
            Map<String, Object> o = order(r);
            if (!"NONPAYMENT".equals(o.get("orderStatus"))) throw new BackendServer.Fail("只能取消未付款的订单");
            o.put("orderStatus", "OVERDUE");
            restock(r.st, o);
            if (num(o.get("rushStatus")) == 1) for (Object x : (List<?>) obj(r.st.mall, "rush").get("commodities")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> g = (Map<String, Object>) x;
                if (str(g.get("commodityId")).equals(str(items(o).get(0).get("commodityId")))) g.put("rushedNum", Math.max(0, num(g.get("rushedNum")) - 1));
            }
            return true;
        });
        any("/vapi/v3/mall/order/confirmReceipt", r -> {
            Map<String, Object> o = order(r);
            if (!"WAITRECEIVE".equals(o.get("orderStatus"))) throw new BackendServer.Fail("当前订单不能确认收货");
            o.put("orderStatus", "WAITCOMMENT");
            o.put("receiveTime", Store.now());
            return true;
        });
        any("/vapi/v3/mall/commodity/comment", MallApi::review);
        route("POST", "/vapi/v3/mall/order/payorder", r -> pay(r, false));
        route("POST", "/vapi/v3/mall/order/payorder2", r -> pay(r, false));
        route("POST", "/vapi/v4/mall/order/paybybalance2", r -> pay(r, true));
        any("/poll/query.do", MallApi::expressQuery);

        // ---- refunds ----
        any("/vapi/v4/mall/order/refundAmount", r -> {
            Map<String, Object> o = order(r);
            return map("refundAmount", refundAmount(o, pickItems(r, o)));
        });
        any("/vapi/v4/mall/order/applyRefund", MallApi::applyRefund);
        any("/vapi/v3/mall/order/applyRefund", MallApi::applyRefund);
        any("/vapi/v4/mall/order/refund/detail", r -> refundView(r.st, need(refunds(r.st), "refundId", r.s("refundId"), "退款")));
        any("/vapi/v4/mall/order/refund/revocation", MallApi::revokeRefund);
        route("PUT", "/vapi/v4/mall/order/returnMsg", r -> {
            Map<String, Object> f = need(refunds(r.st), "refundId", r.s("refundId"), "退款");
            if (r.s("trackingNo").isEmpty()) throw new BackendServer.Fail("请填写快递单号");
            f.put("express", r.s("express"));
            f.put("expressCode", r.s("expressCode"));
            f.put("trackingNo", r.s("trackingNo"));
            f.put("returnTime", Store.now());
            f.put("refundStatus", "WAITCONFIRM");
            setItemRefund(r.st, f, "WAITCONFIRM");
            return true;
        });

        // ---- coupons ----
        route("POST", "/vapi/v5/mall/coupon/receive", r -> {
            String uid = str(r.st.me(r).get("uid"));
            Map<String, Object> def = need(list(r.st.mall, "coupons"), "couponId", r.s("couponId"), "优惠券");
            if ("overtime".equals(couponState(def))) throw new BackendServer.Fail("优惠券已过期");
            for (Map<String, Object> c : where(userCoupons(r.st), "uid", uid)) {
                if (str(c.get("couponId")).equals(r.s("couponId"))) throw new BackendServer.Fail("已经领取过了");
            }
            return giveCoupon(r.st, uid, def);
        });
        route("GET", "/vapi/v5/mall/coupon/receive/auto", r -> {
            Map<String, Object> me = r.st.account(r.s("uid"));
            if (me == null) return 0;
            int n = 0;
            for (Map<String, Object> def : list(r.st.mall, "coupons")) {
                if (!Boolean.TRUE.equals(def.get("auto"))) continue;
                boolean has = false;
                for (Map<String, Object> c : where(userCoupons(r.st), "uid", me.get("uid"))) has |= str(c.get("couponId")).equals(str(def.get("couponId")));
                if (!has) {
                    giveCoupon(r.st, str(me.get("uid")), def);
                    n += num(def.get("minusPrice"));
                }
            }
            return n;
        });
        for (String kind : new String[]{"valid", "used", "overtime"}) {
            route("GET", "/vapi/v5/account/coupons/" + kind, r -> page(myCoupons(r.st, str(r.st.me(r).get("uid")), kind), r.page()));
        }
        route("DELETE", "/vapi/v5/account/coupon/overtime/delete", r -> {
            String uid = str(r.st.me(r).get("uid"));
            for (Map<String, Object> c : where(userCoupons(r.st), "uid", uid)) {
                if (str(c.get("couponId")).equals(r.s("couponId")) || str(c.get("receiveId")).equals(r.s("couponId"))) {
                    if (!"overtime".equals(couponState(c))) throw new BackendServer.Fail("只能删除过期的优惠券");
                    c.put("deleted", true);
                    return true;
                }
            }
            throw new BackendServer.Fail("优惠券不存在");
        });

        // ---- group bookings ----
        any("/vapi/v5/mall/commodity/groups", r -> page(groupBookings(r.st), r.page()));
        any("/vapi/v4/mall/commodity/group/detail", MallApi::groupDetail);

        // ---- deposits ----
        any("/vapi/v4/account/deposit/select", r -> list(r.st.mall, "rechargeCards"));
        any("/vapi/v4/account/deposit", r -> {
            Map<String, Object> me = r.st.me(r);
            Map<String, Object> card = need(list(r.st.mall, "rechargeCards"), "depositId", r.s("depositId"), "充值卡");
            String no = "D" + r.st.nextId();
            list(r.st.acc, "deposits").add(map("depositNo", no, "uid", me.get("uid"), "depositId", card.get("depositId"),
                    "depositAmount", card.get("depositAmount"), "returnAmount", card.get("returnAmount"), "paid", false, "depositTime", Store.now()));
            Store.log("deposit " + no + " waits for payment (" + r.s("payType") + ")");
            return payParams(r.st, no, r.s("payType"), num(card.get("depositAmount")));
        });
        any("/vapi/v4/account/deposit/history", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> d : where(list(r.st.acc, "deposits"), "uid", r.st.me(r).get("uid"))) if (Boolean.TRUE.equals(d.get("paid"))) l.add(d);
            Collections.reverse(l);
            return page(l, r.page());
        });
    }

    // ---- commodities ----

    static Map<String, Object> commodity(Store st, Object id) {
        return find(list(st.mall, "commodities"), "commodityId", id);
    }

    private static List<Map<String, Object>> byIds(Store st, Object ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (ids instanceof List) for (Object id : (List<?>) ids) {
            Map<String, Object> c = commodity(st, id);
            if (c != null) out.add(c);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> skus(Map<String, Object> c) {
        return (List<Map<String, Object>>) c.get("skus");
    }

    static Map<String, Object> sku(Map<String, Object> c, String priceId) {
        Map<String, Object> s = find(skus(c), "priceId", priceId);
        if (s == null) throw new BackendServer.Fail("请选择商品规格");
        return s;
    }

    static String icons(Map<String, Object> c) {
        return String.join(";", (List<String>) (List<?>) c.get("icons"));
    }

    static String icon(Map<String, Object> c) {
        return str(((List<?>) c.get("icons")).get(0));
    }

    /** The attributes of a SKU; with icons, attrValue is "value;iconUrl" as the screens split it. */
    static List<Map<String, Object>> attrs(Map<String, Object> sku, boolean withIcon) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) sku.get("attrs")) {
            Map<?, ?> a = (Map<?, ?>) o;
            String v = str(a.get("attrValue"));
            if (withIcon && a.get("icon") != null) v += ";" + a.get("icon");
            out.add(map("attrKey", a.get("attrKey"), "attrValue", v));
        }
        return out;
    }

    static String attrText(Map<String, Object> sku) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> a : attrs(sku, false)) b.append(b.length() > 0 ? " " : "").append(a.get("attrKey")).append(":").append(a.get("attrValue"));
        return b.toString();
    }

    /** The selling price of a SKU now: the time-limited sale price while the sale runs. */
    static long price(Store st, String commodityId, String priceId) {
        Map<String, Object> c = commodity(st, commodityId);
        if (c == null) throw new BackendServer.Fail("商品不存在");
        long p = num(sku(c, priceId).get("discount"));
        Map<String, Object> sale = obj(st.mall, "sale");
        if (running(sale)) for (Object o : (List<?>) sale.get("commodities")) {
            Map<?, ?> s = (Map<?, ?>) o;
            if (str(s.get("commodityId")).equals(commodityId) && str(s.get("priceId")).equals(priceId)) p = num(s.get("salePrice"));
        }
        return p;
    }

    static boolean running(Map<?, ?> m) {
        String now = Store.now();
        return str(m.get("beginTime")).compareTo(now) <= 0 && str(m.get("endTime")).compareTo(now) > 0;
    }

    /** A commodity as the list entities read it (MallIndexDetail.Commodity, Commodity, LiveInfo.Commodity, ...). */
    static Map<String, Object> brief(Store st, Map<String, Object> c, String uid) {
        long minP = Long.MAX_VALUE, maxP = 0, minD = Long.MAX_VALUE, maxD = 0, stock = 0;
        for (Map<String, Object> s : skus(c)) {
            minP = Math.min(minP, num(s.get("price")));
            maxP = Math.max(maxP, num(s.get("price")));
            long d = price(st, str(c.get("commodityId")), str(s.get("priceId")));
            minD = Math.min(minD, d);
            maxD = Math.max(maxD, d);
            stock += num(s.get("stock"));
        }
        Map<String, Object> first = skus(c).get(0);
        Map<String, Object> g = find(list(st.mall, "groupCommodities"), "commodityId", c.get("commodityId"));
        Map<String, Object> m = map("commodityId", c.get("commodityId"), "commodityName", c.get("commodityName"),
                "commodityIcon", icon(c), "description", c.get("description"), "commodityDesc", c.get("description"),
                "categoryId", c.get("categoryId"), "flagshipId", c.get("flagshipId"),
                "minPrice", minP, "maxPrice", maxP, "minDiscount", minD, "maxDiscount", maxD,
                "originalPrice", minP, "salePrice", minD, "saleCount", c.get("saleCount"), "stock", stock,
                "priceId", first.get("priceId"), "discount", first.get("discount"), "attrDesc", attrs(first, false),
                "groupStatus", g == null ? 0 : 1, "groupPrice", g == null ? 0 : g.get("groupPrice"),
                "collectStatus", st.has("collectCommodity", c.get("commodityId"), uid) ? 1 : 0);
        return m;
    }

    private static List<Map<String, Object>> briefs(Store st, List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : l) if (!"SHELF".equals(c.get("status"))) out.add(brief(st, c, ""));
        return out;
    }

    private static List<Map<String, Object>> hot(Store st) {
        List<Map<String, Object>> out = briefs(st, list(st.mall, "commodities"));
        out.sort((a, b) -> Long.compare(num(b.get("saleCount")), num(a.get("saleCount"))));
        return out;
    }

    private static List<Map<String, Object>> suits(Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : list(st.mall, "suits")) {
            Map<String, Object> c = commodity(st, s.get("commodityId"));
            if (c == null) continue;
            Map<String, Object> m = brief(st, c, "");
            m.put("suitName", s.get("suitName"));
            out.add(m);
        }
        return out;
    }

    static List<Map<String, Object>> searchCommodities(Store st, String kw, String categoryId, String min, String max, String rule, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : list(st.mall, "commodities")) {
            if ("SHELF".equals(c.get("status"))) continue;
            if (!kw.isEmpty() && !str(c.get("commodityName")).contains(kw) && !str(c.get("description")).contains(kw)) continue;
            if (!categoryId.isEmpty() && !"0".equals(categoryId) && !str(c.get("categoryId")).equals(categoryId) && !str(c.get("subCategoryId")).equals(categoryId)) continue;
            Map<String, Object> b = brief(st, c, uid);
            double lo = min.isEmpty() ? 0 : Double.parseDouble(min), hi = max.isEmpty() ? 0 : Double.parseDouble(max);
            // The bounds come in cents, against the price the search list shows.
            if (lo > 0 && num(b.get("minPrice")) < lo) continue;
            if (hi > 0 && num(b.get("minPrice")) > hi) continue;
            out.add(b);
        }
        if (rule.toUpperCase().contains("PRICE")) {
            boolean desc = rule.toUpperCase().contains("LOWER");
            out.sort((a, b) -> (desc ? -1 : 1) * Long.compare(num(a.get("minDiscount")), num(b.get("minDiscount"))));
        } else if (rule.toUpperCase().contains("SALE")) {
            out.sort((a, b) -> Long.compare(num(b.get("saleCount")), num(a.get("saleCount"))));
        }
        return out;
    }

    private static Object home(BackendServer.Req r) {
        Store st = r.st;
        String uid = r.s("uid");
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Map<String, Object> def : list(st.mall, "coupons")) {
            if ("overtime".equals(couponState(def))) continue;
            Map<String, Object> m = copy(def);
            Object got = null;
            for (Map<String, Object> c : where(userCoupons(st), "uid", uid)) if (str(c.get("couponId")).equals(str(def.get("couponId")))) got = c.get("receiveId");
            m.put("receiveStatus", got != null ? 1 : 0);
            m.put("receiveId", got != null ? got : 0);
            coupons.add(m);
        }
        List<Map<String, Object>> recommend = new ArrayList<>();
        for (Map<String, Object> cat : where(list(st.mall, "categories"), "parentId", 0)) {
            Map<String, Object> m = copy(cat);
            m.put("commodities", briefs(st, where(list(st.mall, "commodities"), "categoryId", cat.get("categoryId"))));
            recommend.add(m);
        }
        List<Map<String, Object>> grabs = grabs(st);
        List<Map<String, Object>> groupsList = groupBookings(st);
        return map("topAds", list(st.mall, "ads"), "categories", where(list(st.mall, "categories"), "parentId", 0), "coupons", coupons,
                "nineNineCommodity", grabs.isEmpty() ? null : grabs.get(0), "saleCommodity", sale(st), "suitCommodities", suits(st),
                "goodQuality", list(st.mall, "collections"), "recommendArea", recommend, "hotSale", page(hot(st), 1),
                "group", groupsList.isEmpty() ? null : groupsList.get(0), "kefu", obj(st.mall, "kefu"));
    }

    private static Map<String, Object> sale(Store st) {
        Map<String, Object> sale = obj(st.mall, "sale");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object o : (List<?>) sale.get("commodities")) {
            Map<?, ?> s = (Map<?, ?>) o;
            Map<String, Object> c = commodity(st, s.get("commodityId"));
            if (c == null) continue;
            Map<String, Object> m = brief(st, c, "");
            m.put("priceId", s.get("priceId"));
            m.put("originalPrice", sku(c, str(s.get("priceId"))).get("discount"));
            m.put("salePrice", s.get("salePrice"));
            items.add(m);
        }
        String now = Store.now();
        String status = now.compareTo(str(sale.get("beginTime"))) < 0 ? "WAITSTART" : now.compareTo(str(sale.get("endTime"))) < 0 ? "STARTED" : "ENDED";
        return map("description", sale.get("description"), "beginTime", sale.get("beginTime"), "endTime", sale.get("endTime"),
                "saleStatus", status, "commodities", items);
    }

    /** The grab (9.9 / one-yuan) items as GradCommodity reads them. */
    private static List<Map<String, Object>> grabs(Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) obj(st.mall, "rush").get("commodities")) {
            Map<?, ?> g = (Map<?, ?>) o;
            Map<String, Object> c = commodity(st, g.get("commodityId"));
            if (c == null) continue;
            Map<String, Object> s = sku(c, str(g.get("priceId")));
            long rushed = num(g.get("rushedNum"));
            String now = Store.now();
            String status = now.compareTo(str(g.get("beginTime"))) < 0 ? "WAITRUSH" : now.compareTo(str(g.get("endTime"))) >= 0 ? "ENDED"
                    : rushed >= num(g.get("commodityNum")) ? "RUSHOUT" : "RUSHING";
            Map<String, Object> fs = find(list(st.mall, "flagships"), "flagshipId", c.get("flagshipId"));
            out.add(map("commodityId", c.get("commodityId"), "commodityName", c.get("commodityName"), "commodityIcon", icon(c),
                    "priceId", g.get("priceId"), "rushPrice", g.get("rushPrice"), "originalPrice", s.get("discount"),
                    "beginTime", g.get("beginTime"), "endTime", g.get("endTime"), "commodityNum", g.get("commodityNum"),
                    "rushedNum", rushed, "stock", g.get("commodityNum"), "rushStatus", status,
                    "flagshipName", fs == null ? "" : fs.get("flagshipName"), "commodityAttr", attrs(s, false)));
        }
        return out;
    }

    private static Object detail(BackendServer.Req r) {
        Store st = r.st;
        String uid = r.s("uid");
        Map<String, Object> c = need(list(st.mall, "commodities"), "commodityId", r.s("commodityId"), "商品");
        Map<String, Object> m = brief(st, c, uid);
        m.put("commodityIcon", icons(c));
        m.put("brandName", c.get("brandName"));
        m.put("descPictures", c.get("descHtml"));
        m.put("videoUrl", c.get("videoUrl"));
        m.put("videoThumb", c.get("videoThumb"));
        m.put("isSpecial", c.get("isSpecial"));
        m.put("deliveryStatus", c.get("deliveryStatus"));
        m.put("saleStatus", "SHELF".equals(c.get("status")) ? 0 : 1);
        m.put("couponStatus", list(st.mall, "coupons").isEmpty() ? 1 : 0);
        List<Map<String, Object>> attr = new ArrayList<>();
        for (Map<String, Object> s : skus(c)) {
            attr.add(map("priceId", s.get("priceId"), "price", s.get("price"), "discount", price(st, str(c.get("commodityId")), str(s.get("priceId"))),
                    "stock", s.get("stock"), "attrValueList", attrs(s, true)));
        }
        m.put("commodityAttr", attr);
        Map<String, Object> fs = find(list(st.mall, "flagships"), "flagshipId", c.get("flagshipId"));
        m.put("flagship", fs);
        List<Map<String, Object>> cs = commodityComments(st, str(c.get("commodityId")));
        m.put("commentNum", cs.size());
        m.put("lastComment", cs.isEmpty() ? null : cs.get(0));
        List<Map<String, Object>> related = new ArrayList<>();
        for (Map<String, Object> o : where(list(st.mall, "commodities"), "categoryId", c.get("categoryId"))) {
            if (o != c && !"SHELF".equals(o.get("status"))) {
                Map<String, Object> b = brief(st, o, uid);
                b.put("avatar", b.get("commodityIcon"));
                related.add(b);
            }
        }
        m.put("relatedList", related);
        Map<String, Object> g = find(list(st.mall, "groupCommodities"), "commodityId", c.get("commodityId"));
        if (g != null) {
            m.put("groupPrice", g.get("groupPrice"));
            m.put("groupBeginTime", g.get("groupBeginTime"));
            m.put("groupEndTime", g.get("groupEndTime"));
            List<Map<String, Object>> open = new ArrayList<>();
            boolean joined = false;
            for (Map<String, Object> grp : where(groups(st), "commodityId", c.get("commodityId"))) {
                List<?> members = (List<?>) grp.get("members");
                joined |= members.contains(uid);
                if (members.size() >= num(g.get("groupNum"))) continue;
                Map<String, Object> head = st.account(str(grp.get("headUid")));
                open.add(map("groupId", grp.get("groupId"), "uid", grp.get("headUid"), "avatar", head == null ? "" : head.get("photoUrl"),
                        "nickname", head == null ? "" : head.get("nickname"), "remainNum", num(g.get("groupNum")) - members.size(), "endTime", grp.get("endTime")));
            }
            m.put("groups", open);
            m.put("joinStatus", joined ? 1 : 0);
        }
        return m;
    }

    private static List<Map<String, Object>> commodityComments(Store st, String commodityId) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = where(list(st.acc, "commodityComments"), "commodityId", commodityId);
        Collections.reverse(all);
        for (Map<String, Object> c : all) {
            Map<String, Object> a = st.account(str(c.get("uid")));
            Map<String, Object> m = copy(c);
            m.put("nickname", a == null ? "" : a.get("nickname"));
            m.put("avatar", a == null ? "" : a.get("photoUrl"));
            Object pics = c.get("pictures");
            m.remove("pictures");
            m.put("descPictures", pics instanceof List ? String.join(";", (List<String>) (List<?>) pics) : str(pics));
            out.add(m);
        }
        return out;
    }

    // ---- cart ----

    private static List<Map<String, Object>> carts(Store st) {
        return list(st.acc, "cart");
    }

    static int cartCount(Store st, String uid) {
        int n = 0;
        for (Map<String, Object> c : where(carts(st), "uid", uid)) n += num(c.get("amounts"));
        return n;
    }

    private static void setCart(Store st, String uid, String commodityId, String priceId, long amounts, boolean add) {
        Map<String, Object> c = commodity(st, commodityId);
        if (c == null) throw new BackendServer.Fail("商品不存在");
        if ("SHELF".equals(c.get("status"))) throw new BackendServer.Fail("商品已下架");
        Map<String, Object> s = sku(c, priceId);
        Map<String, Object> item = null;
        for (Map<String, Object> it : where(carts(st), "uid", uid)) {
            if (str(it.get("commodityId")).equals(commodityId) && str(it.get("priceId")).equals(priceId)) item = it;
        }
        long n = add && item != null ? num(item.get("amounts")) + amounts : amounts;
        if (n <= 0) {
            if (item != null) carts(st).remove(item);
            return;
        }
        if (n > num(s.get("stock"))) throw new BackendServer.Fail("库存不足");
        if (item == null) {
            item = map("cartId", st.nextId(), "uid", uid, "commodityId", c.get("commodityId"), "priceId", s.get("priceId"), "cartPrice", price(st, commodityId, priceId));
            carts(st).add(item);
        }
        item.put("amounts", n);
    }

    private static List<Map<String, Object>> cart(Store st, String uid) {
        List<Map<String, Object>> shops = new ArrayList<>();
        for (Map<String, Object> it : where(carts(st), "uid", uid)) {
            Map<String, Object> c = commodity(st, it.get("commodityId"));
            Map<String, Object> s = find(skus(c), "priceId", it.get("priceId"));
            Map<String, Object> shop = find(shops, "flagshipId", c.get("flagshipId"));
            if (shop == null) {
                Map<String, Object> fs = find(list(st.mall, "flagships"), "flagshipId", c.get("flagshipId"));
                shop = map("flagshipId", c.get("flagshipId"), "flagshipName", fs == null ? "" : fs.get("flagshipName"), "remark", "", "commodities", new ArrayList<>());
                shops.add(shop);
            }
            long now = price(st, str(c.get("commodityId")), str(it.get("priceId")));
            String status = "SHELF".equals(c.get("status")) || s == null || num(s.get("stock")) <= 0 ? "SHELF" : "ONSALE";
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> l = (List<Map<String, Object>>) shop.get("commodities");
            l.add(map("cartId", it.get("cartId"), "commodityId", c.get("commodityId"), "commodityName", c.get("commodityName"),
                    "commodityIcon", icon(c), "amounts", it.get("amounts"), "attrDesc", s == null ? "" : attrText(s),
                    "commodityPrice", now, "reducedPrice", Math.max(0, num(it.get("cartPrice")) - now),
                    "attrList", s == null ? new ArrayList<>() : attrs(s, false), "isSpecial", c.get("isSpecial"),
                    "commodityStatus", status, "priceId", it.get("priceId")));
        }
        return shops;
    }

    private static List<?> jsonList(Object o) {
        if (o instanceof List) return (List<?>) o;
        if (o instanceof String && ((String) o).trim().startsWith("[")) return (List<?>) Json.parse((String) o);
        return new ArrayList<>();
    }

    // ---- addresses ----

    private static List<Map<String, Object>> addresses(Store st, String uid) {
        return where(list(st.acc, "addresses"), "uid", uid);
    }

    private static boolean faraway(Map<String, Object> a) {
        for (String p : FARAWAY) if (str(a.get("province")).startsWith(p)) return true;
        return false;
    }

    private static Object editAddress(BackendServer.Req r) {
        Store st = r.st;
        Map<String, Object> in = r.obj();
        String uid = str(st.me(r).get("uid"));
        for (String k : new String[]{"recipientName", "phoneNumber", "province", "city", "detailAddress"}) {
            if (str(in.get(k)).trim().isEmpty()) throw new BackendServer.Fail("请填写完整的收货信息");
        }
        if (!str(in.get("phoneNumber")).matches("1\\d{10}")) throw new BackendServer.Fail("手机号码格式不正确");
        Map<String, Object> a = num(in.get("addressId")) > 0 ? need(addresses(st, uid), "addressId", in.get("addressId"), "地址") : null;
        if (a == null) {
            a = map("addressId", st.nextId(), "uid", uid);
            list(st.acc, "addresses").add(a);
        }
        for (String k : new String[]{"recipientName", "phoneNumber", "province", "city", "district", "detailAddress"}) a.put(k, str(in.get(k)));
        boolean makeDefault = num(in.get("addressType")) == 1 || addresses(st, uid).size() == 1;
        if (makeDefault) for (Map<String, Object> o : addresses(st, uid)) o.put("addressType", 0);
        a.put("addressType", makeDefault ? 1 : num(a.get("addressType")));
        // AddressService reads a "msg" key in the answer as "bad phone number", so success carries none.
        Map<String, Object> env = BackendServer.envelope(true, map("addressId", a.get("addressId")), "");
        env.remove("msg");
        return new BackendServer.Raw(200, "application/json; charset=utf-8", Json.write(env).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- orders ----

    static List<Map<String, Object>> orders(Store st) {
        return list(st.acc, "orders");
    }

    private static Map<String, Object> order(BackendServer.Req r) {
        Map<String, Object> o = need(orders(r.st), "orderNo", r.s("orderNo"), "订单");
        String uid = r.any("uid", "accountId");
        if (!uid.isEmpty() && !uid.equals(str(o.get("uid")))) throw new BackendServer.Fail("订单不存在");
        return o;
    }

    private static Map<String, Object> orderItem(Store st, String commodityId, String priceId, long amounts, long unitPrice) {
        Map<String, Object> c = commodity(st, commodityId);
        if (c == null) throw new BackendServer.Fail("商品不存在");
        if ("SHELF".equals(c.get("status"))) throw new BackendServer.Fail(c.get("commodityName") + " 已下架");
        Map<String, Object> s = sku(c, priceId);
        if (amounts <= 0) throw new BackendServer.Fail("购买数量不对");
        if (num(s.get("stock")) < amounts) throw new BackendServer.Fail(c.get("commodityName") + " 库存不足");
        s.put("stock", num(s.get("stock")) - amounts);
        c.put("saleCount", num(c.get("saleCount")) + amounts);
        return itemView(c, s, amounts, unitPrice);
    }

    private static Map<String, Object> itemView(Map<String, Object> c, Map<String, Object> s, long amounts, long unitPrice) {
        return map("commodityId", c.get("commodityId"), "priceId", s.get("priceId"), "amounts", amounts, "commodityPrice", unitPrice,
                "commodityName", c.get("commodityName"), "commodityIcon", icon(c), "attrValueList", attrs(s, true),
                "isSpecial", c.get("isSpecial"), "refundId", 0, "refundStatus", "");
    }

    private static void restock(Store st, Map<String, Object> o) {
        for (Map<String, Object> it : items(o)) {
            Map<String, Object> c = commodity(st, it.get("commodityId"));
            Map<String, Object> s = c == null ? null : find(skus(c), "priceId", it.get("priceId"));
            if (s != null) s.put("stock", num(s.get("stock")) + num(it.get("amounts")));
        }
        for (Map<String, Object> uc : userCoupons(st)) if (str(uc.get("orderNo")).equals(str(o.get("orderNo")))) {
            uc.put("status", "UNUSED");
            uc.remove("orderNo");
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> items(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("items");
    }

    /** Fills in the seeded orders, cart and coupons from the commodities and coupon definitions. */
    @SuppressWarnings("unchecked")
    static void seed(Store st) {
        for (Map<String, Object> o : orders(st)) {
            List<Map<String, Object>> its = new ArrayList<>();
            for (Map<String, Object> it : items(o)) {
                Map<String, Object> c = commodity(st, it.get("commodityId"));
                Map<String, Object> s = sku(c, str(it.get("priceId")));
                its.add(itemView(c, s, num(it.get("amounts")), num(s.get("discount"))));
            }
            Map<String, Object> address = find(list(st.acc, "addresses"), "addressId", o.get("addressId"));
            Map<String, Object> full = buildOrder(st, str(o.get("uid")), address, its, false);
            full.putAll(o);
            full.put("items", its);
            o.putAll(full);
        }
        for (Map<String, Object> f : refunds(st)) setItemRefund(st, f, str(f.get("refundStatus"))); // a shop that agreed to a return
        for (Map<String, Object> uc : userCoupons(st)) {
            Map<String, Object> def = find(list(st.mall, "coupons"), "couponId", uc.get("couponId"));
            for (Map.Entry<String, Object> e : def.entrySet()) if (!"auto".equals(e.getKey())) uc.putIfAbsent(e.getKey(), e.getValue());
            uc.put("receiveStatus", 1);
        }
    }

    private static Map<String, Object> newOrder(Store st, String uid, Map<String, Object> address, List<Map<String, Object>> items, boolean freePostage) {
        Map<String, Object> o = buildOrder(st, uid, address, items, freePostage);
        orders(st).add(o);
        Store.log("order " + o.get("orderNo") + " created for " + uid + ", " + o.get("orderPrice") + " fen");
        return o;
    }

    private static Map<String, Object> buildOrder(Store st, String uid, Map<String, Object> address, List<Map<String, Object>> items, boolean freePostage) {
        long total = 0;
        for (Map<String, Object> it : items) total += num(it.get("commodityPrice")) * num(it.get("amounts"));
        boolean far = faraway(address);
        long postage = freePostage || total >= (far ? 11900 : 9800) ? 0 : far ? 2000 : 1000;
        Map<String, Object> c = commodity(st, items.get(0).get("commodityId"));
        Map<String, Object> fs = find(list(st.mall, "flagships"), "flagshipId", c.get("flagshipId"));
        Map<String, Object> o = map("orderNo", "N" + st.nextId(), "uid", uid, "orderStatus", "NONPAYMENT", "createTime", Store.now(),
                "addressId", address.get("addressId"), "recipientName", address.get("recipientName"), "phoneNumber", address.get("phoneNumber"),
                "address", str(address.get("province")) + str(address.get("city")) + str(address.get("district")) + str(address.get("detailAddress")),
                "flagshipId", c.get("flagshipId"), "flagshipName", fs == null ? "" : fs.get("flagshipName"), "remark", "",
                "items", items, "totalPrice", total, "postage", postage, "couponAmount", 0, "coinCost", 0, "orderPrice", total + postage,
                "groupId", 0, "groupHead", 0, "rushStatus", 0);
        return o;
    }

    private static Object createOrder(BackendServer.Req r, boolean group) {
        Store st = r.st;
        Map<String, Object> in = r.obj();
        Map<String, Object> address = need(list(st.acc, "addresses"), "addressId", in.get("addressId"), "收货地址");
        String uid = r.any("uid", "accountId").isEmpty() ? str(address.get("uid")) : str(st.me(r).get("uid"));
        if (!uid.equals(str(address.get("uid")))) throw new BackendServer.Fail("收货地址不存在");
        List<Map<String, Object>> items = new ArrayList<>();
        String remark = "";
        if (group) {
            String cid = str(in.get("commodityId"));
            Map<String, Object> g = need(list(st.mall, "groupCommodities"), "commodityId", cid, "拼团商品");
            if (!running(map("beginTime", g.get("groupBeginTime"), "endTime", g.get("groupEndTime")))) throw new BackendServer.Fail("拼团未开始或已结束");
            long gid = num(in.get("groupId"));
            Map<String, Object> grp = gid > 0 ? need(groups(st), "groupId", gid, "拼团") : null;
            if (grp != null && ((List<?>) grp.get("members")).size() >= num(g.get("groupNum"))) throw new BackendServer.Fail("该团已满");
            if (grp != null && ((List<?>) grp.get("members")).contains(uid)) throw new BackendServer.Fail("你已经在这个团里了");
            items.add(orderItem(st, cid, str(in.get("priceId")), 1, num(g.get("groupPrice"))));
            Map<String, Object> o = newOrder(st, uid, address, items, true);
            o.put("groupId", grp == null ? -1 : gid);
            o.put("groupHead", grp == null ? 1 : 0);
            return map("orderNo", o.get("orderNo"), "groupId", o.get("groupId"));
        }
        for (Object o : jsonList(in.get("orderCommodity"))) {
            Map<?, ?> shop = (Map<?, ?>) o;
            if (!str(shop.get("remark")).isEmpty()) remark = str(shop.get("remark"));
            for (Object x : jsonList(shop.get("commodity"))) {
                Map<?, ?> c = (Map<?, ?>) x;
                String cid = str(c.get("commodityId")), pid = str(c.get("priceId"));
                items.add(orderItem(st, cid, pid, num(c.get("amounts")), price(st, cid, pid)));
            }
        }
        if (items.isEmpty() && !str(in.get("commodityId")).isEmpty()) {
            String cid = str(in.get("commodityId")), pid = str(in.get("priceId"));
            items.add(orderItem(st, cid, pid, Math.max(1, num(in.get("amounts"))), price(st, cid, pid)));
        }
        if (items.isEmpty()) throw new BackendServer.Fail("请选择商品");
        Map<String, Object> o = newOrder(st, uid, address, items, false);
        o.put("remark", remark);
        if (Boolean.TRUE.equals(in.get("fromCart")) || "true".equals(str(in.get("fromCart")))) {
            for (Map<String, Object> it : items) {
                carts(st).removeIf(c -> str(c.get("uid")).equals(uid) && str(c.get("commodityId")).equals(str(it.get("commodityId")))
                        && str(c.get("priceId")).equals(str(it.get("priceId"))));
            }
        }
        return map("orderNo", o.get("orderNo"), "groupId", 0);
    }

    private static Object rush(BackendServer.Req r) {
        Store st = r.st;
        String uid = str(st.me(r).get("uid"));
        Map<String, Object> address = need(addresses(st, uid), "addressId", r.s("addressId"), "收货地址");
        for (Object x : (List<?>) obj(st.mall, "rush").get("commodities")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> g = (Map<String, Object>) x;
            if (!str(g.get("commodityId")).equals(r.s("commodityId"))) continue;
            if (!running(g)) throw new BackendServer.Fail("抢购未开始或已结束");
            if (num(g.get("rushedNum")) >= num(g.get("commodityNum"))) throw new BackendServer.Fail("已抢光");
            for (Map<String, Object> o : where(orders(st), "uid", uid)) {
                if (num(o.get("rushStatus")) == 1 && str(items(o).get(0).get("commodityId")).equals(r.s("commodityId")) && !"OVERDUE".equals(o.get("orderStatus"))) {
                    throw new BackendServer.Fail("每人限抢一件");
                }
            }
            List<Map<String, Object>> items = new ArrayList<>();
            items.add(orderItem(st, r.s("commodityId"), r.any("priceId", "pricedId").isEmpty() ? str(g.get("priceId")) : r.any("priceId"), 1, num(g.get("rushPrice"))));
            g.put("rushedNum", num(g.get("rushedNum")) + 1);
            Map<String, Object> o = newOrder(st, uid, address, items, true);
            o.put("rushStatus", 1);
            return map("orderNo", o.get("orderNo"));
        }
        throw new BackendServer.Fail("抢购商品不存在");
    }

    /** Coupon (receiveId) and coins applied to an unpaid order; returns the amount still to pay. */
    private static long applyDiscounts(Store st, Map<String, Object> o, Map<String, Object> me, String receiveId, long coin) {
        if (!"NONPAYMENT".equals(o.get("orderStatus"))) throw new BackendServer.Fail("订单不是待付款状态");
        long total = num(o.get("totalPrice")), couponAmount = 0;
        if (receiveId.isEmpty() || "0".equals(receiveId)) receiveId = str(o.get("couponReceiveId")); // a repay keeps the coupon the order holds
        if (!receiveId.isEmpty() && !"0".equals(receiveId) && !"-1".equals(receiveId)) {
            Map<String, Object> uc = find(userCoupons(st), "receiveId", receiveId);
            if (uc != null && str(uc.get("uid")).equals(str(me.get("uid"))) && "valid".equals(couponState(uc)) && total >= num(uc.get("limitPrice"))) {
                couponAmount = num(uc.get("minusPrice"));
                uc.put("orderNo", o.get("orderNo"));
            } else if (uc != null) {
                throw new BackendServer.Fail("优惠券不可用");
            }
        }
        if (coin < 0 || coin > num(me.get("coin"))) throw new BackendServer.Fail("咖币不足");
        long pay = Math.max(0, total + num(o.get("postage")) - couponAmount - coin * 10);
        o.put("couponAmount", couponAmount);
        o.put("couponReceiveId", receiveId);
        o.put("coinCost", coin);
        o.put("orderPrice", pay);
        o.put("totalFee", pay);
        return pay;
    }

    private static Object pay(BackendServer.Req r, boolean byBalance) {
        Store st = r.st;
        Map<String, Object> o = need(orders(st), "orderNo", r.s("orderNo"), "订单");
        Map<String, Object> me = st.account(str(o.get("uid")));
        String payType = r.s("payType").isEmpty() ? (byBalance ? "BALANCE" : "") : r.s("payType");
        long toPay = applyDiscounts(st, o, me, r.s("receiveId"), r.l("coin"));
        if (!byBalance && !"BALANCE".equals(payType)) {
            Store.log("order " + o.get("orderNo") + " waits for " + payType + " payment of " + toPay + " fen (the SDK stand-ins answer unpaid)");
            return payParams(st, str(o.get("orderNo")), payType, toPay);
        }
        long balance = num(me.get("balance"));
        if (balance < toPay) throw new BackendServer.Fail("余额不足");
        me.put("balance", balance - toPay);
        me.put("coin", num(me.get("coin")) - num(o.get("coinCost")));
        Map<String, Object> uc = find(userCoupons(st), "receiveId", o.get("couponReceiveId"));
        if (uc != null && num(o.get("couponAmount")) > 0) {
            uc.put("status", "USED");
            uc.put("orderNo", o.get("orderNo"));
        }
        o.put("payType", "BALANCE");
        o.put("payTime", Store.now());
        o.put("orderStatus", "WAITDELIVER");
        if (num(o.get("groupId")) != 0) joinGroup(st, o);
        st.notice(o.get("uid"), "订单支付成功", "订单 " + o.get("orderNo") + " 已用余额支付 ¥" + String.format("%.2f", toPay / 100.0),
                str(items(o).get(0).get("commodityIcon")), "COMMODITY", items(o).get(0).get("commodityId"));
        Store.log("order " + o.get("orderNo") + " paid by balance: " + toPay + " fen, balance now " + me.get("balance"));
        return map("orderNo", o.get("orderNo"), "balance", me.get("balance"), "groupId", o.get("groupId"));
    }

    /** What the Alipay and WeChat SDKs would be handed; nothing is paid until they report back (their stand-ins don't). */
    private static Map<String, Object> payParams(Store st, String no, String payType, long amount) {
        String nonce = Long.toHexString(st.nextId() * 7919L);
        return map("orderNo", no, "payType", payType, "totalFee", amount,
                "signParam", "partner=\"stand-in\"&out_trade_no=\"" + no + "\"&total_fee=\"" + String.format("%.2f", amount / 100.0) + "\"",
                "sign", "unsigned", "sign_type", "RSA", "appId", "stand-in-app", "partnerId", "stand-in-partner", "prepayId", "prepay" + no,
                "package", "Sign=WXPay", "nonceStr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    static Map<String, Object> orderCounts(Store st, String uid) {
        Map<String, Object> m = map("nonPayment", 0, "waitDeliver", 0, "waitReceiver", 0, "waitComment", 0);
        for (Map<String, Object> o : where(orders(st), "uid", uid)) {
            String k = "NONPAYMENT".equals(o.get("orderStatus")) ? "nonPayment" : "WAITDELIVER".equals(o.get("orderStatus")) ? "waitDeliver"
                    : "WAITRECEIVE".equals(o.get("orderStatus")) ? "waitReceiver" : "WAITCOMMENT".equals(o.get("orderStatus")) ? "waitComment" : null;
            if (k != null) m.put(k, num(m.get(k)) + 1);
        }
        return m;
    }

    private static Map<String, Object> orderView(Store st, Map<String, Object> o) {
        Map<String, Object> m = copy(o);
        m.remove("items");
        List<Map<String, Object>> its = new ArrayList<>();
        for (Map<String, Object> it : items(o)) its.add(copy(it));
        m.put("orderCommodity", its);
        m.put("commodities", its);
        m.put("totalFee", o.get("orderPrice"));
        m.put("kefu", obj(st.mall, "kefu"));
        m.put("objectKey", o.get("orderNo"));
        Map<String, Object> grp = find(groups(st), "groupId", o.get("groupId"));
        if (grp != null) m.put("groupHead", str(grp.get("headUid")).equals(str(o.get("uid"))) ? 1 : 0);
        return m;
    }

    private static Object review(BackendServer.Req r) {
        Store st = r.st;
        Map<String, Object> in = r.obj();
        Map<String, Object> o = order(r);
        if (!"WAITCOMMENT".equals(o.get("orderStatus"))) throw new BackendServer.Fail("确认收货后才能评价");
        List<?> given = jsonList(in.containsKey("comments") ? in.get("comments") : in.get("commodities"));
        List<Object> pics = new ArrayList<>();
        for (String p : st.local(r.any("descPictures", "pictures", "picture")).split("[;,]")) if (!p.isEmpty()) pics.add(p);
        for (Map<String, Object> it : items(o)) {
            String content = r.s("content"), score = r.any("score", "star");
            for (Object x : given) {
                Map<?, ?> g = (Map<?, ?>) x;
                if (str(g.get("commodityId")).equals(str(it.get("commodityId")))) {
                    content = str(g.get("content"));
                    score = str(g.get("score"));
                }
            }
            list(st.acc, "commodityComments").add(map("commentId", st.nextId(), "commodityId", it.get("commodityId"), "uid", o.get("uid"),
                    "orderNo", o.get("orderNo"), "content", content, "score", score.isEmpty() || num(score) >= 4 ? "GOOD" : num(score) >= 2 ? "NOTBAD" : "BAD", "pictures", pics,
                    "reply", "", "commentTime", Store.now(), "attrValueList", it.get("attrValueList")));
        }
        o.put("orderStatus", "ORDERFINISH");
        return true;
    }

    // ---- express ----

    /** One express message per shipped order of the account (ExpressMsg). */
    static List<Map<String, Object>> expressMessages(Store st, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : where(orders(st), "uid", uid)) {
            if (str(o.get("trackingNo")).isEmpty()) continue;
            List<String> names = new ArrayList<>();
            for (Map<String, Object> it : items(o)) names.add(str(it.get("commodityName")));
            out.add(map("orderNo", o.get("orderNo"), "express", o.get("express"), "expressCode", o.get("expressCode"), "trackingNo", o.get("trackingNo"),
                    "commodityNames", names, "picture", items(o).get(0).get("commodityIcon"),
                    "state", "WAITRECEIVE".equals(o.get("orderStatus")) ? "运输中" : "已签收", "time", o.get("deliverTime")));
        }
        out.sort((a, b) -> str(b.get("time")).compareTo(str(a.get("time"))));
        return out;
    }

    private static Object expressQuery(BackendServer.Req r) {
        Store st = r.st;
        String num = r.any("num", "nu", "postid", "trackingNo", "expressNo"), com = r.any("com", "type", "expressCode");
        if (!r.s("param").isEmpty()) {
            Map<?, ?> p = (Map<?, ?>) Json.parse(r.s("param"));
            num = str(p.get("num"));
            com = str(p.get("com"));
        }
        Map<String, Object> o = find(orders(st), "trackingNo", num);
        if (o == null) throw new BackendServer.Fail("查无结果");
        List<Map<String, Object>> data = new ArrayList<>();
        String t = str(o.get("deliverTime"));
        if ("WAITCOMMENT".equals(o.get("orderStatus")) || "ORDERFINISH".equals(o.get("orderStatus"))) {
            String rt = str(o.get("receiveTime")).isEmpty() ? t : str(o.get("receiveTime"));
            data.add(map("context", "已签收，签收人：" + o.get("recipientName"), "time", rt, "ftime", rt));
        }
        data.add(map("context", "快件已到达 " + str(o.get("address")).substring(0, Math.min(6, str(o.get("address")).length())) + " 转运中心", "time", t, "ftime", t));
        data.add(map("context", "商家已发货，" + o.get("express") + " 已揽件", "time", t, "ftime", t));
        Map<String, Object> res = map("message", "ok", "status", "200", "state", data.size() > 2 ? "3" : "0", "ischeck", data.size() > 2 ? "1" : "0",
                "com", com.isEmpty() ? o.get("expressCode") : com, "nu", num, "data", data);
        Map<String, Object> env = BackendServer.envelope(true, res, "");
        env.putAll(res);
        return new BackendServer.Raw(200, "application/json; charset=utf-8", Json.write(env).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- refunds ----

    private static List<Map<String, Object>> refunds(Store st) {
        return list(st.acc, "refunds");
    }

    /** The order items a refund request names (commodityId + priceId), or all items when it names none. */
    private static List<Map<String, Object>> pickItems(BackendServer.Req r, Map<String, Object> o) {
        Map<String, Object> in = r.obj();
        Object named = in.containsKey("orderCommodity") ? in.get("orderCommodity") : in.containsKey("orderCommodities") ? in.get("orderCommodities") : in.get("commodities");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object x : jsonList(named)) {
            Map<?, ?> n = (Map<?, ?>) x;
            for (Map<String, Object> it : items(o)) {
                if (str(it.get("commodityId")).equals(str(n.get("commodityId"))) && (n.get("priceId") == null || str(it.get("priceId")).equals(str(n.get("priceId"))))) {
                    if (!out.contains(it)) out.add(it);
                }
            }
        }
        if (out.isEmpty()) {
            String ids = r.any("commodityIds", "commodityId");
            for (Map<String, Object> it : items(o)) if (ids.isEmpty() || java.util.Arrays.asList(ids.split("[,;]")).contains(str(it.get("commodityId")))) out.add(it);
        }
        return out;
    }

    private static long refundAmount(Map<String, Object> o, List<Map<String, Object>> its) {
        long all = num(o.get("totalPrice")), part = 0;
        for (Map<String, Object> it : its) part += num(it.get("commodityPrice")) * num(it.get("amounts"));
        long paid = num(o.get("orderPrice")) - num(o.get("postage"));
        return all == 0 ? 0 : Math.max(0, Math.round((double) part * paid / all)) + (its.size() == items(o).size() ? num(o.get("postage")) : 0);
    }

    private static Object applyRefund(BackendServer.Req r) {
        Store st = r.st;
        Map<String, Object> o = order(r);
        String status = str(o.get("orderStatus"));
        if (!"WAITDELIVER".equals(status) && !"WAITRECEIVE".equals(status) && !"WAITCOMMENT".equals(status)) throw new BackendServer.Fail("该订单不能申请退款");
        if (num(o.get("groupId")) != 0) throw new BackendServer.Fail("拼团订单不能申请退款");
        if (r.s("refundReason").isEmpty()) throw new BackendServer.Fail("请选择退款原因");
        List<Map<String, Object>> its = pickItems(r, o);
        for (Map<String, Object> it : its) if (num(it.get("refundId")) > 0) throw new BackendServer.Fail(it.get("commodityName") + " 已在退款中");
        boolean shipped = !"WAITDELIVER".equals(status);
        Map<String, Object> fs = find(list(st.mall, "flagships"), "flagshipId", o.get("flagshipId"));
        Map<String, Object> f = map("refundId", st.nextId(), "orderNo", o.get("orderNo"), "uid", o.get("uid"),
                "refundAmount", refundAmount(o, its), "refundReason", r.s("refundReason"), "returnRemark", r.s("remark"),
                "descPictures", st.local(r.s("descPictures")), "applyTime", Store.now(), "refundStatus", "PENDING",
                "recipientName", fs == null ? "" : fs.get("recipientName"), "phoneNumber", fs == null ? "" : fs.get("phoneNumber"),
                "address", fs == null ? "" : str(fs.get("province")) + str(fs.get("city")) + str(fs.get("detailAddress")),
                "express", "", "expressCode", "", "trackingNo", "", "returnTime", "", "finishTime", "", "prevStatus", status);
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> it : its) ids.add(it.get("commodityId") + ":" + it.get("priceId"));
        f.put("itemKeys", ids);
        refunds(st).add(f);
        setItemRefund(st, f, str(f.get("refundStatus")));
        Store.log("refund " + f.get("refundId") + " for order " + o.get("orderNo") + ": " + f.get("refundStatus"));
        return map("refundId", f.get("refundId"), "refundAmount", f.get("refundAmount"), "refundStatus", f.get("refundStatus"));
    }

    private static void setItemRefund(Store st, Map<String, Object> f, String state) {
        Map<String, Object> o = find(orders(st), "orderNo", f.get("orderNo"));
        if (o == null) return;
        boolean all = true, active = !"REVOKED".equals(state);
        for (Map<String, Object> it : items(o)) {
            if (((List<?>) f.get("itemKeys")).contains(it.get("commodityId") + ":" + it.get("priceId"))) {
                it.put("refundId", active ? f.get("refundId") : 0);
                it.put("refundStatus", active ? state : "");
            }
            all &= num(it.get("refundId")) > 0;
        }
        if (!active) {
            boolean any = false;
            for (Map<String, Object> it : items(o)) any |= num(it.get("refundId")) > 0;
            if (!any) o.put("orderStatus", f.get("prevStatus"));
        } else if (all) {
            o.put("orderStatus", "REFUNDING");
        }
    }

    private static Object revokeRefund(BackendServer.Req r) {
        Map<String, Object> f = need(refunds(r.st), "refundId", r.s("refundId"), "退款");
        if ("REFUNDEND".equals(f.get("refundStatus")) || "REVOKED".equals(f.get("refundStatus"))) throw new BackendServer.Fail("退款已结束");
        f.put("refundStatus", "REVOKED");
        f.put("finishTime", Store.now());
        setItemRefund(r.st, f, "REVOKED");
        return true;
    }

    private static Map<String, Object> refundView(Store st, Map<String, Object> f) {
        Map<String, Object> m = copy(f);
        m.remove("itemKeys");
        m.remove("prevStatus");
        Map<String, Object> o = find(orders(st), "orderNo", f.get("orderNo"));
        List<Map<String, Object>> its = new ArrayList<>();
        if (o != null) for (Map<String, Object> it : items(o)) if (((List<?>) f.get("itemKeys")).contains(it.get("commodityId") + ":" + it.get("priceId"))) its.add(it);
        m.put("orderCommodity", its);
        m.put("commodities", its);
        return m;
    }

    // ---- coupons ----

    private static List<Map<String, Object>> userCoupons(Store st) {
        return list(st.acc, "userCoupons");
    }

    private static Map<String, Object> giveCoupon(Store st, String uid, Map<String, Object> def) {
        Map<String, Object> c = copy(def);
        c.remove("auto");
        c.put("receiveId", st.nextId());
        c.put("uid", uid);
        c.put("status", "UNUSED");
        c.put("receiveStatus", 1);
        userCoupons(st).add(c);
        return c;
    }

    /** "valid", "used" or "overtime" (unused past its end date). */
    private static String couponState(Map<String, Object> c) {
        if ("USED".equals(c.get("status"))) return "used";
        return str(c.get("endDate")).compareTo(Store.now().substring(0, 10)) < 0 ? "overtime" : "valid";
    }

    private static List<Map<String, Object>> myCoupons(Store st, String uid, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : where(userCoupons(st), "uid", uid)) if (!Boolean.TRUE.equals(c.get("deleted")) && kind.equals(couponState(c))) out.add(c);
        return out;
    }

    static int validCoupons(Store st, String uid) {
        return myCoupons(st, uid, "valid").size();
    }

    private static Map<String, Object> bestCoupon(Store st, String uid, long total) {
        Map<String, Object> best = null;
        for (Map<String, Object> c : myCoupons(st, uid, "valid")) {
            if (total >= num(c.get("limitPrice")) && str(c.get("beginDate")).compareTo(Store.now().substring(0, 10)) <= 0 && str(c.get("orderNo")).isEmpty()
                    && (best == null || num(c.get("minusPrice")) > num(best.get("minusPrice")))) best = c;
        }
        return best;
    }

    // ---- group bookings ----

    private static List<Map<String, Object>> groups(Store st) {
        return list(st.acc, "groups");
    }

    @SuppressWarnings("unchecked")
    private static void joinGroup(Store st, Map<String, Object> o) {
        String cid = str(items(o).get(0).get("commodityId"));
        Map<String, Object> g = find(list(st.mall, "groupCommodities"), "commodityId", cid);
        Map<String, Object> grp = num(o.get("groupId")) > 0 ? find(groups(st), "groupId", o.get("groupId")) : null;
        if (grp == null) {
            grp = map("groupId", st.nextId(), "commodityId", num(cid), "headUid", o.get("uid"), "members", new ArrayList<>(),
                    "orders", new ArrayList<>(), "createTime", Store.now(), "endTime", Store.time(System.currentTimeMillis() + 86400000L));
            groups(st).add(grp);
        }
        ((List<Object>) grp.get("members")).add(str(o.get("uid")));
        ((List<Object>) grp.get("orders")).add(o.get("orderNo"));
        o.put("groupId", grp.get("groupId"));
        boolean full = ((List<?>) grp.get("members")).size() >= num(g.get("groupNum"));
        for (Object no : (List<?>) grp.get("orders")) {
            Map<String, Object> mo = find(orders(st), "orderNo", no);
            if (mo != null) mo.put("orderStatus", full ? "WAITDELIVER" : "GROUPING");
        }
        Store.log("group " + grp.get("groupId") + ": " + ((List<?>) grp.get("members")).size() + "/" + g.get("groupNum"));
    }

    /** The group-booking commodities (GroupBooking), users being the ";"-joined avatars of those in their groups. */
    private static List<Map<String, Object>> groupBookings(Store st) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> g : list(st.mall, "groupCommodities")) {
            Map<String, Object> c = commodity(st, g.get("commodityId"));
            if (c == null) continue;
            Map<String, Object> m = brief(st, c, "");
            m.putAll(g);
            StringBuilder users = new StringBuilder();
            for (Map<String, Object> grp : where(groups(st), "commodityId", g.get("commodityId"))) {
                for (Object u : (List<?>) grp.get("members")) {
                    Map<String, Object> a = st.account(str(u));
                    if (a != null) users.append(users.length() > 0 ? ";" : "").append(a.get("photoUrl"));
                }
            }
            m.put("users", users.toString());
            l.add(m);
        }
        return l;
    }

    private static Object groupDetail(BackendServer.Req r) {
        Store st = r.st;
        Map<String, Object> grp = find(groups(st), "groupId", r.s("groupId"));
        Map<String, Object> o = find(orders(st), "orderNo", r.s("orderNo"));
        if (grp == null && o != null) grp = find(groups(st), "groupId", o.get("groupId"));
        if (grp == null) throw new BackendServer.Fail("拼团不存在");
        Map<String, Object> g = need(list(st.mall, "groupCommodities"), "commodityId", grp.get("commodityId"), "拼团商品");
        Map<String, Object> c = commodity(st, grp.get("commodityId"));
        List<?> members = (List<?>) grp.get("members");
        List<Map<String, Object>> users = new ArrayList<>();
        for (Object u : members) {
            Map<String, Object> a = st.account(str(u));
            if (a != null) users.add(map("uid", u, "avatar", a.get("photoUrl"), "nickname", a.get("nickname"), "groupHead", str(u).equals(str(grp.get("headUid"))) ? 1 : 0,
                    "groupId", grp.get("groupId"), "remainNum", Math.max(0, num(g.get("groupNum")) - members.size()), "endTime", grp.get("endTime")));
        }
        Map<String, Object> m = brief(st, c, r.s("uid"));
        m.putAll(map("groupId", grp.get("groupId"), "groupPrice", g.get("groupPrice"), "startTime", grp.get("createTime"), "endTime", grp.get("endTime"),
                "joinTime", grp.get("createTime"), "remainNum", Math.max(0, num(g.get("groupNum")) - members.size()),
                "groupStatus", members.size() >= num(g.get("groupNum")) ? "SUCCESS" : "GROUPING", "joinUsers", users,
                "recipientName", o == null ? "" : o.get("recipientName"), "address", o == null ? "" : o.get("address"),
                "phoneNumber", o == null ? "" : o.get("phoneNumber")));
        List<Map<String, Object>> related = new ArrayList<>();
        for (Map<String, Object> gc : list(st.mall, "groupCommodities")) {
            Map<String, Object> rc = commodity(st, gc.get("commodityId"));
            if (rc != null && rc != c) related.add(brief(st, rc, ""));
        }
        m.put("related", related);
        return m;
    }
}
