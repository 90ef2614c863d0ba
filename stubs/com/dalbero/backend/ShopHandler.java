/*
 * Part of the backend stand-in (see BackendServer): the REST shop API. Goods and their specs
 * (prices in fen), the logged-in user's cart, stock checks, addresses, coupons, prices and orders,
 * all from Store. The user is the one whose token the request carries. An order is created unpaid;
 * no payment is confirmed here.
 */
package com.dalbero.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopHandler {

	private static final Pattern GOODS_KEY = Pattern.compile("goodsMap\\[(\\w+)\\]\\.skuId");

	public void register(BackendServer server) {
		Store store = server.store;
		// GET: the cart; POST: add a spec (merged with the same spec already in the cart).
		server.route("/v1/carts", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				if (uid == null) {
					return BackendServer.fail(-1, "请先登录");
				}
				if ("POST".equals(request.method)) {
					Store.Sku sku = store.skus.get(request.intParam("prodSkuId", 0));
					if (sku == null) {
						return BackendServer.fail(-1, "商品不存在");
					}
					int num = request.intParam("num", 1);
					for (Store.CartItem item : store.carts) {
						if (item.uid.equals(uid) && item.skuId == sku.id) {
							item.num += num;
							return BackendServer.ok(null);
						}
					}
					store.addCart(uid, sku.id, num);
					return BackendServer.ok(null);
				}
				List<Object> cart = new ArrayList<>();
				for (Store.CartItem item : store.carts) {
					if (item.uid.equals(uid)) {
						Store.Sku sku = store.skus.get(item.skuId);
						Map<String, Object> row = new LinkedHashMap<>();
						row.put("id", item.id);
						row.put("memberId", uid);
						row.put("prodSkuId", item.skuId);
						row.put("num", item.num);
						row.put("product", product(store.products.get(sku.productId)));
						row.put("sku", sku(sku));
						cart.add(row);
					}
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("cart", cart);
				return BackendServer.ok(data);
			}
		});
		// PUT: a new quantity (at most the stock); DELETE: remove the row.
		server.routePrefix("/v1/carts/", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				int id = Integer.parseInt(request.path.substring("/v1/carts/".length()));
				Store.CartItem item = null;
				for (Store.CartItem each : store.carts) {
					if (each.id == id && each.uid.equals(uid)) {
						item = each;
					}
				}
				if (item == null) {
					return BackendServer.fail(-2, "购物车中没有该商品");
				}
				if ("DELETE".equals(request.method)) {
					store.carts.remove(item);
					return BackendServer.ok(null);
				}
				Store.Sku sku = store.skus.get(item.skuId);
				int num = request.intParam("num", item.num);
				Map<String, Object> result = BackendServer.ok(null);
				if (num > sku.stockNum) {
					num = sku.stockNum;
					result.put("status", 1);
					result.put("message", "库存仅剩" + sku.stockNum + "件");
				}
				item.num = num;
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("num", num);
				data.put("stockNum", sku.stockNum);
				result.put("data", data);
				return result;
			}
		});
		// A shortage is answered as HTTP 466 with status 11, as the carts read it.
		server.route("/v1/books/check_stock", request -> {
			synchronized (store) {
				String shortage = shortage(store, goods(request));
				return shortage == null ? BackendServer.ok(null) : new BackendServer.Answer(466, BackendServer.fail(11, shortage));
			}
		});
		// GET: the user's addresses; POST: a new one, its region named by comAreaCode.
		server.route("/v1/member/addresses", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				if ("POST".equals(request.method)) {
					String[] area = store.areas.get(request.param("comAreaCode"));
					if (uid == null || area == null) {
						return BackendServer.fail(1, uid == null ? "请先登录" : "请选择所在地区");
					}
					Store.Address added = store.addAddress(uid, request.param("name"), request.param("mobile"), area[0], area[1],
							area[2], request.param("address"));
					return BackendServer.ok(Map.of("result", added.id));
				}
				List<Object> result = new ArrayList<>();
				for (Store.Address address : store.addresses) {
					if (address.uid.equals(uid)) {
						Map<String, Object> row = new LinkedHashMap<>();
						row.put("id", address.id);
						row.put("memberId", uid);
						row.put("name", address.name);
						row.put("mobile", address.mobile);
						row.put("province", address.province);
						row.put("city", address.city);
						row.put("zone", address.zone);
						row.put("comAreaCode", areaCode(store, address));
						row.put("address", address.address);
						result.add(row);
					}
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("currentPage", 1);
				data.put("totalPages", 1);
				data.put("pageSize", result.size());
				data.put("totalSize", result.size());
				data.put("result", result);
				return BackendServer.ok(data);
			}
		});
		// PUT: changes one of the user's addresses, its region named by comAreaCode.
		server.routePrefix("/v1/member/addresses/", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				Store.Address address = address(store, uid, request.path.substring("/v1/member/addresses/".length()));
				String[] area = store.areas.get(request.param("comAreaCode"));
				if (address == null || area == null) {
					return BackendServer.fail(1, uid == null ? "请先登录" : address == null ? "收货地址不存在" : "请选择所在地区");
				}
				address.name = request.param("name");
				address.mobile = request.param("mobile");
				address.province = area[0];
				address.city = area[1];
				address.zone = area[2];
				address.address = request.param("address");
				return BackendServer.ok(null);
			}
		});
		// The user's coupons, the unused ones first, with their promotion's warehouse and validity.
		server.route("/v1/member/coupons", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				List<Object> unused = new ArrayList<>();
				List<Object> usedOnes = new ArrayList<>();
				for (Store.Coupon coupon : store.coupons) {
					if (coupon.uid.equals(uid)) {
						boolean isUsed = used(store, coupon.code);
						Map<String, Object> row = coupon(coupon, true);
						row.put("promId", coupon.promId);
						row.put("memberId", uid);
						row.put("status", isUsed ? "USED" : "UNUSED");
						Store.Promotion promotion = promotion(store, coupon.promId);
						if (promotion != null) {
							Map<String, Object> prom = (Map<String, Object>) row.get("promPromotion");
							prom.put("storeHouseName", promotion.storeHouseName);
							prom.put("validTimeStr", promotion.validTimeStr);
						}
						(isUsed ? usedOnes : unused).add(row);
					}
				}
				unused.addAll(usedOnes);
				return BackendServer.ok(Map.of("result", unused));
			}
		});
		// The user's unused coupons, usable when the goods reach the coupon's minimum.
		server.route("/v1/coupons/vaildCouponList", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				int total = total(store, goods(request));
				List<Object> usable = new ArrayList<>();
				List<Object> disabled = new ArrayList<>();
				for (Store.Coupon coupon : store.coupons) {
					if (coupon.uid.equals(uid) && !used(store, coupon.code)) {
						boolean ok = total >= coupon.minAmount;
						(ok ? usable : disabled).add(coupon(coupon, ok));
					}
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("usableCouponList", usable);
				data.put("disableCouponList", disabled);
				return BackendServer.ok(data);
			}
		});
		server.route("/v1/books/calcPrice", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				if (address(store, uid, request.param("addressId")) == null) {
					return BackendServer.fail(1, "请选择收货地址");
				}
				int total = total(store, goods(request));
				int payable = total - discount(store, uid, request.param("couponsCode"), total);
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("totalAmount", total);
				data.put("payableAmount", payable);
				data.put("postage", 0);
				data.put("totalAmountYuan", yuan(total));
				data.put("payableAmountYuan", yuan(payable));
				data.put("postageYuan", "0");
				data.put("payablePostageYuan", "0");
				return BackendServer.ok(data);
			}
		});
		// Creates an unpaid order and takes its goods out of the cart; code 1 asks for a payment.
		server.route("/v1/books", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				Store.Address address = address(store, uid, request.param("addressId"));
				Map<Integer, Integer> goods = goods(request);
				if (address == null) {
					return BackendServer.fail(1, "请选择收货地址");
				}
				String shortage = shortage(store, goods);
				if (shortage != null || goods.isEmpty()) {
					return BackendServer.fail(11, shortage == null ? "请选择商品" : shortage);
				}
				int total = total(store, goods);
				String couponCode = request.param("couponsCode");
				Store.Order order = new Store.Order();
				order.orderNo = String.valueOf(20000001 + store.orders.size());
				order.uid = uid;
				order.addressId = address.id;
				order.payableAmount = total - discount(store, uid, couponCode, total);
				order.couponCode = couponCode;
				order.payGateway = request.param("payGateway");
				order.memberNote = request.param("memberNote");
				order.goods.putAll(goods);
				store.orders.add(order);
				store.carts.removeIf(item -> item.uid.equals(uid) && goods.containsKey(item.skuId));
				Map<String, Object> orderJson = new LinkedHashMap<>();
				orderJson.put("orderNo", order.orderNo);
				orderJson.put("orderStatus", order.orderStatus);
				orderJson.put("payGateway", order.payGateway);
				orderJson.put("payableAmount", yuan(order.payableAmount));
				Map<String, Object> charge = new LinkedHashMap<>();
				charge.put("order_no", order.orderNo);
				charge.put("amount", order.payableAmount);
				charge.put("channel", order.payGateway);
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("order", orderJson);
				data.put("code", order.payableAmount == 0 ? 0 : 1);
				data.put("charge", charge);
				return BackendServer.ok(data);
			}
		});
		server.routePrefix("/v1/products/", request -> {
			synchronized (store) {
				Store.Product product = store.products.get(Integer.parseInt(request.path.substring("/v1/products/".length())));
				if (product == null) {
					return BackendServer.fail(-1, "商品不存在");
				}
				Map<String, Object> data = product(product);
				List<Object> skuList = new ArrayList<>();
				for (Store.Sku sku : store.skus.values()) {
					if (sku.productId == product.id) {
						skuList.add(sku(sku));
					}
				}
				data.put("skuList", skuList);
				int sold = 0;
				for (Store.Order order : store.orders) {
					for (Map.Entry<Integer, Integer> entry : order.goods.entrySet()) {
						Store.Sku sku = store.skus.get(entry.getKey());
						sold += sku != null && sku.productId == product.id ? entry.getValue() : 0;
					}
				}
				data.put("salesVolume", sold);
				return BackendServer.ok(data);
			}
		});
		// Coupons to claim, ten a page.
		server.route("/v1/coupons/getHomesCoupons", request -> {
			synchronized (store) {
				int page = request.intParam("page", 1);
				List<Object> result = new ArrayList<>();
				for (int i = (page - 1) * 10; i < Math.min(page * 10, store.promotions.size()); i++) {
					result.add(promotion(store.promotions.get(i)));
				}
				return BackendServer.ok(Map.of("result", result));
			}
		});
		// The coupons for one product (or any goods), split by whether the user has claimed them.
		server.routePrefix("/v1/coupons/getCouponList/", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				int productId = Integer.parseInt(request.path.substring("/v1/coupons/getCouponList/".length()));
				List<Object> got = new ArrayList<>();
				List<Object> notGot = new ArrayList<>();
				for (Store.Promotion promotion : store.promotions) {
					if (promotion.productId == 0 || promotion.productId == productId) {
						(claimed(store, uid, promotion.id) ? got : notGot).add(promotion(promotion));
					}
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("getCouponList", got);
				data.put("unGetCouponList", notGot);
				return BackendServer.ok(data);
			}
		});
		// Claims a coupon: the user gets one of it, once.
		server.routePrefix("/v1/coupons/bind/", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				int id = Integer.parseInt(request.path.substring("/v1/coupons/bind/".length()));
				Store.Promotion promotion = promotion(store, id);
				if (uid == null || promotion == null) {
					return BackendServer.fail(-1, uid == null ? "请先登录" : "优惠券不存在");
				}
				if (claimed(store, uid, id)) {
					return BackendServer.fail(1, "您已领取过该优惠券");
				}
				store.addCoupon(uid, "P" + id + "U" + uid, promotion.title, promotion.minAmount, promotion.amount).promId = id;
				return BackendServer.fail(0, "领取成功");
			}
		});
		// The goods of a live show, with the lowest spec price and the stock of all specs.
		server.route("/JSLive/getProducts.do", request -> {
			synchronized (store) {
				return BackendServer.ok(liveGoods(store, request.param("videoId")));
			}
		});
		// A member's order notifications, newest first, page counted from 0.
		server.route("/v1/orderPush", request -> {
			synchronized (store) {
				List<Store.OrderNotice> mine = new ArrayList<>();
				for (Store.OrderNotice notice : store.orderNotices) {
					if (notice.uid.equals(request.param("memberId"))) {
						mine.add(0, notice);
					}
				}
				int size = request.intParam("pageSize", 10);
				int from = Math.min(request.intParam("page", 0) * size, mine.size());
				List<Object> result = new ArrayList<>();
				for (Store.OrderNotice notice : mine.subList(from, Math.min(from + size, mine.size()))) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("_id", notice.id);
					row.put("orderNo", notice.orderNo);
					row.put("title", notice.title);
					row.put("content", notice.content);
					row.put("pic", notice.pic);
					row.put("createTime", notice.createTime);
					result.add(row);
				}
				return BackendServer.ok(Map.of("result", result));
			}
		});
	}

	private static boolean claimed(Store store, String uid, int promId) {
		for (Store.Coupon coupon : store.coupons) {
			if (coupon.promId == promId && coupon.uid.equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/** The stored promotion with this id, or null. */
	private static Store.Promotion promotion(Store store, int id) {
		Store.Promotion promotion = null;
		for (Store.Promotion each : store.promotions) {
			promotion = each.id == id ? each : promotion;
		}
		return promotion;
	}

	private static Map<String, Object> promotion(Store.Promotion promotion) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", promotion.id);
		json.put("title", promotion.title);
		json.put("promLimitRule", Map.of("ruleValueShow", "满" + yuan(promotion.minAmount) + "元"));
		json.put("promResult", Map.of("resultShow", "减" + yuan(promotion.amount) + "元", "fixedAmount", promotion.amount,
				"fixedAmountYuan", yuan(promotion.amount)));
		return json;
	}

	/** The goodsMap[..].skuId / goodsMap[..].quantity pairs: sku id to quantity. */
	private static Map<Integer, Integer> goods(BackendServer.Request request) {
		Map<Integer, Integer> goods = new LinkedHashMap<>();
		for (String key : request.params.keySet()) {
			Matcher m = GOODS_KEY.matcher(key);
			if (m.matches()) {
				goods.put(request.intParam(key, 0), request.intParam("goodsMap[" + m.group(1) + "].quantity", 0));
			}
		}
		return goods;
	}

	/** What can't be bought in that quantity, or null. */
	private static String shortage(Store store, Map<Integer, Integer> goods) {
		for (Map.Entry<Integer, Integer> entry : goods.entrySet()) {
			Store.Sku sku = store.skus.get(entry.getKey());
			if (sku == null || !"Y".equals(sku.valid) || !"SALE".equals(store.products.get(sku.productId).saleStatus)) {
				return "商品已不能购买";
			}
			if (sku.stockNum < entry.getValue()) {
				return store.products.get(sku.productId).name + "库存不足";
			}
		}
		return null;
	}

	private static int total(Store store, Map<Integer, Integer> goods) {
		int total = 0;
		for (Map.Entry<Integer, Integer> entry : goods.entrySet()) {
			Store.Sku sku = store.skus.get(entry.getKey());
			total += sku == null ? 0 : sku.price * entry.getValue();
		}
		return total;
	}

	private static boolean used(Store store, String code) {
		for (Store.Order order : store.orders) {
			if (code.equals(order.couponCode)) {
				return true;
			}
		}
		return false;
	}

	private static int discount(Store store, String uid, String code, int total) {
		for (Store.Coupon coupon : store.coupons) {
			if (coupon.uid.equals(uid) && coupon.code.equals(code) && !used(store, code) && total >= coupon.minAmount) {
				return Math.min(coupon.amount, total);
			}
		}
		return 0;
	}

	/** The code under which Store.areas names the address's region, or "". */
	private static String areaCode(Store store, Store.Address address) {
		for (Map.Entry<String, String[]> area : store.areas.entrySet()) {
			if (Arrays.equals(area.getValue(), new String[] {address.province, address.city, address.zone})) {
				return area.getKey();
			}
		}
		return "";
	}

	private static Store.Address address(Store store, String uid, String id) {
		for (Store.Address address : store.addresses) {
			if (address.uid.equals(uid) && String.valueOf(address.id).equals(id)) {
				return address;
			}
		}
		return null;
	}

	/** The goods of a live show as the app's NetProduct, with the lowest spec price and the stock of all specs. */
	static List<Object> liveGoods(Store store, String videoId) {
		List<Object> goods = new ArrayList<>();
		for (int id : store.liveGoods.getOrDefault(videoId, List.of())) {
			Store.Product product = store.products.get(id);
			int price = Integer.MAX_VALUE;
			int stock = 0;
			for (Store.Sku sku : store.skus.values()) {
				if (sku.productId == id) {
					price = Math.min(price, sku.price);
					stock += sku.stockNum;
				}
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("p_id", "" + id);
			row.put("pTitle", product.name);
			row.put("pPic", product.imgUrl);
			row.put("pUrl", "");
			row.put("pPrice", price == Integer.MAX_VALUE ? 0 : price / 100.0);
			row.put("stockNum", stock);
			goods.add(row);
		}
		return goods;
	}

	private static String yuan(int fen) {
		return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
	}

	private static Map<String, Object> product(Store.Product product) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", product.id);
		json.put("name", product.name);
		json.put("saleStatus", product.saleStatus);
		json.put("originalPrice", product.originalPrice);
		json.put("originalPriceYuan", yuan(product.originalPrice));
		json.put("confSupplier", Map.of("name", product.supplier));
		json.put("imageList", List.of(Map.of("imgUrl", product.imgUrl)));
		return json;
	}

	private static Map<String, Object> sku(Store.Sku sku) {
		List<Object> attrs = new ArrayList<>();
		for (Map.Entry<String, String> attr : sku.attrs.entrySet()) {
			attrs.add(Map.of("confAttr", Map.of("name", attr.getKey()), "confAttrValue", Map.of("name", attr.getValue())));
		}
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", sku.id);
		json.put("price", sku.price);
		json.put("priceYuan", yuan(sku.price));
		json.put("valid", sku.valid);
		json.put("stockNum", sku.stockNum);
		json.put("attrValueList", attrs);
		return json;
	}

	private static Map<String, Object> coupon(Store.Coupon coupon, boolean usable) {
		Map<String, Object> rule = new LinkedHashMap<>();
		rule.put("ruleValueShow", "满" + yuan(coupon.minAmount) + "元");
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("resultShow", "减" + yuan(coupon.amount) + "元");
		result.put("fixedAmount", coupon.amount);
		result.put("fixedAmountYuan", yuan(coupon.amount));
		Map<String, Object> promotion = new LinkedHashMap<>();
		promotion.put("title", coupon.title);
		promotion.put("disableFlag", usable ? "N" : "Y");
		promotion.put("promLimitRule", rule);
		promotion.put("promResult", result);
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", coupon.id);
		json.put("codeValue", coupon.code);
		json.put("promPromotion", promotion);
		return json;
	}
}
