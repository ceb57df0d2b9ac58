// Replacement backend: a stand-in for the app's server at api.tripshop.example, which cannot be had.
// The custom-trip endpoints: the custom tab's products and stewards, and custom-trip requests.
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
 * The catalogue's "custom" key names the stewards (from "trackers") and the products (from the
 * "products" cards) of the custom tab; requests are kept in memory.
 */
public class CustomApi {

    /**
     * A custom-trip request as the form sends it; uid is 0 when it came without a signed-in user.
     */
    public static class Requirement {
        public int uid;
        public String where, day, budget, type, person, date, phone, other, name;
    }

    public static final List<Requirement> requirements = new ArrayList<Requirement>();

    public static void register() {
        Backend.route("/v7/ucenter/custommade", CustomApi::customMade);
        Backend.route("/v7/ucenter/custommade/submit", CustomApi::submit);
    }

    /**
     * page, length → CustomizedRes data: one page of the custom products, the page and the product
     * total, and all stewards.
     */
    static String customMade(Map<String, String> p) {
        int page = Backend.intParam(p, "page", 1);
        int length = Backend.intParam(p, "length", 10);
        if (page < 1 || length < 1) {
            throw fail(400, "参数错误");
        }
        JsonObject custom = Backend.catalogue.getAsJsonObject("custom");
        JsonObject cards = Backend.catalogue.getAsJsonObject("products");
        JsonArray ids = custom.getAsJsonArray("products");
        JsonArray products = new JsonArray();
        for (int i = (page - 1) * length; i < Math.min(ids.size(), page * length); i++) {
            String pid = ids.get(i).getAsString();
            JsonObject card = cards.getAsJsonObject(pid);
            JsonObject product = new JsonObject();
            product.addProperty("pid", pid);
            product.addProperty("uid", card.get("uid").getAsString());
            product.add("title", card.get("title"));
            product.add("city_names", card.get("city_names"));
            product.add("price", card.get("price"));
            product.add("seller_photo", card.get("seller_photo"));
            product.add("cover", card.get("cover_photo"));
            products.add(product);
        }
        Map<String, Object> pageInfo = new HashMap<String, Object>();
        pageInfo.put("total", String.valueOf(ids.size()));
        pageInfo.put("page", page);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("products", products);
        data.put("page", pageInfo);
        JsonArray sellers = new JsonArray();
        for (JsonElement uid : custom.getAsJsonArray("sellers")) {
            for (JsonElement tracker : Backend.catalogue.getAsJsonArray("trackers")) {
                if (tracker.getAsJsonObject().get("uid").getAsString().equals(uid.getAsString())) {
                    JsonObject seller = new JsonObject();
                    seller.addProperty("uid", uid.getAsString());
                    seller.add("nickname", tracker.getAsJsonObject().get("nickname"));
                    seller.add("headphoto", tracker.getAsJsonObject().get("headphoto"));
                    sellers.add(seller);
                }
            }
        }
        data.put("sellers", sellers);
        return ok(data);
    }

    /**
     * where, day, budget, type, person, date, phone, other, name, and uid + authcode of a signed-in
     * user → stores the request.
     */
    static String submit(Map<String, String> p) {
        Requirement requirement = new Requirement();
        if (!param(p, "uid").isEmpty()) {
            requirement.uid = Backend.auth(p).id;
        }
        requirement.where = param(p, "where");
        requirement.day = param(p, "day");
        requirement.budget = param(p, "budget");
        requirement.type = param(p, "type");
        requirement.person = param(p, "person");
        requirement.date = param(p, "date");
        requirement.phone = param(p, "phone");
        requirement.other = param(p, "other");
        requirement.name = param(p, "name");
        for (String required : new String[]{requirement.where, requirement.day, requirement.budget, requirement.type,
                requirement.person, requirement.date, requirement.phone, requirement.name}) {
            if (required.trim().isEmpty()) {
                throw fail(400, "请填写完整的定制需求");
            }
        }
        requirements.add(requirement);
        Map<String, String> data = new HashMap<String, String>();
        data.put("msg", "您的需求已提交");
        return ok(data);
    }
}
