// Replacement backend: a stand-in for the app's server at api.tripshop.example, which cannot be had.
// The user centre endpoints: profile and head picture, favourites, coupons, system messages, travellers,
// addresses and the region tree.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.param;

public class UserApi {

    /** Coupons in one page of getcoupon. */
    static final int COUPON_PAGE_LENGTH = 10;

    /** A system message as SystemNotificationList.SystemNotification reads it. */
    public static class Message {
        public String id;
        public String send_uid = "0";
        public String to_uid;
        public String type = "1";
        public String content_id = "";
        public String content;
        public String add_time;
        public String send_del = "0";
        public String to_del = "0";
        public String is_read = "0";
        public String title;
        public String avatar = "";
        public String nickname = "";
    }

    /** A traveller as domain.order.Guest reads it. */
    public static class Guest {
        public int id;
        public String name;
        public String xing;
        public String ming;
        public String sex;
        public String date;
        public String id_card;
        public String passport_card;
        public String pass_card;
        public String taiwan_card;
        public transient int uid;
    }

    /** The real names users gave in their profile, by uid (login data carries none). */
    static final Map<Integer, String> realNames = new HashMap<Integer, String>();
    /** Uploaded head pictures (JPEG bytes), by their URL. */
    static final Map<String, byte[]> headPhotos = new HashMap<String, byte[]>();
    /** The inbox of each user, made from the catalogue's messages on the first look. */
    static final Map<Integer, List<Message>> messages = new HashMap<Integer, List<Message>>();
    public static final List<Guest> guests = new ArrayList<Guest>();
    /** Addresses as GetAddressInfo.DataEntity reads them, with the owner's uid. */
    public static final List<Map<String, String>> addresses = new ArrayList<Map<String, String>>();

    public static void register() {
        Backend.route("/v7/ucenter/info/getDetailInfo", UserApi::detailInfo);
        Backend.route("/v7/ucenter/info/upinfo", UserApi::updateInfo);
        Backend.route("/ucenter/index/uploadHeadphoto", UserApi::uploadHead);
        Backend.route("/v7/ucenter/favorite", UserApi::favorites);
        Backend.route("/v7/ucenter/favorite/delfavor", UserApi::deleteFavorites);
        Backend.route("/v7/ucenter/coupon/getcoupon", UserApi::coupons);
        Backend.route("/v7/ucenter/msg/getsystem", UserApi::systemMessages);
        Backend.route("/ucenter/msg/getDetailById", UserApi::messageDetail);
        Backend.route("/v7/ucenter/index/getGuests", UserApi::guestList);
        Backend.route("/v7/ucenter/index/addGuests", UserApi::saveGuest);
        Backend.route("/v7/ucenter/index/delGuests", UserApi::deleteGuest);
        Backend.route("/v7/ucenter/address/save", UserApi::saveAddress);
        Backend.route("/v7/ucenter/address/getInfo", UserApi::addressInfo);
        Backend.route("/v7/tools/city/getAreaList", UserApi::areaList);
    }

    /** uid, authcode → DetailInfo.DataEntity. */
    static String detailInfo(Map<String, String> p) {
        Store.User user = Backend.auth(p);
        Map<String, String> data = new HashMap<String, String>();
        data.put("name", realNames.containsKey(user.id) ? realNames.get(user.id) : "");
        data.put("nickname", user.nikename);
        data.put("useravart", user.head_ico);
        data.put("telephone", user.telephone);
        data.put("email", user.email);
        return ok(data);
    }

    /** uid, authcode, nickname, name, email → saves them; the nickname may not be empty. */
    static String updateInfo(Map<String, String> p) {
        Store.User user = Backend.auth(p);
        if (param(p, "nickname").isEmpty()) {
            throw fail(400, "昵称不能为空");
        }
        user.nikename = param(p, "nickname");
        user.email = param(p, "email");
        realNames.put(user.id, param(p, "name"));
        user.updatetime = System.currentTimeMillis() / 1000;
        return ok(message("修改成功"));
    }

    /** uid, authcode, headphoto (a Base64 JPEG) → {useravart}, the new head's URL. */
    static String uploadHead(Map<String, String> p) {
        Store.User user = Backend.auth(p);
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(param(p, "headphoto"));
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (photo.length < 2 || (photo[0] & 0xff) != 0xff || (photo[1] & 0xff) != 0xd8) {
            throw fail(400, "请上传JPG图片");
        }
        user.head_ico = "http://api.tripshop.example/useravart/" + user.id + "/" + Store.nextId() + ".jpg";
        headPhotos.put(user.head_ico, photo);
        Map<String, String> data = new HashMap<String, String>();
        data.put("useravart", user.head_ico);
        return ok(data);
    }

