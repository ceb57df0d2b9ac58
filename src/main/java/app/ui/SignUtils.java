/*
 * Produces and checks MD5 request and response signatures. buildSignSource flattens outgoing
 * parameters into a key-sorted query string. verifySign rebuilds a canonical string from a
 * response's data field through buildSignPayload and the recursive buildParamString. These turn
 * nested objects and arrays into key=value text, map true and false to 1 and 0, and drop empty,
 * null and reserved entries. In both directions a fixed suffix is appended before hashing with
 * md5, and the lowercase hex digest is what gets compared or sent.
 */
package app.ui;

import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Sign processor.
 */
public class SignUtils {
    /**
     * 对需要签名的参数进行签名处理
     */
    public static String buildSignSource(HashMap<String, String> paramsHashMap) {
        String srcStr = "";
        if (paramsHashMap != null && paramsHashMap.size() > 0) {
            // The TreeMap orders keys by natural String order, so the output does not depend on
            // HashMap order; a null key would make the TreeMap constructor throw.
            TreeMap<String, String> treeSortMap = new TreeMap<String, String>(paramsHashMap);
            StringBuffer sbuf = new StringBuffer();
            Set<Entry<String, String>> entrySet = treeSortMap.entrySet();
            String key = "";
            String value = "";
            for (Entry<String, String> entry : entrySet) {
                key = entry.getKey();
                value = entry.getValue();
                // Reserved keys are never signed, and neither are null or empty values. Example:
                // {b=2, a=1, sign=x, c=} gives "a=1&b=2" before the suffix.
                if ("sign".equals(key) || "sign_type".equals(key) || "action".equals(key) || "_request".equals(key) || "authcode".equals(key)) {
                    continue;
                } else if (!TextUtils.isEmpty(value)) {
                    sbuf.append(key + "=" + value + "&");
                }
            }
            // Removes the trailing & left by the last kept entry; the check is needed because
            // every entry may have been skipped.
            if (sbuf.length() > 0) {
                sbuf.deleteCharAt(sbuf.length() - 1);
            }
            srcStr = sbuf.toString() + "YOUR_SIGN_SECRET";
            srcStr = md5(srcStr);
        } else {
            // A null or empty map still yields a signature: the digest of the suffix alone.
            srcStr = md5("YOUR_SIGN_SECRET");
        }
        return srcStr;
    }

