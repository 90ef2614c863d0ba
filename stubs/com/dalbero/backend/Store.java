/*
 * Part of the backend stand-in (see BackendServer): the data it keeps in memory, shared by the
 * area handlers.
 */
package com.dalbero.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

	/** Login tokens handed out, each to the uid it belongs to. */
	public final Map<String, String> sessions = new HashMap<>();

	/** Registered users, by uid. */
	public final Map<String, User> users = new LinkedHashMap<>();

	/** SMS codes sent (/user/getCode.do), by phone number. */
	public final Map<String, String> codes = new HashMap<>();

	/** A user: how it logs in, its chat account, and its public profile. */
	public static class User {
		public String uid;
		/** The phone number, or for a third-party sign-in "type:auth_uid" (type 1 WeChat, 2 QQ, 3 Weibo). */
		public String account;
		/** null for a third-party sign-in. */
		public String password;
		public String mobileNo = "";
		public String countryCode = "";
		public String imid;
		public String impwd;
		public int isAdmin;
		/** 1: may start a live show. */
		public int isOpenVideo;
		/** The public profile, with the fields of the app's NetUserInfo (uid, nickname, head_img_url, ...). */
		public final Map<String, Object> userInfo = new LinkedHashMap<>();
	}

	/** The splash advert (null: none); its pic is a path under picIp. */
	public Map<String, Object> advert;
	public String picIp = "";

	public synchronized void putAdvert(int type, String url, String picIp, String pic) {
		advert = new HashMap<>();
		advert.put("type", type);
		advert.put("url", url);
		advert.put("pic", pic);
		this.picIp = picIp;
	}

	/** Who follows whom: a uid to the uids it follows (/concern/add.do). */
	public final Map<String, Set<String>> follows = new HashMap<>();
	/** When each of those follows was made (ms), by "uid/followed uid". */
	public final Map<String, Long> followedAt = new HashMap<>();

	/** Community topics, in the order they were stored. */
	public final List<Topic> topics = new ArrayList<>();

	/** A community topic, with the fields of the app's ChoiceData. */
	public static class Topic {
		public String id;
		public String uid;
		public String title = "";
		public String content = "";
		/** 1 official, 2 order show, 3 show image, 4 other posts. */
		public int type = 4;
		/** In seconds. */
		public long createTime;
		/** Picked for the featured feed. */
		public boolean chosen;
		/** The uids that liked it. */
		public final Set<String> praisedBy = new LinkedHashSet<>();
	}

	/** The community header: its notice line and its banners (fields of the app's ChoiceTopBanner). */
	public String communityBroadcast = "";
	public final List<Map<String, Object>> communityBanners = new ArrayList<>();

	public synchronized User addUser(String uid, String nickname, int isMaster) {
		User user = new User();
		user.uid = uid;
		user.account = uid;
		user.userInfo.put("uid", uid);
		user.userInfo.put("nickname", nickname);
		user.userInfo.put("head_img_url", "");
		user.userInfo.put("is_master", isMaster);
		user.userInfo.put("level", 1);
		users.put(uid, user);
		return user;
	}

	public synchronized Topic addTopic(String uid, String content, long createTime, boolean chosen) {
		Topic topic = new Topic();
		topic.id = "t" + (topics.size() + 1);
		topic.uid = uid;
		topic.content = content;
		topic.createTime = createTime;
		topic.chosen = chosen;
		topics.add(topic);
		return topic;
	}

	/** Live shows by id, in the order they were added; the finished ones are the replays. */
	public final Map<String, Live> lives = new LinkedHashMap<>();

	/** The live home's banners, with the fields of the app's NetBanner (_id, pic, title, bannerTargetType, ...). */
	public final List<Map<String, Object>> liveBanners = new ArrayList<>();

	/** What each user collected: uid -> collectionId -> type (5 a live). */
	public final Map<String, Map<String, String>> collections = new HashMap<>();

	/** The share texts by section (video, own, qukLive, ...), as /share/getShareContent.do gives them. */
	public final Map<String, Object> shareContent = new LinkedHashMap<>();

	/** A live show of an anchor: booked, on air, or finished (then a replay). */
	public static class Live {
		public static final int BOOKED = 0, ON_AIR = 1, FINISHED = 2;
		public String id;
		public String uid;
		public String nickname;
		public String headUrl = "";
		public String udesc = "";
		public String title;
		public String pic = "";
		public String tags = "";
		/** "1" a PC live (played from hlsUrl), "2" a phone live. */
		public String playType;
		/** "3" a CC video. */
		public String type = "";
		public int state;
		public String hlsUrl = "";
		public String recordUrl = "";
		public String pushUrl = "";
		public int watchCount;
		public int praise;
	}

	public synchronized Live addLive(String uid, String nickname, String title, String playType, int state) {
		Live live = new Live();
		live.id = "live" + (lives.size() + 1);
		live.uid = uid;
		live.nickname = nickname;
		live.title = title;
		live.playType = playType;
		live.state = state;
		lives.put(live.id, live);
		return live;
	}

	public synchronized boolean follows(String uid, String followed) {
		return follows.getOrDefault(uid, Collections.emptySet()).contains(followed);
	}

	/** Shop goods (prices in fen), their specs, carts, delivery addresses, coupons and orders (ShopHandler). */
	public final Map<Integer, Product> products = new LinkedHashMap<>();
	public final Map<Integer, Sku> skus = new LinkedHashMap<>();
	public final List<CartItem> carts = new ArrayList<>();
	public final List<Address> addresses = new ArrayList<>();
	public final List<Coupon> coupons = new ArrayList<>();
	public final List<Order> orders = new ArrayList<>();
	private int nextShopId = 1;

	public static class Product {
		public int id;
		public String name;
		public String supplier;
		public String imgUrl;
		public int originalPrice;
		public String saleStatus = "SALE";
	}

	public static class Sku {
		public int id;
		public int productId;
		public int price;
		public int stockNum;
		public String valid = "Y";
		/** Attribute name to value, e.g. 颜色 → 红. */
		public final Map<String, String> attrs = new LinkedHashMap<>();
	}

	public static class CartItem {
		public int id;
		public String uid;
		public int skuId;
		public int num;
	}

	public static class Address {
		public int id;
		public String uid;
		public String name;
		public String mobile;
		public String province;
		public String city;
		public String zone;
		public String address;
	}

	/** A coupon a user holds: amount off an order of at least minAmount. */
	public static class Coupon {
		public int id;
		public String uid;
		public String code;
		public String title;
		public int minAmount;
		public int amount;
	}

	public static class Order {
		public String orderNo;
		public String uid;
		public int addressId;
		public String couponCode;
		public String payGateway;
		public String memberNote;
		/** Sku id to quantity. */
		public final Map<Integer, Integer> goods = new LinkedHashMap<>();
		public int payableAmount;
		/** UNPAID until a payment is confirmed. */
		public String orderStatus = "UNPAID";
	}

	public synchronized Product addProduct(String name, String supplier, int originalPrice, String imgUrl) {
		Product product = new Product();
		product.id = nextShopId++;
		product.name = name;
		product.supplier = supplier;
		product.originalPrice = originalPrice;
		product.imgUrl = imgUrl;
		products.put(product.id, product);
		return product;
	}

	public synchronized Sku addSku(int productId, int price, int stockNum) {
		Sku sku = new Sku();
		sku.id = nextShopId++;
		sku.productId = productId;
		sku.price = price;
		sku.stockNum = stockNum;
		skus.put(sku.id, sku);
		return sku;
	}

	public synchronized CartItem addCart(String uid, int skuId, int num) {
		CartItem item = new CartItem();
		item.id = nextShopId++;
		item.uid = uid;
		item.skuId = skuId;
		item.num = num;
		carts.add(item);
		return item;
	}

	public synchronized Address addAddress(String uid, String name, String mobile, String province, String city,
			String zone, String address) {
		Address a = new Address();
		a.id = nextShopId++;
		a.uid = uid;
		a.name = name;
		a.mobile = mobile;
		a.province = province;
		a.city = city;
		a.zone = zone;
		a.address = address;
		addresses.add(a);
		return a;
	}

	public synchronized Coupon addCoupon(String uid, String code, String title, int minAmount, int amount) {
		Coupon coupon = new Coupon();
		coupon.id = nextShopId++;
		coupon.uid = uid;
		coupon.code = code;
		coupon.title = title;
		coupon.minAmount = minAmount;
		coupon.amount = amount;
		coupons.add(coupon);
		return coupon;
	}
}