    /**
     * uid, authcode, page, length → FavoriteList.Data: the user's favourites (ProductApi keeps them),
     * newest first, joined with their products (a product without photos has no cover); status 3 while
     * the catalogue sells the product.
     */
    static String favorites(Map<String, String> p) {
        Store.User user = Backend.auth(p);
        int page = Math.max(1, Backend.intParam(p, "page", 1));
        int length = Math.max(1, Backend.intParam(p, "length", 10));
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (int i = ProductApi.favorites.size() - 1; i >= 0; i--) {
            ProductApi.Favorite favorite = ProductApi.favorites.get(i);
            if (favorite.uid != user.id) {
                continue;
            }
            Map<String, Object> product = new HashMap<String, Object>();
            product.put("id", favorite.pid);
            try {
                JsonObject detail = ProductApi.product(favorite.pid);
                product.put("title", detail.get("title").getAsString());
                product.put("low_price", detail.get("low_price").getAsDouble());
                product.put("type", detail.get("type").getAsInt());
                if (!detail.getAsJsonArray("product_photo_list").isEmpty()) {
                    product.put("cover_photo_url", detail.getAsJsonArray("product_photo_list").get(0).getAsString());
                }
                product.put("status", 3);
            } catch (Backend.Failure gone) {
                product.put("status", 0);
            }
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("id", String.valueOf(favorite.id));
            row.put("pid", favorite.pid);
            row.put("addtime", favorite.addtime);
            row.put("product", product);
            mine.add(row);
        }
        int from = Math.min(mine.size(), (page - 1) * length);
        Map<String, Object> pager = new HashMap<String, Object>();
        pager.put("page", page);
        pager.put("length", length);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("favorite", mine.subList(from, Math.min(mine.size(), from + length)));
        data.put("pager", pager);
        return ok(data);
    }

    /** uid, authcode, fid (favourite ids, comma separated) → removes those favourites of the user. */
    static String deleteFavorites(Map<String, String> p) {
        Store.User user = Backend.auth(p);
        List<String> ids = java.util.Arrays.asList(param(p, "fid").split(","));
        java.util.Iterator<ProductApi.Favorite> favorites = ProductApi.favorites.iterator();
        while (favorites.hasNext()) {
            ProductApi.Favorite favorite = favorites.next();
            if (favorite.uid == user.id && ids.contains(String.valueOf(favorite.id))) {
                favorites.remove();
            }
        }
        return ok(message("删除成功"));
    }

    /** uid, authcode, page → the user's coupons, COUPON_PAGE_LENGTH a page; is_timeout from time_out (ms). */
    static String coupons(Map<String, String> p) {
        Store.User user = Backend.auth(p);
        int page = Math.max(1, Backend.intParam(p, "page", 1));
        List<Store.Coupon> mine = new ArrayList<Store.Coupon>();
        for (Store.Coupon coupon : Store.coupons) {
            if (coupon.uid == user.id) {
                coupon.is_timeout = coupon.time_out != 0 && coupon.time_out < System.currentTimeMillis() ? 1 : 0;
                mine.add(coupon);
            }
        }
        int from = Math.min(mine.size(), (page - 1) * COUPON_PAGE_LENGTH);
        Map<String, Object> pager = new HashMap<String, Object>();
        pager.put("page", page);
        pager.put("length", mine.size());
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("coupon", mine.subList(from, Math.min(mine.size(), from + COUPON_PAGE_LENGTH)));
        data.put("pager", pager);
        data.put("msg", "");
        return ok(data);
    }

    /** uid, authcode → {list, datacount, pagecount}: the messages to the user, newest first. */
    static String systemMessages(Map<String, String> p) {
        List<Message> inbox = inbox(Backend.auth(p).id);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("list", inbox);
        data.put("datacount", String.valueOf(inbox.size()));
        data.put("pagecount", 1);
        data.put("msg", "");
        return ok(data);
    }

    /** id, uid → the message, now read. */
    static String messageDetail(Map<String, String> p) {
        for (Message message : inbox(Backend.intParam(p, "uid", -1))) {
            if (message.id.equals(param(p, "id"))) {
                message.is_read = "1";
                return ok(message);
            }
        }
        throw fail(404, "消息不存在");
    }