    /**
     *
     * 验证签名.
     */
    public static boolean verifySign(String responseResult) {
        if (!TextUtils.isEmpty(responseResult)) {
            try {
                // A missing data or sign field throws JSONException, which is caught below, so
                // verification fails with false.
                JSONObject jsonObject = new JSONObject(responseResult);
                String dataResult = new String(jsonObject.getString("data"));
                if (!TextUtils.isEmpty(dataResult)) {
                    String targetSign = buildSignPayload(dataResult) + "YOUR_SIGN_SECRET";
                    targetSign = md5(targetSign);
                    // An empty sign field fails verification; otherwise the match must be exact,
                    // including lowercase hex.
                    if (!TextUtils.isEmpty(jsonObject.getString("sign"))) {
                        // The computed signature is logged at info level under the tag "demoapp".
                        Log.i("demoapp", targetSign.toString());
                        if (targetSign.equals(jsonObject.getString("sign"))) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 构建加签的参数字符串
     */
    private static String buildSignPayload(String dataResult) throws JSONException {
        // The result stays empty when every entry is skipped; that string plus the suffix is then
        // hashed.
        String paramsStr = "";
        try {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            StringBuffer objectParams = new StringBuffer();
            StringBuffer objectItems = new StringBuffer();
            StringBuffer valueItems = new StringBuffer();
            // Only the first and last chars decide the branch. An array keeps element order, while
            // an object's keys are sorted later.
            if (isArrayJson(dataResult)) {
                // 如果是JSONArray
                JSONArray jsonArray = new JSONArray(dataResult);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String k = jsonArray.getString(i);
                    // Here the element values themselves are compared with the reserved names and
                    // skipped on a match, as are empty and "null" elements.
                    if ("sign".equals(k) || "sign_type".equals(k) || "action".equals(k) || "_request".equals(k) || "authcode".equals(k)) {
                        continue;
                    } else if (TextUtils.isEmpty(k) || "null".equals(k)) {
                        continue;
                    } else {
                        // Boolean text is turned into 1 or 0 before the type checks, at every
                        // level of nesting.
                        if ("true".equals(k)) {
                            k = "1";
                        } else if ("false".equals(k)) {
                            k = "0";
                        }
                        if (isObjectJson(k)) {
                            // 如果是JSONObject
                            objectParams.append(buildParamString(k, false));
                            // Array entries are keyed by their index as text, and the
                            // LinkedHashMap keeps them in index order, so index 10 stays after 9.
                            linkedHashMap.put(String.valueOf(i), objectParams.toString());
                            objectParams.delete(0, objectParams.length());
                        } else if (isArrayJson(k)) {
                            // 如果是JSONArray
                            JSONArray innerArray = new JSONArray(k);
                            for (int j = 0; j < innerArray.length(); j++) {
                                String innerItem = innerArray.getString(j);
                                if (isObjectJson(innerItem)) {
                                    // 如果是JSONObject
                                    objectItems.append(j + "=" + buildParamString(innerItem, true));
                                    linkedHashMap.put(String.valueOf(i), objectItems.toString());
                                } else if (!TextUtils.isEmpty(innerItem)) {
                                    if ("true".equals(innerItem)) {
                                        innerItem = "1";
                                    } else if ("false".equals(innerItem)) {
                                        innerItem = "0";
                                    }
                                    valueItems.append(j + "=" + innerItem + "&");
                                }
                            }
                            // Cleared per element so nested items never carry over into the next
                            // index.
                            objectItems.delete(0, objectItems.length());
                            if (valueItems.length() > 0) {
                                valueItems.deleteCharAt(valueItems.length() - 1);
                                linkedHashMap.put(String.valueOf(i), valueItems.toString());
                                valueItems.delete(0, valueItems.length());
                            }
                        } else {
                            // Scalar elements are stored as their own text under the index key.
                            linkedHashMap.put(String.valueOf(i), k);
                        }
                    }
                }
                Set<Entry<String, String>> entrySet = linkedHashMap.entrySet();
                StringBuffer sbuf = new StringBuffer();
                String key = "";
                String value = "";
                for (Entry<String, String> entry : entrySet) {
                    key = entry.getKey();
                    value = entry.getValue();
                    // Values that already end in & get no extra separator. Example: ["x","y"]
                    // gives "0=x&1=y".
                    if (value.endsWith("&")) {
                        sbuf.append(key + "=" + value);
                    } else {
                        sbuf.append(key + "=" + value + "&");
                    }
                }
                if (sbuf.length() == 0) {
                    paramsStr = "";
                } else {
                    // Drops the single trailing & added after the last entry.
                    paramsStr = sbuf.deleteCharAt(sbuf.length() - 1).toString();
                }
            } else {
                // 如果是JSONObject

                JSONObject jsonObject = new JSONObject(dataResult);
                Iterator<String> iterator = jsonObject.keys();
                String key = "";
                String value = "";
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // Each value is taken as text, so numbers, booleans, nested objects and arrays
                    // are all handled as strings from here on.
                    value = jsonObject.get(key).toString();
                    if ("sign".equals(key) || "sign_type".equals(key) || "action".equals(key) || "_request".equals(key) || "authcode".equals(key)) {
                        continue;
                    } else if (TextUtils.isEmpty(value) || "null".equals(value)) {
                        continue;
                    } else {
                        if ("true".equals(value)) {
                            value = "1";
                        } else if ("false".equals(value)) {
                            value = "0";
                        }
                        // objectItems is reset per key so items from an earlier array key do not
                        // leak in.
                        if (objectItems.length() > 0) {
                            objectItems.delete(0, objectItems.length());
                        }
                        if (isObjectJson(value)) {
                            // 如果value是JSONObject
                            objectParams.append(buildParamString(value, false));
                            linkedHashMap.put(key, objectParams.toString());
                            objectParams.delete(0, objectParams.length());
                            continue;
                        } else if (isArrayJson(value)) {
                            // 如果value是JSONArray
                            JSONArray jsonArray = new JSONArray(value);
                            // An empty array is still signed, as the key with an empty value,
                            // "key=".
                            if (jsonArray.length() == 0) {
                                linkedHashMap.put(key, "");
                                continue;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String k = jsonArray.getString(i);
                                if (isObjectJson(k)) {
                                    // 如果是JSONObject
                                    objectItems.append(i + "=" + buildParamString(k, true));
                                    // Stored after each object element, so the key holds all
                                    // object items seen so far.
                                    linkedHashMap.put(key, objectItems.toString());
                                } else if (!TextUtils.isEmpty(k)) {
                                    if ("true".equals(k)) {
                                        k = "1";
                                    } else if ("false".equals(k)) {
                                        k = "0";
                                    }
                                    valueItems.append(i + "=" + k + "&");
                                }
                            }
                            if (valueItems.length() > 0) {
                                valueItems.deleteCharAt(valueItems.length() - 1);
                                linkedHashMap.put(key, valueItems.toString());
                                valueItems.delete(0, valueItems.length());
                            }
                        } else {
                            linkedHashMap.put(key, value);
                        }
                    }
                }
                // Unlike the array branch, keys here are sorted in natural String order, so
                // uppercase sorts before lowercase and "10" before "2". Example:
                // {"b":2,"a":{"y":1,"x":"z"},"sign":"s"} gives "a=x=z&y=1&b=2".
                TreeMap<String, String> treeSortMap = new TreeMap<String, String>(linkedHashMap);
                Set<Entry<String, String>> entrySet = treeSortMap.entrySet();
                StringBuffer sbuf = new StringBuffer();
                for (Entry<String, String> entry : entrySet) {
                    key = entry.getKey();
                    value = entry.getValue();
                    if (value.endsWith("&")) {
                        sbuf.append(key + "=" + value);
                    } else {
                        sbuf.append(key + "=" + value + "&");
                    }
                }
                if (sbuf.length() == 0) {
                    paramsStr = "";
                } else {
                    paramsStr = sbuf.deleteCharAt(sbuf.length() - 1).toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Rethrown after printing, so verifySign treats an unparsable payload as a failed
            // check.
            throw e;
        }
        return paramsStr;
    }

    /**
     * Flattens one JSON object into sorted key=value pairs, recursing into nested objects and
     * expanding arrays into "i=value" items. With hasId true the trailing & is kept so the caller
     * can append more items directly; a parse failure returns the empty string instead of
     * throwing.
     */
    private static String buildParamString(String result, boolean hasId) {
        String paramsStr = "";
        try {
            HashMap<String, String> paramsHashMap = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject(result);
            Iterator<String> iterator = jsonObject.keys();
            StringBuffer objectParams = new StringBuffer();
            StringBuffer objectItems = new StringBuffer();
            StringBuffer valueItems = new StringBuffer();
            String key = "";
            String value = "";
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject.get(key).toString();
                if ("sign".equals(key) || "sign_type".equals(key) || "action".equals(key) || "_request".equals(key) || "authcode".equals(key)) {
                    continue;
                } else if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                    if ("true".equals(value)) {
                        value = "1";
                    } else if ("false".equals(value)) {
                        value = "0";
                    }
                    if (isObjectJson(value)) {
                        // 如果是JSONObject
                        objectParams.append(buildParamString(value, false));
                        paramsHashMap.put(key, objectParams.toString());
                        objectParams.delete(0, objectParams.length());
                        continue;
                    } else if (isArrayJson(value)) {
                        // 如果是JSONArray
                        JSONArray jsonArray = new JSONArray(value);
                        if (jsonArray.length() == 0) {
                            paramsHashMap.put(key, "");
                            continue;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Unlike buildSignPayload, array elements here are not checked for
                            // emptiness, so an empty element still yields "i=".
                            String k = jsonArray.getString(i);
                            if ("true".equals(k)) {
                                k = "1";
                            } else if ("false".equals(k)) {
                                k = "0";
                            }
                            if (isObjectJson(k)) {
                                // Object elements go to objectItems and scalars to valueItems,
                                // each item ending in &.
                                objectItems.append(i + "=" + buildParamString(k, false) + "&");
                            } else {
                                valueItems.append(i + "=" + k + "&");
                            }
                        }
                        if (objectItems.length() > 0) {
                            objectItems.deleteCharAt(objectItems.length() - 1);
                            paramsHashMap.put(key, objectItems.toString());
                            objectItems.delete(0, objectItems.length());
                        }
                        if (valueItems.length() > 0) {
                            valueItems.deleteCharAt(valueItems.length() - 1);
                            paramsHashMap.put(key, valueItems.toString());
                            valueItems.delete(0, valueItems.length());
                        }
                    } else {
                        paramsHashMap.put(key, value);
                    }
                }
            }
            // HashMap gives no order, so the TreeMap sort is what makes the output repeatable.
            TreeMap<String, String> treeSortMap = new TreeMap<String, String>(paramsHashMap);
            Set<Entry<String, String>> entrySet = treeSortMap.entrySet();
            StringBuffer sbuf = new StringBuffer();
            for (Entry<String, String> entry : entrySet) {
                sbuf.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            // The empty check also keeps deleteCharAt from running on an empty buffer.
            if (hasId || sbuf.length() == 0) {
                paramsStr = sbuf.toString();
            } else {
                paramsStr = sbuf.deleteCharAt(sbuf.length() - 1).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            paramsStr = "";
        }
        return paramsStr;
    }

    private static boolean isArrayJson(String str) {
        // Only the brackets are checked, not the content, so a plain string such as "[note]" is
        // sent on to JSON parsing.
        if (str != null && str.length() >= 2 && str.startsWith("[") && str.endsWith("]")) {
            return true;
        }
        return false;
    }

    private static boolean isObjectJson(String str) {
        if (str != null && str.length() >= 2 && str.startsWith("{") && str.endsWith("}")) {
            return true;
        }
        return false;
    }

    /**
     * Hashes the string and renders the 16-byte digest as hex.
     */
    public static String md5(String msg) {
        MessageDigest messageDigest;
        StringBuffer sBuffer = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("md5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] digest = messageDigest.digest(msg.getBytes());
            for (byte b : digest) {
                int num = b & 0xFF;
                String str = Integer.toHexString(num);
                // Pads single-digit bytes with a leading 0, so a successful digest always gives 32
                // lowercase hex chars.
                if (str.length() == 1) {
                    sBuffer.append("0");
                }
                sBuffer.append(str);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sBuffer.toString();
    }

}
