/*
 * Sends signed POST requests to the app's HTTP API and holds the endpoint addresses those requests
 * target. A caller passes an ApiUrls constant, a parameter map and a string callback to post. post
 * adds a sign entry computed by SignUtils from that map and logs the full query as one debug line.
 * It then copies every entry into an xUtils body-parameter object and hands it to a single shared
 * HttpUtils instance. The response arrives only through the callback, so post returns before the
 * request finishes.
 */
package app.api;

import app.ui.SignUtils;
import app.ui.LogUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络通讯 Client
 */
public class ApiClient {

    /**
     * xUtils http 请求对象
     */
    private static HttpUtils http = new HttpUtils();

    private static String deviceParam = "device";
    private static String deviceType = "1";


    private static String versionParam = "version";
    private static String apiVersion = "4.1.0";

    /**
     * 请求方法
     */
    private static HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;

    /**
     * 网络请求 - POST
     */
    public static void post(String uri,
                            HashMap<String, String> params,
                            RequestCallBack<String> callback) {
        // 构造 sign 加密源串
        String sign = SignUtils.buildSignSource(params);
        // 加入 sign 参数
        params.put("sign", sign);
        // Logging comes after the put, so the printed query includes the sign value. params is the
        // caller's own map, so the sign entry is still in it after post returns, and a map reused
        // for a second post already carries a sign entry when it reaches SignUtils.
        logRequestUri(uri, params);
        // 封装请求参
        RequestParams rp = toRequestParams(params);
        // 执行请求
        http.send(httpMethod, uri, rp, callback);
    }

