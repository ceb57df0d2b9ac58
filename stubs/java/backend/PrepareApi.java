// Replacement backend: a stand-in for the app's server at api.tripshop.example, which cannot be had.
// The trip checklist ("tools") endpoints: cities, the user's checklists, their ticks and item details.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.param;

/**
 * Cities and the default checklist come from the catalogue (prepare_cities, prepare_checklist);
 * every open city has that checklist. The users' lists and votes are kept here.
 */
public class PrepareApi {

	/** A user's checklist for one trip. */
	static class TripList {
		String id;
		int uid;
		JsonObject city;
		long date;
		String type;
		Set<String> ticked = new HashSet<String>();
	}

	static final Map<String, TripList> lists = new LinkedHashMap<String, TripList>();
	/** "uid:cityid" of each vote for a city not open yet. */
	static final Set<String> votes = new HashSet<String>();

	public static void register() {
		Backend.route("/v7/tools/city/gettopcity", PrepareApi::topCities);
		Backend.route("/v7/tools/city/checkcity", PrepareApi::checkCity);
		Backend.route("/v7/tools/index/likecity", PrepareApi::likeCity);
		Backend.route("/v7/tools/index/getmylist", PrepareApi::myLists);
		Backend.route("/v7/tools/index/saveStepOne", PrepareApi::create);
		Backend.route("/v7/tools/index/getlistdetail", PrepareApi::listDetail);
		Backend.route("/v7/tools/index/saveStepTwo", PrepareApi::saveTicks);
		Backend.route("/v7/tools/index/deletecity", PrepareApi::delete);
		Backend.route("/v7/tools/city/getcitylist", PrepareApi::cityList);
		Backend.route("/v7/tools/city/getdetail", PrepareApi::itemDetail);
	}

