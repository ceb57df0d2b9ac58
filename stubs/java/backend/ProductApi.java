// Replacement backend: a stand-in for the app's server at api.tripshop.example, which cannot be had.
// The product endpoints: product detail, its comments, and the favourite toggle.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.param;

/**
 * A product's detail is its catalogue card ("products", when the home feed lists it) with its seller
 * from "trackers" by the card's uid, overlaid by its entry in "product_details"; valid_goods is 1 when
 * "order_goods" has the product. Its comments are those OrderApi keeps, newest first, then
 * "product_comments" by product id, 10 to a page.
 */
public class ProductApi {

	/**
	 * A favourite record (uid, pid), as the favourites list reads it.
	 */
	public static class Favorite {
		public int id;
		public int uid;
		public String pid;
		public long addtime;
	}

	public static final List<Favorite> favorites = new ArrayList<Favorite>();

	private static final int PAGE_SIZE = 10;

	public static void register() {
		Backend.route("/v7/product/detail", ProductApi::detail);
		Backend.route("/v7/product/detail/morecomment", ProductApi::comments);
		Backend.route("/seller/favorite/add", ProductApi::addFavorite);
		Backend.route("/seller/favorite/del", ProductApi::delFavorite);
	}

	/**
	 * id, and uid + authcode when signed in → ProductDetail.Data with is_favorite for that user.
	 */
	static String detail(Map<String, String> p) {
		String id = param(p, "id");
		JsonObject data = product(id);
		data.addProperty("is_favorite", !param(p, "uid").isEmpty() && favorite(Backend.auth(p).id, id) != null ? 1 : 0);
		return ok(data);
	}

	/**
	 * id, page → {comment: {comment: [CommentItem], pager: {page, length = total}}}: the comments
	 * OrderApi keeps, newest first, with their user's name and head, then the catalogue's.
	 */
	static String comments(Map<String, String> p) {
		JsonObject all = Backend.catalogue.getAsJsonObject("product_comments");
		JsonArray comments = new JsonArray();
		for (int i = OrderApi.comments.size() - 1; i >= 0; i--) {
			OrderApi.Comment given = OrderApi.comments.get(i);
			if (given.pid.equals(param(p, "id"))) {
				JsonObject comment = Backend.gson.toJsonTree(given).getAsJsonObject();
				comment.addProperty("username", Store.users.get(given.uid).nikename);
				comment.addProperty("headphoto", Store.users.get(given.uid).head_ico);
				comments.add(comment);
			}
		}
		if (all != null && all.has(param(p, "id"))) {
			comments.addAll(all.getAsJsonArray(param(p, "id")));
		}
		int page = Math.max(1, Backend.intParam(p, "page", 1));
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(comments.size(), page * PAGE_SIZE); i++) {
			rows.add(comments.get(i));
		}
		Map<String, Object> pager = new HashMap<String, Object>();
		pager.put("page", page);
		pager.put("length", comments.size());
		Map<String, Object> comment = new HashMap<String, Object>();
		comment.put("comment", rows);
		comment.put("pager", pager);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("comment", comment);
		return ok(data);
	}

	/**
	 * uid, authcode, pid → status 1, or error 509 when the product already is a favourite.
	 */
	static String addFavorite(Map<String, String> p) {
		Store.User user = Backend.auth(p);
		String pid = param(p, "pid");
		product(pid);
		if (favorite(user.id, pid) != null) {
			throw fail(509, "已经收藏过了");
		}
		Favorite favorite = new Favorite();
		favorite.id = Store.nextId();
		favorite.uid = user.id;
		favorite.pid = pid;
		favorite.addtime = System.currentTimeMillis() / 1000;
		favorites.add(favorite);
		return ok(status(1));
	}

	/**
	 * uid, authcode, pid → status 1 when a favourite was removed, 0 when there was none.
	 */
	static String delFavorite(Map<String, String> p) {
		Favorite favorite = favorite(Backend.auth(p).id, param(p, "pid"));
		favorites.remove(favorite);
		return ok(status(favorite == null ? 0 : 1));
	}

	/**
	 * The product's detail, or a Failure (404) when the catalogue has no such product.
	 */
	public static JsonObject product(String id) {
		JsonObject cards = Backend.catalogue.getAsJsonObject("products");
		JsonObject details = Backend.catalogue.getAsJsonObject("product_details");
		if ((cards == null || !cards.has(id)) && (details == null || !details.has(id))) {
			throw fail(404, "产品不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("id", Integer.parseInt(id));
		data.addProperty("pid", Integer.parseInt(id));
		data.addProperty("valid_goods", Backend.catalogue.getAsJsonObject("order_goods").has(id) ? 1 : 0);
		if (cards != null && cards.has(id)) {
			JsonObject card = cards.getAsJsonObject(id);
			data.add("title", card.get("title"));
			data.add("type", card.get("type"));
			data.add("low_price", card.get("price"));
			data.addProperty("uid", card.get("uid").getAsString());
			JsonArray photos = new JsonArray();
			photos.add(card.get("cover_photo"));
			data.add("product_photo_list", photos);
		}
		JsonArray trackers = Backend.catalogue.getAsJsonArray("trackers");
		for (int i = 0; trackers != null && data.has("uid") && i < trackers.size(); i++) {
			JsonObject tracker = trackers.get(i).getAsJsonObject();
			if (tracker.get("uid").getAsString().equals(data.get("uid").getAsString())) {
				JsonObject user = new JsonObject();
				user.add("id", tracker.get("uid"));
				user.add("name", tracker.get("nickname"));
				user.add("coverphoto", tracker.get("headphoto"));
				user.add("introduce", tracker.get("introduce"));
				user.add("star", tracker.get("star"));
				data.add("user", user);
			}
		}
		if (details != null && details.has(id)) {
			for (Map.Entry<String, JsonElement> field : details.getAsJsonObject(id).entrySet()) {
				data.add(field.getKey(), field.getValue().deepCopy());
			}
		}
		return data;
	}

	private static Favorite favorite(int uid, String pid) {
		for (Favorite favorite : favorites) {
			if (favorite.uid == uid && favorite.pid.equals(pid)) {
				return favorite;
			}
		}
		return null;
	}

	private static Map<String, Object> status(int status) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("status", status);
		return data;
	}
}
