// Replacement backend: a stand-in for the app's server at api.tripshop.example, which cannot be had.
// The account endpoints: login, register, third-party login and bind, password change.
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.param;

/**
 * Passwords arrive as the app's PasswordEncryptor makes them and are compared as sent.
 */
public class AccountApi {

    public static void register() {
        Backend.route("/login/index", AccountApi::login);
        Backend.route("/login/index/register", AccountApi::registerUser);
        Backend.route("/login/oauth", AccountApi::oauth);
        Backend.route("/login/oauth/bind", AccountApi::oauthBind);
        Backend.route("/ucenter/index/upps", AccountApi::changePassword);
    }

    /**
     * username, password → LoginData with a fresh authcode.
     */
    static String login(Map<String, String> p) {
        return ok(signIn(checkPassword(param(p, "username"), param(p, "password"))));
    }

    /**
     * username, password, device, src → RegsiterData.
     */
    static String registerUser(Map<String, String> p) {
        String username = param(p, "username");
        if (username.isEmpty() || param(p, "password").isEmpty()) {
            throw fail(400, "用户名和密码不能为空");
        }
        if (Store.userByName(username) != null) {
            throw fail(502, "用户名已被注册");
        }
        Store.User user = Store.addUser(username, param(p, "password"), username);
        user.src = param(p, "src");
        JsonObject data = Backend.gson.toJsonTree(user).getAsJsonObject();
        JsonObject returnMsg = new JsonObject();
        returnMsg.addProperty("msg", "注册成功");
        returnMsg.addProperty("status", "1");
        data.add("return_msg", returnMsg);
        return ok(data);
    }

    /**
     * type, openid → Oauth: status 1 with the bound user, signed in; status 0 when nothing is bound.
     */
    static String oauth(Map<String, String> p) {
        Store.User user = Store.userByOauth(oauthKey(p));
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("status", user == null ? 0 : 1);
        if (user != null) {
            data.put("user", signIn(user));
        }
        return ok(data);
    }

    /**
     * openid, type, nickname, head, access_token, device, and username + password when an existing
     * account is bound → LoginData. Without them the bound user, else a new one, is signed in.
     */
    static String oauthBind(Map<String, String> p) {
        String key = oauthKey(p);
        Store.User user;
        if (!param(p, "username").isEmpty()) {
            user = checkPassword(param(p, "username"), param(p, "password"));
            for (Store.User other : Store.users.values()) {
                if (key.equals(other.oauth)) {
                    other.oauth = null;
                }
            }
        } else {
            user = Store.userByOauth(key);
            if (user == null) {
                user = Store.addUser("", null, param(p, "nickname"));
                user.head_ico = param(p, "head");
            }
        }
        user.oauth = key;
        return ok(signIn(user));
    }

    /**
     * uid, authcode, old_ps, ps → sets the password when old_ps matches.
     */
    static String changePassword(Map<String, String> p) {
        Store.User user = Backend.auth(p);
        if (!param(p, "old_ps").equals(user.password)) {
            throw fail(501, "原密码错误");
        }
        if (param(p, "ps").isEmpty()) {
            throw fail(400, "新密码不能为空");
        }
        user.password = param(p, "ps");
        user.updatetime = System.currentTimeMillis() / 1000;
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("msg", "修改成功");
        return ok(data);
    }

    private static Store.User checkPassword(String username, String password) {
        Store.User user = Store.userByName(username);
        if (user == null) {
            throw fail(500, "用户不存在");
        }
        if (!password.equals(user.password)) {
            throw fail(501, "密码错误");
        }
        return user;
    }

    private static String oauthKey(Map<String, String> p) {
        if (param(p, "type").isEmpty() || param(p, "openid").isEmpty()) {
            throw fail(400, "缺少第三方账号");
        }
        return param(p, "type") + ":" + param(p, "openid");
    }

    /**
     * Issues a new authcode and fills in the coupon total the login data carries.
     */
    private static Store.User signIn(Store.User user) {
        user.authcode = UUID.randomUUID().toString().replace("-", "");
        user.coupon = 0;
        for (Store.Coupon coupon : Store.usableCoupons(user.id)) {
            user.coupon += coupon.cost;
        }
        return user;
    }
}
