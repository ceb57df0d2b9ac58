// Replacement backend: a stand-in for the app's server at api.tripshop.example, which cannot be had.
// The destination and travel-tracker (seller) endpoints, on the catalogue's dest_areas, products,
// trackers and tracker_comments.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.intParam;
import static backend.Backend.ok;
import static backend.Backend.param;

/**
 * A country belongs to an area and to one tracker circle (cid) and names its products (pids, keys of the
 * catalogue's products); a tracker belongs to a circle ("" for none) and sells the products with its
 * uid. Lists are paged by page (from 1) and length (10 when not sent); the replies
 * carry the total count.
 */
public class DestinationsApi {

	public static void register() {
		Backend.route("/v7/dest/index/clist", DestinationsApi::areas);
		Backend.route("/v7/dest/index/countrys", DestinationsApi::countries);
		Backend.route("/v7/dest/index/default", DestinationsApi::country);
		Backend.route("/v7/seller/index/sellerlist", DestinationsApi::sellers);
		Backend.route("/v7/seller/index/sellerdetail", DestinationsApi::seller);
		Backend.route("/v7/seller/index/morecomment", DestinationsApi::comments);
	}

	/**
	 * → the areas, each with its countries and their product counts.
	 */
	static String areas(Map<String, String> p) {
		List<Object> areas = new ArrayList<Object>();
		for (JsonElement area : list("dest_areas")) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", area.getAsJsonObject().get("name").getAsString());
			List<Object> countries = new ArrayList<Object>();
			for (JsonElement country : area.getAsJsonObject().getAsJsonArray("countrys")) {
				JsonObject c = country.getAsJsonObject().deepCopy();
				c.remove("pids");
				c.addProperty("count", String.valueOf(products(country.getAsJsonObject(), 0).size()));
				countries.add(c);
			}
			item.put("countrys", countries);
			areas.add(item);
		}
		return ok(areas);
	}

	/**
	 * → every country's id and name.
	 */
	static String countries(Map<String, String> p) {
		List<Object> countries = new ArrayList<Object>();
		for (JsonObject country : allCountries()) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("id", country.get("id").getAsString());
			item.put("name", country.get("name").getAsString());
			countries.add(item);
		}
		return ok(countries);
	}

	/**
	 * id, or keywords (a country's Chinese or English name, or part of it); ptype ("" or 0 = all),
	 * page, length → the country's info, its product-type tabs with counts, and that page of products.
	 * 404 when no country matches.
	 */
	static String country(Map<String, String> p) {
		JsonObject country = null;
		String keywords = param(p, "keywords").trim().toLowerCase();
		for (JsonObject c : allCountries()) {
			boolean byId = !param(p, "id").isEmpty() && param(p, "id").equals(c.get("id").getAsString());
			boolean byName = !keywords.isEmpty() && (c.get("name").getAsString().contains(keywords)
					|| c.get("name_en").getAsString().toLowerCase().contains(keywords));
			if (byId || byName) {
				country = c;
				break;
			}
		}
		if (country == null) {
			throw fail(404, "没有找到该目的地");
		}
		JsonObject info = country.deepCopy();
		info.remove("pids");
		int sellers = 0;
		for (JsonElement tracker : list("trackers")) {
			if (country.get("cid").getAsString().equals(tracker.getAsJsonObject().get("cid").getAsString())) {
				sellers++;
			}
		}
		info.addProperty("seller_c", String.valueOf(sellers));
		// the tabs: all, then each type the country's products have, by type id
		java.util.TreeMap<Integer, Map<String, Object>> byType = new java.util.TreeMap<Integer, Map<String, Object>>();
		for (JsonObject product : products(country, 0)) {
			int type = product.get("type").getAsInt();
			if (!byType.containsKey(type)) {
				Map<String, Object> t = new HashMap<String, Object>();
				t.put("id", type);
				t.put("name", product.get("typenames").getAsString());
				t.put("count", products(country, type).size());
				byType.put(type, t);
			}
		}
		List<Object> types = new ArrayList<Object>();
		Map<String, Object> all = new HashMap<String, Object>();
		all.put("id", 0);
		all.put("name", "全部");
		all.put("count", products(country, 0).size());
		types.add(all);
		types.addAll(byType.values());
		List<JsonObject> chosen = products(country, intParam(p, "ptype", 0));
		Map<String, Object> page = new HashMap<String, Object>();
		page.put("page", intParam(p, "page", 1));
		page.put("total", chosen.size());
		List<Object> rows = new ArrayList<Object>();
		for (JsonObject product : page(chosen, p)) {
			rows.add(product);
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("info", info);
		data.put("page", page);
		data.put("types", types);
		data.put("list", rows);
		return ok(data);
	}

	/**
	 * cid, page → that page of the circle's trackers; pager.length is their total.
	 */
	static String sellers(Map<String, String> p) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement tracker : list("trackers")) {
			if (param(p, "cid").equals(tracker.getAsJsonObject().get("cid").getAsString())) {
				all.add(tracker.getAsJsonObject());
			}
		}
		List<Object> seller = new ArrayList<Object>();
		for (JsonObject tracker : page(all, p)) {
			Map<String, Object> row = new HashMap<String, Object>();
			for (String key : new String[] {"uid", "star", "headphoto", "nickname", "des_city"}) {
				row.put(key, tracker.get(key));
			}
			seller.add(row);
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("pager", pager(p, all.size()));
		data.put("seller", seller);
		return ok(data);
	}

	/**
	 * seller_uid → the tracker with the products it sells. 404 when there is no such tracker.
	 */
	static String seller(Map<String, String> p) {
		JsonObject data = tracker(intParam(p, "seller_uid", -1)).deepCopy();
		data.remove("cid");
		JsonArray product = new JsonArray();
		for (Map.Entry<String, JsonElement> item : Backend.catalogue.getAsJsonObject("products").entrySet()) {
			JsonObject source = item.getValue().getAsJsonObject();
			if (source.get("uid").equals(data.get("uid"))) {
				JsonObject row = new JsonObject();
				row.addProperty("pid", Integer.parseInt(item.getKey()));
				row.add("title", source.get("title"));
				row.addProperty("subtitle", source.get("city_names").getAsString() + "出发");
				row.add("cover_photo", source.get("cover_photo"));
				row.add("low_price", source.get("price"));
				product.add(row);
			}
		}
		data.add("product", product);
		return ok(data);
	}

	/**
	 * seller_uid, page → that page of the tracker's comments, newest first; pager.length is their
	 * total.
	 */
	static String comments(Map<String, String> p) {
		int uid = tracker(intParam(p, "seller_uid", -1)).get("uid").getAsInt();
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement comment : list("tracker_comments")) {
			if (comment.getAsJsonObject().get("seller_uid").getAsInt() == uid) {
				all.add(comment.getAsJsonObject());
			}
		}
		all.sort((a, b) -> Long.compare(b.get("addtime").getAsLong(), a.get("addtime").getAsLong()));
		Map<String, Object> comment = new HashMap<String, Object>();
		comment.put("comment", page(all, p));
		comment.put("pager", pager(p, all.size()));
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("comment", comment);
		return ok(data);
	}

	private static JsonArray list(String key) {
		return Backend.catalogue.getAsJsonArray(key);
	}

	private static List<JsonObject> allCountries() {
		List<JsonObject> countries = new ArrayList<JsonObject>();
		for (JsonElement area : list("dest_areas")) {
			for (JsonElement country : area.getAsJsonObject().getAsJsonArray("countrys")) {
				countries.add(country.getAsJsonObject());
			}
		}
		return countries;
	}

	/**
	 * The country's products of the given type (0 = all types), each with its pid.
	 */
	private static List<JsonObject> products(JsonObject country, int type) {
		List<JsonObject> products = new ArrayList<JsonObject>();
		for (JsonElement pid : country.getAsJsonArray("pids")) {
			JsonObject product = Backend.catalogue.getAsJsonObject("products").getAsJsonObject(pid.getAsString());
			if (type == 0 || type == product.get("type").getAsInt()) {
				product = product.deepCopy();
				product.addProperty("pid", Integer.parseInt(pid.getAsString()));
				products.add(product);
			}
		}
		return products;
	}

	private static JsonObject tracker(int uid) {
		for (JsonElement tracker : list("trackers")) {
			if (tracker.getAsJsonObject().get("uid").getAsInt() == uid) {
				return tracker.getAsJsonObject();
			}
		}
		throw fail(404, "旅行管家不存在");
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int length = intParam(p, "length", 10);
		int from = Math.max(0, (intParam(p, "page", 1) - 1) * length);
		return all.subList(Math.min(from, all.size()), Math.min(from + length, all.size()));
	}

	private static Map<String, Object> pager(Map<String, String> p, int total) {
		Map<String, Object> pager = new HashMap<String, Object>();
		pager.put("page", intParam(p, "page", 1));
		pager.put("length", total);
		return pager;
	}
}