    private static List<Message> inbox(int uid) {
        if (!Store.users.containsKey(uid)) {
            throw fail(401, "请先登录");
        }
        List<Message> inbox = messages.get(uid);
        if (inbox == null) {
            inbox = new ArrayList<Message>();
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement given : Backend.catalogue.getAsJsonArray("messages")) {
                JsonObject item = given.getAsJsonObject();
                Message message = new Message();
                message.id = String.valueOf(Store.nextId());
                message.to_uid = String.valueOf(uid);
                message.title = item.get("title").getAsString();
                message.content = item.get("content").getAsString();
                message.add_time = String.valueOf(now - item.get("days_ago").getAsInt() * 86400L);
                inbox.add(message);
            }
            messages.put(uid, inbox);
        }
        return inbox;
    }

    /** uid, authcode → the user's travellers. */
    static String guestList(Map<String, String> p) {
        return ok(guestsOf(Backend.auth(p).id));
    }

    private static List<Guest> guestsOf(int uid) {
        List<Guest> mine = new ArrayList<Guest>();
        for (Guest guest : guests) {
            if (guest.uid == uid) {
                mine.add(guest);
            }
        }
        return mine;
    }

    /** uid, authcode, the Guest fields, and id to change one → AddPassengerResp.Data. */
    static String saveGuest(Map<String, String> p) {
        Store.User user = Backend.auth(p);
        if (param(p, "name").isEmpty() || param(p, "xing").isEmpty() || param(p, "ming").isEmpty()) {
            throw fail(400, "请填写姓名和姓名拼音");
        }
        Guest guest = null;
        if (!param(p, "id").isEmpty()) {
            guest = guest(user.id, Backend.intParam(p, "id", -1));
        } else {
            guest = new Guest();
            guest.id = Store.nextId();
            guest.uid = user.id;
            guests.add(guest);
        }
        guest.name = param(p, "name");
        guest.xing = param(p, "xing");
        guest.ming = param(p, "ming");
        guest.sex = param(p, "sex");
        guest.date = param(p, "date");
        guest.id_card = param(p, "id_card");
        guest.passport_card = param(p, "passport_card");
        guest.pass_card = param(p, "pass_card");
        guest.taiwan_card = param(p, "taiwan_card");
        Map<String, String> data = new HashMap<String, String>();
        data.put("rs", "1");
        data.put("contact_id", String.valueOf(guest.id));
        return ok(data);
    }

    /** uid, authcode, id → removes that traveller of the user. */
    static String deleteGuest(Map<String, String> p) {
        Guest guest = guest(Backend.auth(p).id, Backend.intParam(p, "id", -1));
        guests.remove(guest);
        Map<String, String> data = new HashMap<String, String>();
        data.put("rs", "1");
        data.put("contact_id", String.valueOf(guest.id));
        return ok(data);
    }

    private static Guest guest(int uid, int id) {
        for (Guest guest : guests) {
            if (guest.uid == uid && guest.id == id) {
                return guest;
            }
        }
        throw fail(404, "旅客不存在");
    }

    /**
     * uid, authcode, name, phone, address, zipcode, proid, cityid, areaid, and id to change one →
     * saves the address; the region ids must name one district of the tree.
     */
    static String saveAddress(Map<String, String> p) {
        Store.User user = Backend.auth(p);
        Map<String, String> address;
        if (!param(p, "id").isEmpty()) {
            address = address(user.id, param(p, "id"));
        } else {
            address = new LinkedHashMap<String, String>();
            address.put("id", String.valueOf(Store.nextId()));
            address.put("uid", String.valueOf(user.id));
        }
        String[] names = regionNames(param(p, "proid"), param(p, "cityid"), param(p, "areaid"));
        if (names == null) {
            throw fail(400, "请选择所在地区");
        }
        for (String key : new String[]{"name", "phone", "address", "zipcode", "proid", "cityid", "areaid"}) {
            address.put(key, param(p, key));
        }
        address.put("province", names[0]);
        address.put("city", names[1]);
        address.put("area", names[2]);
        if (!addresses.contains(address)) {
            addresses.add(address);
        }
        return ok(message("保存成功"));
    }

    /** uid, authcode, aid → GetAddressInfo.DataEntity. */
    static String addressInfo(Map<String, String> p) {
        Map<String, String> data = new LinkedHashMap<String, String>(address(Backend.auth(p).id, param(p, "aid")));
        data.remove("uid");
        return ok(data);
    }

    private static Map<String, String> address(int uid, String id) {
        for (Map<String, String> address : addresses) {
            if (address.get("uid").equals(String.valueOf(uid)) && address.get("id").equals(id)) {
                return address;
            }
        }
        throw fail(404, "地址不存在");
    }

    /** The province, city and district names of the ids, or null when they do not name one district. */
    private static String[] regionNames(String proid, String cityid, String areaid) {
        for (JsonElement province : Backend.catalogue.getAsJsonArray("areas")) {
            if (!province.getAsJsonObject().get("proid").getAsString().equals(proid)) {
                continue;
            }
            for (JsonElement city : province.getAsJsonObject().getAsJsonArray("citys")) {
                if (!city.getAsJsonObject().get("cityid").getAsString().equals(cityid)) {
                    continue;
                }
                for (JsonElement area : city.getAsJsonObject().getAsJsonArray("areas")) {
                    if (area.getAsJsonObject().get("areaid").getAsString().equals(areaid)) {
                        return new String[]{province.getAsJsonObject().get("province").getAsString(),
                                city.getAsJsonObject().get("city").getAsString(),
                                area.getAsJsonObject().get("area").getAsString()};
                    }
                }
            }
        }
        return null;
    }

    /** unixtime → AreaList.Data: the tree and its version; an empty list when the app has this version. */
    static String areaList(Map<String, String> p) {
        String version = Backend.catalogue.get("area_version").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("unixtime", version);
        data.add("list", version.equals(param(p, "unixtime"))
                ? new com.google.gson.JsonArray() : Backend.catalogue.getAsJsonArray("areas"));
        return ok(data);
    }

    private static Map<String, String> message(String msg) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("msg", msg);
        return data;
    }
}