	/** → [{name, cityid, id}] of the recommended cities. */
	static String topCities(Map<String, String> p) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (JsonElement e : Backend.catalogue.getAsJsonArray("prepare_cities")) {
			JsonObject city = e.getAsJsonObject();
			if (city.get("top").getAsBoolean()) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("name", city.get("name").getAsString());
				item.put("cityid", city.get("cityid").getAsString());
				item.put("id", city.get("id").getAsInt());
				data.add(item);
			}
		}
		return ok(data);
	}

	/** city (a name) → {cityid, cityname, islike, status}: status 1 open, 2 not open yet, 3 unknown. */
	static String checkCity(Map<String, String> p) {
		Store.User user = Backend.auth(p);
		String name = param(p, "city").trim();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("cityid", "");
		data.put("cityname", name);
		data.put("islike", 0);
		data.put("status", 3);
		for (JsonElement e : Backend.catalogue.getAsJsonArray("prepare_cities")) {
			JsonObject city = e.getAsJsonObject();
			if (name.equals(city.get("name").getAsString()) || name.equalsIgnoreCase(city.get("name_en").getAsString())) {
				String cityid = city.get("cityid").getAsString();
				data.put("cityid", cityid);
				data.put("cityname", city.get("name").getAsString());
				data.put("islike", votes.contains(user.id + ":" + cityid) ? 1 : 0);
				data.put("status", city.get("open").getAsBoolean() ? 1 : 2);
			}
		}
		return ok(data);
	}

	/** cityid → {msg}: records the user's vote for a city not open yet. */
	static String likeCity(Map<String, String> p) {
		Store.User user = Backend.auth(p);
		JsonObject city = city(param(p, "cityid"));
		if (city.get("open").getAsBoolean()) {
			throw fail(400, "该城市已开通");
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("msg", votes.add(user.id + ":" + param(p, "cityid")) ? "申请成功，开通后将通知您" : "您已申请过开通该城市");
		return ok(data);
	}

	/** → [{id, cityid, cityname, cityname_en, uid, pic}] of the user's lists, oldest first. */
	static String myLists(Map<String, String> p) {
		Store.User user = Backend.auth(p);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (TripList list : lists.values()) {
			if (list.uid == user.id) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("id", list.id);
				item.put("cityid", list.city.get("cityid").getAsString());
				item.put("cityname", list.city.get("name").getAsString());
				item.put("cityname_en", list.city.get("name_en").getAsString());
				item.put("uid", String.valueOf(list.uid));
				item.put("pic", list.city.get("pic").getAsString());
				data.add(item);
			}
		}
		return ok(data);
	}

	/** cityid, date (epoch seconds), type → {id, list}: a new list of an open city, nothing ticked. */
	static String create(Map<String, String> p) {
		Store.User user = Backend.auth(p);
		JsonObject city = city(param(p, "cityid"));
		if (!city.get("open").getAsBoolean()) {
			throw fail(400, "该城市暂未开通");
		}
		TripList list = new TripList();
		try {
			list.date = Long.parseLong(param(p, "date"));
		} catch (NumberFormatException e) {
			throw fail(400, "请选择出行时间");
		}
		if (param(p, "type").isEmpty()) {
			throw fail(400, "请选择旅行类型");
		}
		list.id = String.valueOf(Store.nextId());
		list.uid = user.id;
		list.city = city;
		list.type = param(p, "type");
		lists.put(list.id, list);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", list.id);
		data.put("list", groups(list.ticked));
		return ok(data);
	}

	/** id → the list's groups with its ticks. */
	static String listDetail(Map<String, String> p) {
		return ok(groups(own(p).ticked));
	}

	/** id, lids (ticked item ids, comma-separated) → the list's ticks become those items. */
	static String saveTicks(Map<String, String> p) {
		TripList list = own(p);
		Set<String> items = new HashSet<String>();
		for (JsonElement group : Backend.catalogue.getAsJsonArray("prepare_checklist")) {
			for (JsonElement item : group.getAsJsonObject().getAsJsonArray("sub")) {
				items.add(item.getAsJsonObject().get("id").getAsString());
			}
		}
		list.ticked.clear();
		for (String id : Arrays.asList(param(p, "lids").split(","))) {
			if (items.contains(id)) {
				list.ticked.add(id);
			}
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("msg", "保存成功");
		return ok(data);
	}

	/** id → deletes the user's list. */
	static String delete(Map<String, String> p) {
		lists.remove(own(p).id);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("msg", "删除成功");
		return ok(data);
	}

	/** id (a city id) → the default checklist of an open city. */
	static String cityList(Map<String, String> p) {
		if (!city(param(p, "id")).get("open").getAsBoolean()) {
			throw fail(404, "该城市暂无清单");
		}
		return ok(groups(new HashSet<String>()));
	}

	/** cityid, listid (an item id) → {cover, detail:[{photo, content}]} of that item. */
	static String itemDetail(Map<String, String> p) {
		city(param(p, "cityid"));
		for (JsonElement group : Backend.catalogue.getAsJsonArray("prepare_checklist")) {
			for (JsonElement e : group.getAsJsonObject().getAsJsonArray("sub")) {
				JsonObject item = e.getAsJsonObject();
				if (item.get("id").getAsString().equals(param(p, "listid")) && item.has("detail")) {
					JsonObject data = new JsonObject();
					data.add("cover", item.get("cover"));
					data.add("detail", item.get("detail"));
					return ok(data);
				}
			}
		}
		throw fail(404, "暂无详情");
	}

	private static JsonObject city(String cityid) {
		for (JsonElement e : Backend.catalogue.getAsJsonArray("prepare_cities")) {
			if (e.getAsJsonObject().get("cityid").getAsString().equals(cityid)) {
				return e.getAsJsonObject();
			}
		}
		throw fail(404, "城市不存在");
	}

	/** The list named by id, when it is the signed-in user's. */
	private static TripList own(Map<String, String> p) {
		Store.User user = Backend.auth(p);
		TripList list = lists.get(param(p, "id"));
		if (list == null || list.uid != user.id) {
			throw fail(404, "清单不存在");
		}
		return list;
	}

	/** The checklist's groups: [{id, title, sub:[{id, title, select, has_detail}]}]. */
	private static List<Map<String, Object>> groups(Set<String> ticked) {
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		for (JsonElement e : Backend.catalogue.getAsJsonArray("prepare_checklist")) {
			JsonObject group = e.getAsJsonObject();
			List<Map<String, Object>> sub = new ArrayList<Map<String, Object>>();
			for (JsonElement i : group.getAsJsonArray("sub")) {
				JsonObject item = i.getAsJsonObject();
				String id = item.get("id").getAsString();
				Map<String, Object> child = new HashMap<String, Object>();
				child.put("id", id);
				child.put("title", item.get("title").getAsString());
				child.put("select", ticked.contains(id) ? 1 : 0);
				child.put("has_detail", item.has("detail") ? 1 : 0);
				sub.add(child);
			}
			Map<String, Object> g = new HashMap<String, Object>();
			g.put("id", group.get("id").getAsString());
			g.put("title", group.get("title").getAsString());
			g.put("sub", sub);
			groups.add(g);
		}
		return groups;
	}
}
