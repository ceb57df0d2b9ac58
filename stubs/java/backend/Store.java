// Replacement backend: a stand-in for the app's server at api.tripshop.example, which cannot be had.
// The server's state, in memory; each area adds its own maps here.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users and what belongs to them. Handlers run under the lock of this class; a test touching the
 * store while the app runs does the same through the synchronized methods.
 */
public class Store {

    /**
     * A user as LoginData.Data reads it; Gson leaves out the transient fields.
     */
    public static class User {
        public int id;
        public String username = "";
        public String nikename = "";
        public String email = "";
        public String telephone = "";
        public String head_ico = "";
        public String src = "";
        public int device = 1;
        public int groupid;
        public long addtime;
        public long updatetime;
        public String authcode = "";
        public String app_im_uuid = "";
        public double coupon;
        /** As the app sent it (already through PasswordEncryptor). */
        public transient String password;
        /** "type:openid" of a bound third-party account. */
        public transient String oauth;
    }

    /**
     * A coupon as CoupanList.Coupon reads it; time_out in milliseconds, 0 = never.
     */
    public static class Coupon {
        public int id;
        public String name = "";
        public int cost;
        public String photo = "";
        public String code = "";
        public String addtime = "";
        public int uid;
        public long time_out;
        public int is_used;
        public int is_timeout;
    }

    public static final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    public static final List<Coupon> coupons = new ArrayList<Coupon>();

    /** Ids handed out start above the catalogue's own ids (trackers are chat users too). */
    private static int lastId = 100000;

    public static synchronized int nextId() {
        return ++lastId;
    }

    public static synchronized User userByName(String username) {
        for (User user : users.values()) {
            if (!username.isEmpty() && username.equals(user.username)) {
                return user;
            }
        }
        return null;
    }

    public static synchronized User userByOauth(String oauth) {
        for (User user : users.values()) {
            if (oauth.equals(user.oauth)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A new user, handed the catalogue's coupons for new users.
     */
    public static synchronized User addUser(String username, String password, String nikename) {
        User user = new User();
        user.id = nextId();
        user.username = username;
        user.password = password;
        user.nikename = nikename;
        if (username.matches("1\\d{10}")) {
            user.telephone = username;
        } else if (username.contains("@")) {
            user.email = username;
        }
        user.addtime = System.currentTimeMillis() / 1000;
        user.updatetime = user.addtime;
        user.app_im_uuid = String.valueOf(user.id);
        users.put(user.id, user);
        for (JsonElement given : Backend.catalogue.getAsJsonArray("coupons")) {
            JsonObject item = given.getAsJsonObject();
            Coupon coupon = new Coupon();
            coupon.id = nextId();
            coupon.uid = user.id;
            coupon.name = item.get("name").getAsString();
            coupon.cost = item.get("cost").getAsInt();
            coupon.code = String.format("CP%06d", coupon.id);
            coupon.addtime = String.valueOf(user.addtime);
            int days = item.get("days").getAsInt();
            coupon.time_out = days == 0 ? 0 : (user.addtime + days * 86400L) * 1000;
            coupons.add(coupon);
        }
        return user;
    }

    /**
     * The user's coupons that are neither used nor timed out.
     */
    public static synchronized List<Coupon> usableCoupons(int uid) {
        List<Coupon> usable = new ArrayList<Coupon>();
        for (Coupon coupon : coupons) {
            if (coupon.uid == uid && coupon.is_used == 0
                    && (coupon.time_out == 0 || coupon.time_out > System.currentTimeMillis())) {
                usable.add(coupon);
            }
        }
        return usable;
    }
}
