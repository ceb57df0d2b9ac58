// Replacement backend: a stand-in for the app's server at api.tripshop.example, which cannot be had.
// The order endpoints: goods of a product, order submit, list, detail, pay page, comment; the
// coupons usable for an order; the list and removal of the addresses UserApi keeps.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.auth;
import static backend.Backend.fail;
import static backend.Backend.intParam;
import static backend.Backend.ok;
import static backend.Backend.param;

/**
 * Orders live here; the catalogue's order_goods give the products, packages and dated goods. An
 * order is created unpaid (status "1") and nothing here marks it paid.
 */
public class OrderApi {

	/** An order as the list, detail and pay page read it. */
	public static class Order {
		public String id;
		public String order_no;
		public String status = "1";
		public transient int uid;
		public String pid;
		public String product_name;
		public String cate_name;
		public transient String pic;
		public String trip_time;
		public int adult_num;
		public int child_num;
		public int room_num;
		public int product_type;
		public double price;
		public String contact_name;
		public String contact_mobile;
		public String contact_email;
		/** The invoice address, an id of UserApi.addresses ("" without one). */
		public String address_id;
		public long create_time;
		public String seller_uid;
		public transient List<UserApi.Guest> guests = new ArrayList<UserApi.Guest>();
	}

	/** A comment on a paid order's product; its star is on the 10-point scale (1–10). */
	public static class Comment {
		public String pid;
		public int uid;
		public int star;
		public String content;
		public long addtime;
	}

	public static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	public static final List<Comment> comments = new ArrayList<Comment>();

	public static void register() {
		Backend.route("/v7/product/goods", OrderApi::goods);
		Backend.route("/v7/order/index/submit", OrderApi::submit);
		Backend.route("/v7/order/index/getByUid", OrderApi::ordersByUid);
		Backend.route("/v7/order/index/getById", OrderApi::orderById);
		Backend.route("/v7/order/pay/show", OrderApi::payShow);
		Backend.route("/v7/ucenter/comment/add", OrderApi::addComment);
		Backend.route("/ucenter/coupon/getAvailCoupon", OrderApi::availCoupons);
		Backend.route("/v7/ucenter/address/getList", OrderApi::addressList);
		Backend.route("/v7/ucenter/address/del", OrderApi::deleteAddress);
	}

	/**
	 * The catalogue product with that id (title, type, cover_photo, uid = seller) with what the
	 * order screens add to it (order_type, credential_type, child_standard, pkg), or a Failure.
	 */
	static JsonObject product(String id) {
		JsonObject products = Backend.catalogue.getAsJsonObject("products");
		JsonObject goods = Backend.catalogue.getAsJsonObject("order_goods");
		if (!products.has(id) || !goods.has(id)) {
			throw fail(404, "产品不存在");
		}
		JsonObject item = goods.getAsJsonObject(id).deepCopy();
		JsonObject product = products.getAsJsonObject(id);
		item.addProperty("id", id);
		for (String key : new String[]{"title", "type", "cover_photo", "uid"}) {
			item.add(key, product.get(key));
		}
		return item;
	}