    /**
     * 封装请求参数到 xUtils 请求对象
     */
    private static RequestParams toRequestParams(HashMap<String, String> params) {
        // Each map entry becomes a form body parameter. HashMap iteration order is unspecified, so
        // body order may differ from insertion order. An empty map would give a request with no
        // body parameters, but post never passes one because sign is always added first.
        RequestParams rp = new RequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            rp.addBodyParameter(entry.getKey(), entry.getValue());
        }
        return rp;
    }

    /**
     * 打印请求参数
     */
    private static void logRequestUri(String uri, HashMap<String, String> params) {
        // Builds a uri?key=value&... string purely for the debug log, with values appended
        // unencoded.
        StringBuilder sb = new StringBuilder(uri + "?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            sb.append(key).append("=").append(val).append("&");
        }
        // Dropping the last character removes the trailing '&'. For example, uri u with {a=1,
        // sign=s} builds u?a=1&sign=s& and logs u?a=1&sign=s, with entry order following the
        // HashMap. With an empty map the dropped character would be the '?' instead.
        LogUtils.logDebug("request uri: " + sb.substring(0, sb.length() - 1));
    }

    /**
     * 接口 URL 地址列表
     */
    public interface ApiUrls {

        /**
         * 添加评价
         */
        public final static String commentAddUrl = "https://api.tripshop.example/v7/ucenter/comment/add";

        /**
         * Interface fields are implicitly public, static and final. Most entries sit under the /v7
         * path prefix, and those without it address a different, unprefixed path on the same host.
         */
        public final static String userInfoUrl = "https://api.tripshop.example/v7/ucenter/info/getinfo";

        /**
         * Unprefixed twin of addGuestsV7Url: the same ucenter/index/addGuests path without /v7, so
         * the two constants are not interchangeable.
         */
        public final static String addGuestsUrl = "https://api.tripshop.example/ucenter/index/addGuests";

        /**
         * 收藏接口
         */
        public final static String favoriteUrl = "https://api.tripshop.example/v7/ucenter/favorite";

        /**
         * 取订单
         */
        public final static String orderByIdUrl = "https://api.tripshop.example/v7/order/index/getById";

        /**
         * 添加收藏
         */
        public final static String sellerFavoriteAddUrl = "https://api.tripshop.example/seller/favorite/add";

        /**
         * 删除收藏
         */
        public final static String sellerFavoriteDelUrl = "https://api.tripshop.example/seller/favorite/del";

        /**
         * 取卖家
         */
        public final static String sellerByUuidUrl = "https://api.tripshop.example/v7/seller/index/getbyuuid";

        /**
         * 搜索接口
         */
        public final static String searchUrl = "https://api.tripshop.example/v7/index/search";

        /**
         * 取商品详情
         */
        public final static String productDetailUrl = "https://api.tripshop.example/v7/product/detail";

        /**
         * 取商品评论
         */
        public final static String productCommentsUrl = "https://api.tripshop.example/v7/product/detail/morecomment";

        /**
         * Shares the /v7/product prefix with the detail and comment endpoints above but targets
         * the goods path.
         */
        public final static String productGoodsUrl = "https://api.tripshop.example/v7/product/goods";

        /**
         * 提交 / 确认订单
         */
        public final static String orderSubmitUrl = "https://api.tripshop.example/v7/order/index/submit";

        /**
         * Unprefixed pay/default path; payUrl and payShowUrl are separate /v7 endpoints.
         */
        public final static String orderPayDefaultUrl = "https://api.tripshop.example/order/pay/default";

        public final static String payUrl = "https://api.tripshop.example/v7/pay";

        /**
         * 主页信息
         */
        public final static String indexUrl = "https://api.tripshop.example/v7/index";

        public final static String depCitysUrl = "https://api.tripshop.example/v7/index/getDepCitys";

        public final static String filterUrl = "https://api.tripshop.example/v7/index/filter";

        public final static String topCitiesUrl = "https://api.tripshop.example/v7/tools/city/gettopcity";

        public final static String checkCityUrl = "https://api.tripshop.example/v7/tools/city/checkcity";

        public final static String myCityListUrl = "https://api.tripshop.example/v7/tools/index/getmylist";

        public final static String saveStepOneUrl = "https://api.tripshop.example/v7/tools/index/saveStepOne";

        public final static String cityListDetailUrl = "https://api.tripshop.example/v7/tools/index/getlistdetail";

        public final static String saveStepTwoUrl = "https://api.tripshop.example/v7/tools/index/saveStepTwo";

        public final static String deleteCityUrl = "https://api.tripshop.example/v7/tools/index/deletecity";

        public final static String likeCityUrl = "https://api.tripshop.example/v7/tools/index/likecity";

        /**
         * Bare host with no path. Every other constant here begins with this same string, so it
         * can prefix paths not listed here.
         */
        public final static String baseUrl = "https://api.tripshop.example";
        /**
         * 取城市列表
         */
        public final static String cityListUrl = "https://api.tripshop.example/v7/tools/city/getcitylist";

        /**
         * oauthBindUrl below extends this same path with /bind.
         */
        public final static String oauthUrl = "https://api.tripshop.example/login/oauth";

        public final static String oauthBindUrl = "https://api.tripshop.example/login/oauth/bind";

        public final static String customMadeSubmitUrl = "https://api.tripshop.example/v7/ucenter/custommade/submit";

        public final static String customMadeUrl = "https://api.tripshop.example/v7/ucenter/custommade";

        public final static String filterTypesUrl = "https://api.tripshop.example/v7/index/filterTypes";
        /**
         * 增加客户资料
         */
        public final static String addGuestsV7Url = "https://api.tripshop.example/v7/ucenter/index/addGuests";

        /**
         * Shares the /v7 ucenter/index prefix with addGuestsV7Url and delGuestsUrl.
         * ucenterGetGuestsUrl further down is the unprefixed getGuests path.
         */
        public final static String getGuestsUrl = "https://api.tripshop.example/v7/ucenter/index/getGuests";

        public final static String delGuestsUrl = "https://api.tripshop.example/v7/ucenter/index/delGuests";

        public final static String feedbackUrl = "https://api.tripshop.example/v7/ucenter/index/feedback";

        public final static String payShowUrl = "https://api.tripshop.example/v7/order/pay/show";

        /**
         * 登陆接口
         */
        public final static String loginUrl = "https://api.tripshop.example/login/index";
        /**
         * 注册
         */
        public final static String registerUrl = "https://api.tripshop.example/login/index/register";

        public final static String cityDetailUrl = "https://api.tripshop.example/v7/tools/city/getdetail";

        public final static String areaListUrl = "https://api.tripshop.example/v7/tools/city/getAreaList";

        public final static String upPsUrl = "https://api.tripshop.example/ucenter/index/upps";

        /**
         * 获取个人基本信息
         */
        public final static String userDetailUrl = "https://api.tripshop.example/v7/ucenter/info/getDetailInfo";

        /**
         * 更新个人资料
         */
        public final static String updateInfoUrl = "https://api.tripshop.example/v7/ucenter/info/upinfo";

        /**
         * 获取地址列表
         */
        public final static String addressListUrl = "https://api.tripshop.example/v7/ucenter/address/getList";

        /**
         * 删除地址
         */
        public final static String addressDeleteUrl = "https://api.tripshop.example/v7/ucenter/address/del";

        /**
         * 取地址详情
         */
        public final static String addressInfoUrl = "https://api.tripshop.example/v7/ucenter/address/getInfo";

        /**
         * 添加编辑地址
         */
        public final static String addressSaveUrl = "https://api.tripshop.example/v7/ucenter/address/save";

        /**
         * 取卖家列表
         */
        public final static String sellerListUrl = "https://api.tripshop.example/v7/seller/index/sellerlist";

        /**
         * 取卖家详情
         */
        public final static String sellerDetailUrl = "https://api.tripshop.example/v7/seller/index/sellerdetail";

        /**
         * 加载卖家评价
         */
        public final static String sellerCommentsUrl = "https://api.tripshop.example/v7/seller/index/morecomment";

        /**
         * 发现目的地列表
         */
        public final static String destListUrl = "https://api.tripshop.example/v7/dest/index/clist";

        /**
         * 发现国家
         */
        public final static String countriesUrl = "https://api.tripshop.example/v7/dest/index/countrys";

        /**
         * 发现默认页
         */
        public final static String destDefaultUrl = "https://api.tripshop.example/v7/dest/index/default";

        /**
         * 订单列表
         */
        public final static String ordersByUidUrl = "https://api.tripshop.example/v7/order/index/getByUid";

        /**
         * 省券列表
         */
        public final static String couponUrl = "https://api.tripshop.example/v7/ucenter/coupon/getcoupon";

        /**
         * 可用优惠券
         */
        public final static String availCouponUrl = "https://api.tripshop.example/ucenter/coupon/getAvailCoupon";

        /**
         * 获取客人列表
         */
        public final static String ucenterGetGuestsUrl = "https://api.tripshop.example/ucenter/index/getGuests";

        /**
         * 删除收藏
         */
        public final static String deleteFavoriteUrl = "https://api.tripshop.example/v7/ucenter/favorite/delfavor";

        /**
         * 上传头像
         */
        public final static String uploadAvatarUrl = "https://api.tripshop.example/ucenter/index/uploadHeadphoto";

        public final static String systemMsgUrl = "https://api.tripshop.example/v7/ucenter/msg/getsystem";

        /**
         * Lacks the /v7 prefix that systemMsgUrl uses, although both sit under ucenter/msg.
         */
        public final static String msgDetailUrl = "https://api.tripshop.example/ucenter/msg/getDetailById";
    }

}
