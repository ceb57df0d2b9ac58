// Replacement backend: a stand-in for the app's server at api.tripshop.example, which cannot be had.
// The home area's endpoints: the home feed and its topic pages, search, filter by departure city and product type.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.catalogue;
import static backend.Backend.fail;
import static backend.Backend.intParam;
import static backend.Backend.ok;
import static backend.Backend.param;

/**
 * Reads the catalogue's products (keyed by id), home_feed, dep_citys and product_types (the type
 * groups of the filter and the search, in the order of the app's product_type_list: pindex is an
 * index into it).
 * Lists come in pages of 10, counted from 1.
 */
public class HomeApi {

	static final int PAGE_SIZE = 10;

	public static void register() {
		Backend.route("/v7/index", HomeApi::index);
		Backend.route("/v7/index/search", HomeApi::search);
		Backend.route("/v7/index/filter", HomeApi::filter);
		Backend.route("/v7/index/filterTypes", HomeApi::filterTypes);
		Backend.route("/v7/index/getDepCitys", HomeApi::depCitys);
	}

	/**
	 * page → HomePageData: a page of the feed; page.length is the feed's total. A product item
	 * takes its detail from the product it names.
	 */
	static String index(Map<String, String> p) {
		List<JsonObject> feed = new ArrayList<JsonObject>();
		for (JsonElement element : catalogue.getAsJsonArray("home_feed")) {
			JsonObject given = element.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.add("id", given.get("id"));
			item.add("ctype", given.get("ctype"));
			item.add("desn", given.get("desn"));
			item.add("photo", given.get("photo"));
			JsonObject detail = given.has("pid") ? productRow(given.get("pid").getAsString()) : given.getAsJsonObject("detail");
			item.add("detail", detail);
			feed.add(item);
		}
		Map<String, Object> page = new LinkedHashMap<String, Object>();
		page.put("page", intParam(p, "page", 1));
		page.put("length", feed.size());
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("page", page);
		data.put("list", page(feed, p));
		return ok(data);
	}

	/**
	 * The page at the address of a feed topic (ctype 3): its title and text, and a link to the
	 * product its detail names, in the form TopicActivity opens as the native detail; or null.
	 */
	static byte[] topic(String url) {
		for (JsonElement element : catalogue.getAsJsonArray("home_feed")) {
			JsonObject given = element.getAsJsonObject();
			JsonObject detail = given.getAsJsonObject("detail");
			if (given.get("ctype").getAsInt() == 3 && detail.get("url").getAsString().equals(url)) {
				String title = detail.get("title").getAsString();
				String pid = detail.get("pid").getAsString();
				return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
						+ "</h1><p>" + given.get("desn").getAsString() + "</p><p><a href=\"http://p.travel.example/index/detail/id/"
						+ pid + "\">" + productRow(pid).get("title").getAsString() + "</a></p></body></html>").getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/**
	 * keywords, [ptype], page → SearchResultData: the products whose title, cities or type name
	 * hold the keywords, of type ptype ("0" or none: all types), and the types of all matches,
	 * "全部" first. A type is a group of product_types, its id the group's type ids ("141,145").
	 */
	static String search(Map<String, String> p) {
		String keywords = param(p, "keywords").trim();
		String ptype = param(p, "ptype");
		List<JsonObject> matches = new ArrayList<JsonObject>();
		Map<String, String> types = new LinkedHashMap<String, String>();
		types.put("0", "全部");
		for (String pid : products().keySet()) {
			JsonObject product = productRow(pid);
			String text = product.get("title").getAsString() + " " + product.get("city_names").getAsString()
					+ " " + product.get("typenames").getAsString();
			if (!keywords.isEmpty() && text.contains(keywords)) {
				String type = product.get("type").getAsString();
				String name = product.get("typenames").getAsString();
				for (JsonElement group : catalogue.getAsJsonArray("product_types")) {
					if (group.getAsJsonObject().getAsJsonArray("types").contains(product.get("type"))) {
						type = group.getAsJsonObject().getAsJsonArray("types").toString().replaceAll("[\\[\\]]", "");
						name = group.getAsJsonObject().get("name").getAsString();
					}
				}
				types.put(type, name);
				if (ptype.isEmpty() || "0".equals(ptype) || ptype.equals(type)) {
					matches.add(product);
				}
			}
		}
		List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String> type : types.entrySet()) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("id", type.getKey());
			row.put("name", type.getValue());
			typeList.add(row);
		}
		Map<String, Object> data = pageData(matches, p);
		data.put("types", matches.isEmpty() ? new ArrayList<Object>() : typeList);
		return ok(data);
	}

