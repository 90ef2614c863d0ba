/*
 * Part of the backend stand-in (see BackendServer): the data it keeps in memory, shared by the
 * area handlers.
 */
package com.dalbero.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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
	/** Where pictures are: a host of the stand-in's own (the backend setting brings it back here), serving uploads. */
	public String picIp = "http://pic.backend.example/";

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

	/** Whom each uid blacklisted, and when (ms, by "uid/blacked uid"). */
	public final Map<String, Set<String>> blacks = new HashMap<>();
	public final Map<String, Long> blackedAt = new HashMap<>();

	public synchronized void follow(String uid, String followed, long at) {
		follows.computeIfAbsent(uid, key -> new LinkedHashSet<>()).add(followed);
		followedAt.put(uid + "/" + followed, at);
	}

	public synchronized void black(String uid, String blacked, long at) {
		blacks.computeIfAbsent(uid, key -> new LinkedHashSet<>()).add(blacked);
		blackedAt.put(uid + "/" + blacked, at);
	}

	/** Settings area (SettingHandler): privacy switches by uid, app versions offered, feedback sent. */
	public final Map<String, Map<String, Object>> userConfigs = new HashMap<>();
	public final List<Map<String, Object>> versions = new ArrayList<>();
	public final List<Map<String, String>> opinions = new ArrayList<>();

	/** Third-party accounts bound to users, with the fields of the app's NetBindThird. */
	public final List<Map<String, Object>> thirdBinds = new ArrayList<>();

	/** authId 0 Weibo, 1 WeChat, 2 QQ. */
	public synchronized void addThirdBind(String uid, int authId, String authUid, String accessToken) {
		Map<String, Object> bind = new LinkedHashMap<>();
		bind.put("uid", uid);
		bind.put("auth_id", authId);
		bind.put("auth_uid", authUid);
		bind.put("auth_access_token", accessToken);
		bind.put("status", 1);
		thirdBinds.add(bind);
	}

	public synchronized void addVersion(int versionNum, String versionCode, String downloadUrl, String description,
			int forceUpdate) {
		Map<String, Object> version = new LinkedHashMap<>();
		version.put("version_num", versionNum);
		version.put("version_code", versionCode);
		version.put("download_url", downloadUrl);
		version.put("description", description);
		version.put("force_update", forceUpdate);
		versions.add(version);
	}

	/** Pushes sent to all users (/push/getUserPushNotice.do), and by "uid/push id" those a user read or deleted. */
	public final List<Push> pushes = new ArrayList<>();
	public final Set<String> pushesRead = new HashSet<>();
	public final Set<String> pushesDeleted = new HashSet<>();

	public static class Push {
		public String id;
		public String title;
		public String content;
		/** In seconds. */
		public long createTime;
	}

	public synchronized Push addPush(String title, String content, long createTime) {
		Push push = new Push();
		push.id = "push" + (pushes.size() + 1);
		push.title = title;
		push.content = content;
		push.createTime = createTime;
		pushes.add(push);
		return push;
	}

	/** Notices to users (/notice/getMyNotice.do), with the fields of the app's NetFoot; the latest added first. */
	public final List<Notice> notices = new ArrayList<>();

	public static class Notice {
		public String id;
		/** The user the notice is for, and the user whose action it tells of. */
		public String uid;
		public String fromUid;
		public String title;
		public String subtitle = "";
		public String topicId;
		/** 1 a topic, 2 a log, 4 a show-image. */
		public int source;
		/** 0 unread, 1 read. */
		public int isRead;
		/** In seconds. */
		public long createTime;
	}

	public synchronized Notice addNotice(String uid, String fromUid, String title, String topicId, int source) {
		Notice notice = new Notice();
		notice.id = "n" + (notices.size() + 1);
		notice.uid = uid;
		notice.fromUid = fromUid;
		notice.title = title;
		notice.topicId = topicId;
		notice.source = source;
		notice.createTime = System.currentTimeMillis() / 1000;
		notices.add(0, notice);
		return notice;
	}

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
		/** Tag names, picture names, place, and how often it was opened (the older /cy/ and /bl/ API). */
		public final List<String> tags = new ArrayList<>();
		public final List<String> pics = new ArrayList<>();
		public String location = "";
		public int readNum;
		/** A community notice (/cy/getCommunityNotice.do) rather than a question. */
		public boolean notice;
	}

	/** Logs (lectures, /bl/): the same fields as a topic, ids "l1", "l2", ... */
	public final List<Topic> logs = new ArrayList<>();
	/** The log list's banners, with the fields of the app's NetBanner (_id, pic, title, bannerTargetType, ...). */
	public final List<Map<String, Object>> logBanners = new ArrayList<>();

	/** Answers and replies to topics and logs (/cy/insertComment.do, /bl/insertComment.do, ...). */
	public final List<Comment> comments = new ArrayList<>();
	private int nextQaCommentId = 1;

	/** A comment on a topic or log; a reply names its parent comment. */
	public static class Comment {
		public String id;
		public String topicId;
		/** null for a comment on the topic itself. */
		public String parentId;
		public String uid;
		public String content = "";
		public String location = "";
		public final List<String> pics = new ArrayList<>();
		/** In seconds. */
		public long createTime;
		public final Set<String> praisedBy = new LinkedHashSet<>();
		/** For a reply in a thread: the comment that opened it (a show-image photo). */
		public String topId = "";
	}

	public synchronized Topic addLog(String uid, String title, String content, long createTime) {
		Topic log = new Topic();
		log.id = "l" + (logs.size() + 1);
		log.uid = uid;
		log.title = title;
		log.content = content;
		log.createTime = createTime;
		logs.add(log);
		return log;
	}

	public synchronized Comment addComment(String topicId, String parentId, String uid, String content, long createTime) {
		Comment comment = new Comment();
		comment.id = "c" + nextQaCommentId++;
		comment.topicId = topicId;
		comment.parentId = parentId;
		comment.uid = uid;
		comment.content = content;
		comment.createTime = createTime;
		comments.add(comment);
		return comment;
	}

	/** The banners of the official (0) and trial (1) activity pages, fields of ChoiceTopBanner. */
	public final List<Map<String, Object>> officialBanners = new ArrayList<>();
	public final List<Map<String, Object>> trialBanners = new ArrayList<>();

	/** The tag names the operators mark hot, offered first when a post is tagged. */
	public final List<String> hotTags = new ArrayList<>();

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
	/** When each of those was collected (ms), by "uid/collectionId". */
	public final Map<String, Long> collectedAt = new HashMap<>();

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
		public String description = "";
		public String location = "";
		/** In ms; newest first in the tag lists. */
		public long createTime = System.currentTimeMillis();
		/** A booking's start, "yyyy-MM-dd HH:mm:ss". */
		public String beginTime = "";
		/** The chat room of the live. */
		public String groupId = "";
		/** Seconds on air, as the anchor's page reported at the end. */
		public String duration = "";
	}

	/** The names of the uploaded files (/file/upload.do), each with its bytes. */
	public final Map<String, byte[]> uploads = new LinkedHashMap<>();

	/** Comments on lives and replays (/video/addComment.do), in the order they were made. */
	public final List<VideoComment> videoComments = new ArrayList<>();
	private int nextCommentId = 1;

	public static class VideoComment {
		public String id;
		public String videoId;
		public String uid;
		public String content;
		public String location = "";
		/** In seconds. */
		public long createTime;
		public final Set<String> praisedBy = new LinkedHashSet<>();
	}

	public synchronized VideoComment addVideoComment(String videoId, String uid, String content) {
		VideoComment comment = new VideoComment();
		comment.id = "vc" + nextCommentId++;
		comment.videoId = videoId;
		comment.uid = uid;
		comment.content = content;
		comment.createTime = System.currentTimeMillis() / 1000;
		videoComments.add(comment);
		return comment;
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

	/** The tags (/tag/get/all.do), with the fields of the app's NetTag; lives name theirs in Live.tags. */
	public final List<Tag> tags = new ArrayList<>();

	public static class Tag {
		public String id;
		public String name;
		public String pinyin;
		public String initials;
	}

	public synchronized Tag addTag(String name, String pinyin, String initials) {
		Tag tag = new Tag();
		tag.id = "tag" + (tags.size() + 1);
		tag.name = name;
		tag.pinyin = pinyin;
		tag.initials = initials;
		tags.add(tag);
		return tag;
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
		/** The promotion it was claimed from (0: none). */
		public int promId;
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

	/** Coupons to claim (/v1/coupons/bind/{id}); productId 0 is for any goods. */
	public final List<Promotion> promotions = new ArrayList<>();
	/** The goods shown in a live show: live id to product ids. */
	public final Map<String, List<Integer>> liveGoods = new HashMap<>();
	/** Order notifications pushed to members (/v1/orderPush), oldest first. */
	public final List<OrderNotice> orderNotices = new ArrayList<>();

	public static class OrderNotice {
		public long id;
		public String uid;
		public String orderNo;
		public String title;
		public String content;
		public String pic = "";
		/** In ms. */
		public long createTime;
	}

	public synchronized OrderNotice addOrderNotice(String uid, String orderNo, String title, String content, long createTime) {
		OrderNotice notice = new OrderNotice();
		notice.id = nextShopId++;
		notice.uid = uid;
		notice.orderNo = orderNo;
		notice.title = title;
		notice.content = content;
		notice.createTime = createTime;
		orderNotices.add(notice);
		return notice;
	}

	/** Region codes (comAreaCode) to province, city and zone names. */
	public final Map<String, String[]> areas = new HashMap<>();

	public static class Promotion {
		public int id;
		public int productId;
		public String title;
		public int minAmount;
		public int amount;
		/** The warehouse it is for and its validity (e.g. "2025.01.01-2025.12.31"), as the user's coupons show them. */
		public String storeHouseName;
		public String validTimeStr;
	}

	public synchronized Promotion addPromotion(int productId, String title, int minAmount, int amount) {
		Promotion promotion = new Promotion();
		promotion.id = nextShopId++;
		promotion.productId = productId;
		promotion.title = title;
		promotion.minAmount = minAmount;
		promotion.amount = amount;
		promotions.add(promotion);
		return promotion;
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
