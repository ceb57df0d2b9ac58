/*
 * Common fields shared by the response classes that extend it.
 */
package com.almevia.base;

public class BaseResponse {
    public long time;
    public String sign;
    public int error_code;
    public String result;
}