	/**
	 * [depcity], [pindex], page → FilterResultData: the products from the city, of the type group.
	 */
	static String filter(Map<String, String> p) {
		List<JsonObject> matches = new ArrayList<JsonObject>();
		for (String pid : products().keySet()) {
			JsonObject product = products().getAsJsonObject(pid);
			if (fromCity(product, param(p, "depcity")) && inGroup(product, param(p, "pindex"))) {
				matches.add(productRow(pid));
			}
		}
		return ok(pageData(matches, p));
	}

	/**
	 * cid → the pindex values ("0", "1", …) of the type groups that have products from the city.
	 */
	static String filterTypes(Map<String, String> p) {
		List<String> indexes = new ArrayList<String>();
		for (int i = 0; i < catalogue.getAsJsonArray("product_types").size(); i++) {
			for (String pid : products().keySet()) {
				JsonObject product = products().getAsJsonObject(pid);
				if (fromCity(product, param(p, "cid")) && inGroup(product, String.valueOf(i))) {
					indexes.add(String.valueOf(i));
					break;
				}
			}
		}
		return ok(indexes);
	}

	/**
	 * [pindex] → {citys}: the departure cities, only those with products of the type group when
	 * pindex is sent.
	 */
	static String depCitys(Map<String, String> p) {
		List<JsonElement> citys = new ArrayList<JsonElement>();
		for (JsonElement city : catalogue.getAsJsonArray("dep_citys")) {
			String id = city.getAsJsonObject().get("id").getAsString();
			for (String pid : products().keySet()) {
				JsonObject product = products().getAsJsonObject(pid);
				if (fromCity(product, id) && inGroup(product, param(p, "pindex"))) {
					citys.add(city);
					break;
				}
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("citys", citys);
		return ok(data);
	}

	private static JsonObject products() {
		return catalogue.getAsJsonObject("products");
	}

	/**
	 * A product as the feed, search and filter rows read it: the stored fields plus its pid.
	 */
	private static JsonObject productRow(String pid) {
		JsonObject product = products().getAsJsonObject(pid);
		if (product == null) {
			throw fail(404, "产品不存在");
		}
		JsonObject row = product.deepCopy();
		row.addProperty("pid", pid);
		return row;
	}

	private static boolean fromCity(JsonObject product, String cityId) {
		return cityId.isEmpty() || cityId.equals(product.get("depcity").getAsString());
	}

	/**
	 * Whether the product's type is in the type group at pindex; any product when pindex is empty.
	 */
	private static boolean inGroup(JsonObject product, String pindex) {
		if (pindex.isEmpty()) {
			return true;
		}
		int index = Backend.intParam(Map.of("pindex", pindex), "pindex", -1);
		if (index < 0 || index >= catalogue.getAsJsonArray("product_types").size()) {
			throw fail(400, "产品类型不存在");
		}
		JsonObject group = catalogue.getAsJsonArray("product_types").get(index).getAsJsonObject();
		return group.getAsJsonArray("types").contains(product.get("type"));
	}

	/**
	 * {list: the page's items, page: {page, total}}.
	 */
	private static Map<String, Object> pageData(List<JsonObject> items, Map<String, String> p) {
		Map<String, Object> page = new LinkedHashMap<String, Object>();
		page.put("page", intParam(p, "page", 1));
		page.put("total", items.size());
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("list", page(items, p));
		data.put("page", page);
		return data;
	}

	private static List<JsonObject> page(List<JsonObject> items, Map<String, String> p) {
		int from = Math.max(0, (intParam(p, "page", 1) - 1) * PAGE_SIZE);
		return items.subList(Math.min(from, items.size()), Math.min(from + PAGE_SIZE, items.size()));
	}
}
