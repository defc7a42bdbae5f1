/*
 * Mutable static settings shared across the app, holding server base URLs and credential fields
 * that stay null until assigned at runtime.
 */
package com.braledor.tawasul_net.NetworkService;

public class ApiUtils {
    public static String BASE_URL = "https://"+ "203.0.113.5" +"/";
    public static String BASE_URL_WATCH = "http://203.0.113.20:8096/";

    /**
     * Both copy BASE_URL once at class load, so reassigning BASE_URL later leaves them unchanged.
     */
    public static String BASE_URL_IN = BASE_URL;
    public static String BASE_URL_OUT = BASE_URL;

    public static String USERNAME;
    public static String PASSWORD;
    public static String KEY;
    public static String PAYLOAD;
    public static long PORT=24;
    public static String RECIER_PACKAGE = "com.braledor.tawasul_net";
    public static String GET_PACKAGE(){
        return RECIER_PACKAGE.replace(".","_");
    }

    public static String FAST_PASS = "FAST_PASS_PLACEHOLDER";

}
