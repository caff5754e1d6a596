/*
 * Holds the base address of the API server and the request path for looking up a contact's basic
 * member information.
 */
package com.mivaro.mobile;

public class Common {


    /** 请求主机，服务器站点 */
    public static String REQUEST_HOST_URL = "http://api-host.example";

    /*** qry record */
    public static final String ACTION_QRY_CONTACT = "/snfs-member/member/baseinfo/get";


}