	/** Midnight of today plus days, in epoch seconds. */
	static long dayAfterToday(int days) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, days);
		return day.getTimeInMillis() / 1000;
	}

	/** A good of the catalogue with its day turned into a date. */
	static JsonObject dated(JsonObject good) {
		JsonObject copy = good.deepCopy();
		copy.addProperty("date", dayAfterToday(copy.remove("day").getAsInt()));
		return copy;
	}

	/**
	 * id → FillOrderData: the product and each package with its goods and first and last date.
	 */
	static String goods(Map<String, String> p) {
		JsonObject item = product(param(p, "id"));
		JsonObject product = new JsonObject();
		for (String key : new String[]{"id", "type", "order_type", "credential_type", "child_standard"}) {
			product.add(key, item.get(key));
		}
		JsonArray pkgs = new JsonArray();
		for (JsonElement given : item.getAsJsonArray("pkg")) {
			JsonObject pkg = new JsonObject();
			pkg.add("package_id", given.getAsJsonObject().get("package_id"));
			pkg.add("package_name", given.getAsJsonObject().get("package_name"));
			JsonArray goods = new JsonArray();
			long min = Long.MAX_VALUE;
			long max = 0;
			for (JsonElement good : given.getAsJsonObject().getAsJsonArray("goods")) {
				JsonObject one = dated(good.getAsJsonObject());
				min = Math.min(min, one.get("date").getAsLong());
				max = Math.max(max, one.get("date").getAsLong());
				goods.add(one);
			}
			pkg.addProperty("min_date", min);
			pkg.addProperty("max_date", max);
			pkg.add("goods", goods);
			pkgs.add(pkg);
		}
		JsonObject data = new JsonObject();
		data.add("product", product);
		data.add("pkg", pkgs);
		return ok(data);
	}

	/**
	 * uid, authcode, pid, cateid, gid, adult_num, child_num, room_num, guest_ids, contact_name,
	 * contact_mobile, contact_email, coupon_id, address_id → SubmitOrderData. The price is the
	 * good's, with the single-room supplement, less the coupon, which is then used.
	 */
	static String submit(Map<String, String> p) {
		Store.User user = auth(p);
		JsonObject item = product(param(p, "pid"));
		JsonObject pkg = null;
		for (JsonElement given : item.getAsJsonArray("pkg")) {
			if (given.getAsJsonObject().get("package_id").getAsString().equals(param(p, "cateid"))) {
				pkg = given.getAsJsonObject();
			}
		}
		JsonObject good = null;
		for (JsonElement given : pkg == null ? new JsonArray() : pkg.getAsJsonArray("goods")) {
			if (given.getAsJsonObject().get("id").getAsString().equals(param(p, "gid"))) {
				good = dated(given.getAsJsonObject());
			}
		}
		if (good == null) {
			throw fail(404, "该日期不可预订");
		}
		int adults = intParam(p, "adult_num", 0);
		int children = intParam(p, "child_num", 0);
		if (adults < 1 || children < 0 || adults + children > good.get("stock").getAsInt()) {
			throw fail(400, "库存不足");
		}
		Order order = new Order();
		for (String id : param(p, "guest_ids").split(",")) {
			UserApi.Guest guest = null;
			try {
				guest = guest(user.id, Integer.parseInt(id.trim()));
			} catch (NumberFormatException e) {
				// no traveller chosen
			}
			if (guest == null) {
				throw fail(400, "请选择出行人");
			}
			order.guests.add(guest);
		}
		if (param(p, "contact_name").isEmpty() || param(p, "contact_mobile").isEmpty()) {
			throw fail(400, "请填写联系人");
		}
		double price = adults * good.get("adult_price").getAsDouble() + children * good.get("child_price").getAsDouble();
		int roomPeople = good.get("room_people").getAsInt();
		int rooms = intParam(p, "room_num", 0);
		if (rooms > 0 && roomPeople * rooms > adults + children) {
			price += (roomPeople * rooms - adults - children) * good.get("single_room").getAsDouble();
		}
		int coupon = 0;
		if (!param(p, "coupon_id").isEmpty()) {
			for (Store.Coupon given : Store.usableCoupons(user.id)) {
				if (String.valueOf(given.id).equals(param(p, "coupon_id"))) {
					given.is_used = 1;
					coupon = given.cost;
				}
			}
			if (coupon == 0) {
				throw fail(400, "优惠券不可用");
			}
		}
		order.id = String.valueOf(Store.nextId());
		order.order_no = String.format("AL%08d", Integer.parseInt(order.id));
		order.uid = user.id;
		order.pid = item.get("id").getAsString();
		order.product_name = item.get("title").getAsString();
		order.pic = item.get("cover_photo").getAsString();
		order.product_type = item.get("type").getAsInt();
		order.seller_uid = item.get("uid").getAsString();
		order.cate_name = pkg.get("package_name").getAsString();
		order.trip_time = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(good.get("date").getAsLong() * 1000));
		order.adult_num = adults;
		order.child_num = children;
		order.room_num = rooms;
		order.price = Math.max(0, price - coupon);
		order.contact_name = param(p, "contact_name");
		order.contact_mobile = param(p, "contact_mobile");
		order.contact_email = param(p, "contact_email");
		order.address_id = param(p, "address_id");
		order.create_time = System.currentTimeMillis() / 1000;
		orders.put(order.id, order);
		JsonObject data = Backend.gson.toJsonTree(order).getAsJsonObject();
		data.addProperty("orderid", order.id);
		data.addProperty("coupon", coupon);
		data.addProperty("order_createtime", String.valueOf(order.create_time));
		return ok(data);
	}

	/** The order with that id of the signed-in user, or a Failure. */
	static Order order(Map<String, String> p, String id) {
		Store.User user = auth(p);
		Order order = orders.get(id);
		if (order == null || order.uid != user.id) {
			throw fail(404, "订单不存在");
		}
		return order;
	}

	/** uid, authcode, page → OrderListData: the user's orders, newest first, 10 a page. */
	static String ordersByUid(Map<String, String> p) {
		Store.User user = auth(p);
		List<Order> mine = new ArrayList<Order>();
		for (Order order : orders.values()) {
			if (order.uid == user.id) {
				mine.add(0, order);
			}
		}
		int page = Math.max(1, intParam(p, "page", 1));
		JsonArray list = new JsonArray();
		for (Order order : mine.subList(Math.min(mine.size(), (page - 1) * 10), Math.min(mine.size(), page * 10))) {
			list.add(Backend.gson.toJsonTree(order));
		}
		JsonObject pager = new JsonObject();
		pager.addProperty("page", page);
		pager.addProperty("length", mine.size());
		JsonObject data = new JsonObject();
		data.add("list", list);
		data.add("page", pager);
		return ok(data);
	}

	/** id → OrderDetailData. */
	static String orderById(Map<String, String> p) {
		Order order = order(p, param(p, "id"));
		JsonObject data = Backend.gson.toJsonTree(order).getAsJsonObject();
		data.addProperty("orderid", order.id);
		data.addProperty("order_createtime", order.create_time);
		return ok(data);
	}

	/** orderid → PayOrderResp: the order, its travellers, the pay types and its status. */
	static String payShow(Map<String, String> p) {
		Order order = order(p, param(p, "orderid"));
		JsonObject data = Backend.gson.toJsonTree(order).getAsJsonObject();
		data.addProperty("title", order.product_name);
		data.addProperty("pic", order.pic);
		data.addProperty("contact_mobil", order.contact_mobile);
		data.addProperty("create_time", String.valueOf(order.create_time));
		data.addProperty("support_payments", "alipay,soopay");
		JsonArray infos = new JsonArray();
		for (UserApi.Guest guest : order.guests) {
			JsonObject info = new JsonObject();
			info.addProperty("name", guest.name);
			info.addProperty("py_last_name", guest.xing);
			info.addProperty("py_middle_name", guest.ming);
			info.addProperty("sex", guest.sex);
			info.addProperty("date", guest.date);
			boolean passport = guest.passport_card != null && !guest.passport_card.isEmpty();
			info.addProperty("id_type", passport ? "护照" : "身份证");
			info.addProperty("id_card", passport ? guest.passport_card : guest.id_card);
			infos.add(info);
		}
		data.add("guest_infos", infos);
		return ok(data);
	}

	/** order_no, star (1–10), content → a comment on the product of a paid order. */
	static String addComment(Map<String, String> p) {
		Store.User user = auth(p);
		Order order = null;
		for (Order given : orders.values()) {
			if (given.uid == user.id && given.order_no.equals(param(p, "order_no"))) {
				order = given;
			}
		}
		if (order == null || !"4".equals(order.status)) {
			throw fail(400, "只能评价已支付的订单");
		}
		if (param(p, "content").isEmpty()) {
			throw fail(400, "请填写评价内容");
		}
		Comment comment = new Comment();
		comment.pid = order.pid;
		comment.uid = user.id;
		comment.star = Math.max(1, Math.min(10, intParam(p, "star", 10)));
		comment.content = param(p, "content");
		comment.addtime = System.currentTimeMillis() / 1000;
		comments.add(comment);
		JsonObject data = new JsonObject();
		data.addProperty("msg", "评价成功");
		return ok(data);
	}

	/** pid, price, type → the user's usable coupons worth less than the price. */
	static String availCoupons(Map<String, String> p) {
		Store.User user = auth(p);
		double price;
		try {
			price = Double.parseDouble(param(p, "price"));
		} catch (NumberFormatException e) {
			price = 0;
		}
		List<Store.Coupon> usable = new ArrayList<Store.Coupon>();
		for (Store.Coupon coupon : Store.usableCoupons(user.id)) {
			if (coupon.cost < price) {
				usable.add(coupon);
			}
		}
		return ok(usable);
	}

	/** The traveller of the user that UserApi keeps under that id, or null. */
	static UserApi.Guest guest(int uid, int id) {
		for (UserApi.Guest guest : UserApi.guests) {
			if (guest.uid == uid && guest.id == id) {
				return guest;
			}
		}
		return null;
	}

	/** uid, authcode → the user's addresses that UserApi keeps. */
	static String addressList(Map<String, String> p) {
		String uid = String.valueOf(auth(p).id);
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		for (Map<String, String> address : UserApi.addresses) {
			if (uid.equals(address.get("uid"))) {
				Map<String, String> item = new LinkedHashMap<String, String>(address);
				item.remove("uid");
				mine.add(item);
			}
		}
		return ok(mine);
	}

	/** id → deletes that address of the user. */
	static String deleteAddress(Map<String, String> p) {
		String uid = String.valueOf(auth(p).id);
		for (Map<String, String> address : UserApi.addresses) {
			if (uid.equals(address.get("uid")) && param(p, "id").equals(address.get("id"))) {
				UserApi.addresses.remove(address);
				return ok(new JsonObject());
			}
		}
		throw fail(404, "地址不存在");
	}
}
