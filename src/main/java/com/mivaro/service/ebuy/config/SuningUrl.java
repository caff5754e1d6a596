/*
 * Holds the base addresses of the shop's backend services as public static strings and fills them
 * in for one of three environments: pre, sit or prd. Callers invoke initEnvironment once at
 * startup. It picks one of the three private init methods, which overwrites every address field.
 * It then optionally rewrites the host of each http(s) address to the one given in the
 * "mivaro.server" system property. Until initEnvironment runs with a non-empty argument, almost
 * every address is the empty string, so code that builds requests from these fields depends on
 * that call having happened first.
 */
package com.mivaro.service.ebuy.config;

import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * url配置
 *
 * @description: 通过环境配置参数，切换各服务地址<br/>
 */
public class SuningUrl {

    /**
     * 预发环境：pre
     * 测试环境：sit
     * 生产环境：prd
     */
    public static String ENVIRONMENT = "prd";

    /**
     * The only address with a usable value before initEnvironment runs. initPrdUrl assigns the
     * same string again, so a later switch back to prd after pre or sit restores it.
     */
    public static String IMAGE_SUNING_CN = "http://image.mallcdn.example/";

    /**
     * This field and all the others below start as "" and stay empty until an init method assigns
     * them. The host override skips them while empty, because "" does not match the http(s)
     * pattern.
     */
    public static String PASSPORT_SUNING_COM = "";

    public static String PAYPASSPORT_SUNING_COM = "";

    public static String CART_M_SUNING_COM = "";

    public static String CART2_SUNING_COM = "";

    public static String AQ_SUNING_COM = "";

    public static String API_M_SUNING_COM = "";

    public static String VCS_SUNING_COM = "";

    public static String PRODUCT_M_SUNING_COM = "";

    public static String PRODUCT_SUNING_COM_RXG = "";

    public static String YUSHOU_SUNING_COM = "";

    public static String TUIJIAN_SUNING_COM = "";

    public static String WWW_SUNING_COM = "";

    public static String ZONE_SUNING_COM = "";

    public static String SNCFC_SUNING_COM = "";

    public static String CDOSS_SUNING_COM = "";

    public static String REVIEW_SUNING_COM = "";

    public static String M_SUNING_COM = "";

    public static String MOIS_SUNING_COM = "";

    public static String SHOP_M_SUNING_COM = "";

    public static String FAVORITE_SUNING_COM = "";

    public static String SMA_SUNING_COM = "";

    public static String SEARCH_SUNING_COM = "";

    public static String DS_SUNING_CN = "";

    public static String TH_SUNING_COM = "";

    public static String SALE_M_SUNING_COM = "";

    public static String CMS_API_SUNING_COM = "";

    public static String LIB_SUNING_COM = "";

    public static String MEMBER_SUNING_COM = "";

    public static String SHOPPING_SUNING_COM = "";

    public static String RES_M_SUNING_COM = "";

    public static String ASSSS_SUNING_COM = "";

    public static String M_PAI_SUNING_COM = "";

    public static String SHP_SUNING_COM = "";

    public static String CAIPIAO_SUNING_COM = "";

    public static String SSL_SUNING_COM = "";

    public static String SHOW_M_SUNING_COM = "";

    public static String ICPS_SUNING_COM = "";

    public static String JU_M_SUNING_COM = "";

    public static String MPAY_SUNING_COM = "";

    public static String CART_SUNING_COM = "";

    public static String VIP_SUNING_COM = "";

    public static String TRACE_SUNING_COM = "";

    public static String SNBOOK_SUNING_COM = "";

    public static String REG_SUNING_COM = "";

    public static String IMAGE_SUNING_CN_EVA = "";

    public static String QUAN_SUNING_COM = "";

    /**
     * Paired with MPAY_SUNING_COM_PRD_HTTPS below. In prd both hold the same https address. In pre
     * and sit this one stays https while the PRD_HTTPS field is assigned an http address.
     */
    public static String MPAY_SUNING_COM_HTTPS = "";

    public static String MPAY_SUNING_COM_PRD_HTTPS = "";

    public static String T_SUNING_CN = "";

    public static String REVIEW_LOADIMAGE_SUNING_COM = "";

    public static String S_SUNING_COM = "";

    public static String MFS_SUNING_COM = "";

    public static String TALK_SUNING_COM = "";

    public static String RXF_SUNING_COM = "";

    public static String REC_SUNING_COM = "";

    public static String CPSS_SUNING_COM = "";

    public static String MY_SUNING_COM = "";

    /**
     * Unlike the other fields, this one holds a full resource path ending in mobileToken.json, not
     * a base ending in "/". The host override keeps that path and swaps only the scheme and host.
     */
    public static String mDetectUrl = "";

    public static String MESSAGE_SUNING_COM = "";

    public static String F_M_SUNING_COM = "";

    public static String PAS_SUNING_COM = "";

    public static String IPSERVICE_SUNING_COM = "";

    public static String VFAST_SUNING_COM = "";

    /**
     * Each init method gives this field the same host as VFAST_SUNING_COM, but with the http
     * scheme instead of https.
     */
    public static String HTTP_VFAST_SUNING_COM = "";

    public static String MY_API_SUNING_COM = "";

    public static String ORDER_SUNING_COM = "";

    public static String PCSS_LABELSUNING_CN = "";

    public static String LUCKY_SUNING_COM = "";

    public static String C_M_SUNING_COM = "";

    public static String PRODUCT_SUNING_COM = "";

    public static String FCT_SUNING_COM = "";

    public static String ACT_SUNING_COM = "";

    public static String M_ZC_SUNING_COM = "";

    public static String SHOPSEARCH_SUNING_COM = "";

    public static String MPCS_SUNING_COM = "";

    public static String M_HCP_SUNING_COM = "";

    public static String SERVE_M_SUNING_COM = "";

    public static String HX_SUNING_COM = "";

    public static String API_CLOUDPLAY_PPTV_COM = "";

    public static String NMQS_SUNING_COM = "";

    /**
     * 初始化环境
     *
     * @param enverment
     */
    public static void initEnvironment(String enverment) {
        // A null or empty argument returns before anything changes. ENVIRONMENT keeps its previous
        // value, every address keeps whatever it held, and the host override is not applied.
        if (TextUtils.isEmpty(enverment)) {
            return;
        }
        // The argument is stored before it is compared. The comparisons below are case-sensitive,
        // so "PRE" or "Sit" fall through to the prd branch, and ENVIRONMENT is then reset to
        // "prd".
        ENVIRONMENT = enverment;
        if (ENVIRONMENT.equals("pre")) {
            // Each init method assigns the full set of address fields, so whatever an earlier call
            // set is replaced, not merged.
            initPreUrl();
        } else if (ENVIRONMENT.equals("sit")) {
            initSitUrl();
        } else {
            // 其余取值均按生产环境处理
            ENVIRONMENT = "prd";
            // After this branch, ENVIRONMENT always holds exactly "pre", "sit" or "prd", whatever
            // string was passed in.
            initPrdUrl();
        }
        // 主机设置 mivaro.server：各地址保留原路径，主机换成设置中的主机
        String server = System.getProperty("mivaro.server");
        // The loop must run after the init call above, because the init methods reassign every
        // field and would undo the rewrite. getFields() returns the public fields of this class,
        // ENVIRONMENT included. ENVIRONMENT is left unchanged because its value never matches the
        // http(s) pattern. A second initEnvironment call re-runs the init method and then applies
        // the property as it is at that moment.
        for (Field field : SuningUrl.class.getFields()) {
            try {
                if (!TextUtils.isEmpty(server) && String.valueOf(field.get(null)).matches("https?://.*")) {
                    field.set(null, ((String) field.get(null)).replaceFirst("^https?://[^/]+", "http://" + server));
                }
            } catch (IllegalAccessException e) {
                // the fields are public
            }
        }
    }

    /**
     * 当前不做任何处理
     */
    public static void switchToHttps() {
    }

    /**
     * 当前不做任何处理
     */
    public static void resetToHttp() {
    }

    /**
     * 将http置成https
     *
     * @param input http地址
     * @return https地址
     */
    private static String switchToHttps(String input) {
        // A null or empty input is returned unchanged.
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // An address that already starts with "https:" is returned as is, so calling this twice
        // does not produce "httpss".
        if (input.startsWith("https:")) {
            return input;
        }
        return input.replace("http", "https");
    }

    /**
     * 将https置成http
     *
     * @param input https地址
     * @return http地址
     */
    private static String resetToHttp(String input) {
        // A null or empty input is returned unchanged.
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // An address that already starts with "http:" is returned as is. That check comes first,
        // so an http address is never scanned for "https".
        if (input.startsWith("http:")) {
            return input;
        }
        return input.replace("https", "http");
    }

    /**
     * 初始化生产环境地址
     */
    private static void initPrdUrl() {

        // Production values. Most are plain http bases ending in "/". Only PASSPORT, AQ, SSL, REG,
        // MPAY_SUNING_COM_HTTPS, MPAY_SUNING_COM_PRD_HTTPS, RXF and VFAST use https here.
        HX_SUNING_COM = "http://hx.mall.example/";

        SERVE_M_SUNING_COM = "http://serve.m.mall.example/";

        M_HCP_SUNING_COM = "http://m.hcp.mall.example/";

        PAYPASSPORT_SUNING_COM = "http://paypassport.mall.example/";

        // PASSPORT_SUNING_COM is https in all three environments, so code that reads it gets the
        // secure scheme unless the mivaro.server override rewrites it to http.
        PASSPORT_SUNING_COM = "https://passport.mall.example/";

        CART_M_SUNING_COM = "http://cart.m.mall.example/";

        CART2_SUNING_COM = "http://cart2.mall.example/";

        AQ_SUNING_COM = "https://aq.mall.example/";

        API_M_SUNING_COM = "http://api.m.mall.example/";

        VCS_SUNING_COM = "http://vcs.mall.example/";

        PRODUCT_M_SUNING_COM = "http://product.m.mall.example/";

        // In prd and pre this field has the same value as PRODUCT_M_SUNING_COM. In sit it points
        // to a different host, so the two are not interchangeable across environments.
        PRODUCT_SUNING_COM_RXG = "http://product.m.mall.example/";

        YUSHOU_SUNING_COM = "http://yushou.mall.example/";

        TUIJIAN_SUNING_COM = "http://tuijian.mall.example/";

        WWW_SUNING_COM = "http://www.mall.example/";

        ZONE_SUNING_COM = "http://zone.mall.example/";

        SNCFC_SUNING_COM = "http://sncfc.mall.example/";

        CDOSS_SUNING_COM = "http://cdoss.mall.example/";

        REVIEW_SUNING_COM = "http://review.mall.example/";

        M_SUNING_COM = "http://m.mall.example/";

        MOIS_SUNING_COM = "http://mois.mall.example/";

        // One of the few bases that carries a path segment, "app/". The host override keeps that
        // segment.
        SHOP_M_SUNING_COM = "http://shop.m.mall.example/app/";

        FAVORITE_SUNING_COM = "http://favorite.mall.example/";

        SMA_SUNING_COM = "http://sma.mall.example/";

        SEARCH_SUNING_COM = "http://search.mall.example/";

        DS_SUNING_CN = "http://ds.mallcdn.example/";

        TH_SUNING_COM = "http://th.mall.example/";

        SALE_M_SUNING_COM = "http://sale.m.mall.example/";

        // CMS_API_SUNING_COM and LIB_SUNING_COM get the same address in every environment.
        CMS_API_SUNING_COM = "http://lib.mall.example/";

        LIB_SUNING_COM = "http://lib.mall.example/";

        MEMBER_SUNING_COM = "http://member.mall.example/";

        SHOPPING_SUNING_COM = "http://shopping.mall.example/";

        RES_M_SUNING_COM = "http://res.m.mall.example/";

        ASSSS_SUNING_COM = "http://assss.mall.example/";

        M_PAI_SUNING_COM = "http://m.pai.mall.example/";

        SHP_SUNING_COM = "http://2.mall.example/";

        CAIPIAO_SUNING_COM = "http://caipiao.mall.example/";

        SSL_SUNING_COM = "https://ssl.mall.example/";

        SHOW_M_SUNING_COM = "http://show.m.mall.example/";

        ICPS_SUNING_COM = "http://icps.mall.example/";

        JU_M_SUNING_COM = "http://ju.m.mall.example/";

        MPAY_SUNING_COM = "http://mpay.mall.example/";

        SSL_SUNING_COM = "https://ssl.mall.example/";

        CART_SUNING_COM = "http://cart.mall.example/";

        VIP_SUNING_COM = "http://vip.mall.example/";

        // Re-assigning the field's initial value matters because initPreUrl and initSitUrl
        // overwrite it with a staging host.
        IMAGE_SUNING_CN = "http://image.mallcdn.example/";

        TRACE_SUNING_COM = "http://trace.mall.example/";

        SNBOOK_SUNING_COM = "http://snbook.mall.example/";

        IMAGE_SUNING_CN_EVA = "http://image.mallcdn.example/";

        REG_SUNING_COM = "https://reg.mall.example/";

        T_SUNING_CN = "http://t.mallcdn.example/";

        QUAN_SUNING_COM = "http://quan.mall.example/";

        REVIEW_LOADIMAGE_SUNING_COM = "http://review.loadimage.mall.example/";

        MPAY_SUNING_COM_HTTPS = "https://mpay.mall.example/";

        // In prd, MPAY_SUNING_COM_HTTPS and MPAY_SUNING_COM_PRD_HTTPS hold the same https address.
        MPAY_SUNING_COM_PRD_HTTPS = "https://mpay.mall.example/";

        S_SUNING_COM = "http://s.mall.example/";

        MFS_SUNING_COM = "http://mfs.mall.example/";

        TALK_SUNING_COM = "http://talk.mall.example/";

        RXF_SUNING_COM = "https://rxf.mall.example/";

        REC_SUNING_COM = "http://rec.mall.example/";

        CPSS_SUNING_COM = "http://cpss.mall.example/";

        MY_SUNING_COM = "http://my.mall.example/";

        // In prd, MY_API_SUNING_COM has its own host, separate from MY_SUNING_COM. In pre and sit
        // both fields get the same address.
        MY_API_SUNING_COM = "http://myapi.mall.example/";

        // The full detect endpoint, path included, not a base to append to.
        mDetectUrl = "http://dt.mall.example/detect/dt/mobileToken.json";

        MESSAGE_SUNING_COM = "http://message.mall.example/";

        F_M_SUNING_COM = "http://f.m.mall.example/";

        PAS_SUNING_COM = "http://pas.mall.example/";

        IPSERVICE_SUNING_COM = "http://ipservice.mall.example/";

        // VFAST_SUNING_COM and HTTP_VFAST_SUNING_COM share a host and differ only in scheme. The
        // same holds in pre and sit.
        VFAST_SUNING_COM = "https://vfast.mall.example/";

        HTTP_VFAST_SUNING_COM = "http://vfast.mall.example/";

        ORDER_SUNING_COM = "http://order.mall.example/";

        PCSS_LABELSUNING_CN = "http://pcss.label.mallcdn.example/";

        LUCKY_SUNING_COM = "http://lucky.mall.example/";

        C_M_SUNING_COM = "http://c.m.mall.example/";

        PRODUCT_SUNING_COM = "http://product.mall.example/";

        FCT_SUNING_COM = "http://fct.mall.example/";

        ACT_SUNING_COM = "http://act.mall.example/";

        M_ZC_SUNING_COM = "http://m.zc.mall.example/";

        SHOPSEARCH_SUNING_COM = "http://shopsearch.mall.example/";

        MPCS_SUNING_COM = "http://mpcs.mall.example/";

        // This address is identical in all three init methods, so an environment switch leaves it
        // unchanged. Only the host override can change it.
        API_CLOUDPLAY_PPTV_COM = "http://api.cloudplay.pptv.com/";

        // Last assignment of the prd set. A field added to the class needs a matching line here
        // and in the other two init methods, or it keeps the value from an earlier environment.
        NMQS_SUNING_COM = "http://nmqs.mall.example/";
    }

    /**
     * 初始化预发环境地址
     */
    private static void initPreUrl() {

        // Pre-release values. Most reuse the prd scheme for each field and switch to staging
        // hosts. A few fields hold bare addresses instead of host names.
        HX_SUNING_COM = "http://ecspre.mallstage.example/";

        SERVE_M_SUNING_COM = "http://servepre.m.mallstage.example/";

        M_HCP_SUNING_COM = "http://hcppre.mallstage.example/";

        PAYPASSPORT_SUNING_COM = "http://prepaypassport.mallstage.example/";

        PASSPORT_SUNING_COM = "https://passportpre.mallstage.example/";

        CART_M_SUNING_COM = "http://cart.mpre.mallstage.example/";

        CART2_SUNING_COM = "http://cart2pre.mallstage.example/";

        AQ_SUNING_COM = "https://aqpre.mallstage.example/";

        API_M_SUNING_COM = "http://mpre.mallstage.example/";

        VCS_SUNING_COM = "http://vcspre.mallstage.example/";

        PRODUCT_M_SUNING_COM = "http://product.mpre.mallstage.example/";

        PRODUCT_SUNING_COM_RXG = "http://product.mpre.mallstage.example/";

        YUSHOU_SUNING_COM = "http://yushoupre1.mallstage.example/";

        TUIJIAN_SUNING_COM = "http://tuijianpre.mallstage.example/";

        WWW_SUNING_COM = "http://b2cpre.mallstage.example/";

        ZONE_SUNING_COM = "http://zonepre.mallstage.example/";

        SNCFC_SUNING_COM = "http://sncfcpre.mallstage.example/";

        CDOSS_SUNING_COM = "http://cdosspre.mallstage.example/";

        REVIEW_SUNING_COM = "http://reviewpre.mallstage.example/";

        M_SUNING_COM = "http://mpre.mallstage.example/";

        MOIS_SUNING_COM = "http://moispre.mallstage.example/";

        SHOP_M_SUNING_COM = "http://shop.mpre.mallstage.example/app/";

        FAVORITE_SUNING_COM = "http://favoritepre.mallstage.example/";

        SMA_SUNING_COM = "http://smapre.mallstage.example/";

        SEARCH_SUNING_COM = "http://searchpre.mallstage.example/";

        DS_SUNING_CN = "http://dspre.mallstage.example/";

        TH_SUNING_COM = "http://apscorepre.mallstage.example/";

        SALE_M_SUNING_COM = "http://sale.mpre.mallstage.example/";

        CMS_API_SUNING_COM = "http://libpre.mallstage.example/";

        LIB_SUNING_COM = "http://libpre.mallstage.example/";

        MEMBER_SUNING_COM = "http://memberpre.mallstage.example/";

        SHOPPING_SUNING_COM = "http://shoppingpre.mallstage.example/";

        RES_M_SUNING_COM = "http://res.mpre.mallstage.example/";

        ASSSS_SUNING_COM = "http://asssspre.mallstage.example/";

        M_PAI_SUNING_COM = "http://m.paipre.mallstage.example/";

        SHP_SUNING_COM = "http://shppre.mallstage.example/";

        CAIPIAO_SUNING_COM = "http://caipiaosit.mallstage.example/";

        SSL_SUNING_COM = "https://sslpre.mallstage.example/";

        SHOW_M_SUNING_COM = "http://show.mpre.mallstage.example/";

        ICPS_SUNING_COM = "http://icpspre.mallstage.example/";

        JU_M_SUNING_COM = "http://jupre.m.mallstage.example/";

        MPAY_SUNING_COM = "http://mpaypre.mallstage.example/";

        SSL_SUNING_COM = "https://sslpre.mallstage.example/";

        CART_SUNING_COM = "http://cartpre.mallstage.example/";

        VIP_SUNING_COM = "http://vippre.mallstage.example/";

        // The pre and sit methods assign the same image host.
        IMAGE_SUNING_CN = "http://uimgpre.mallstage.example/";

        SNBOOK_SUNING_COM = "http://snbookpre.mallstage.example/";

        TRACE_SUNING_COM = "http://tracepre.mallstage.example/";

        IMAGE_SUNING_CN_EVA = "http://10.19.95.100/";

        REG_SUNING_COM = "https://regpre.mallstage.example/";

        T_SUNING_CN = "http://tpre.mallstage.example/";

        QUAN_SUNING_COM = "http://quanpre.mallstage.example/";

        REVIEW_LOADIMAGE_SUNING_COM = "http://reviewpre.loadimage.mallstage.example/";

        MPAY_SUNING_COM_HTTPS = "https://mpaypre.mallstage.example/";

        // Unlike prd, this field is assigned an http address in pre, while MPAY_SUNING_COM_HTTPS
        // above stays https.
        MPAY_SUNING_COM_PRD_HTTPS = "http://mpaypre.mallstage.example/";

        S_SUNING_COM = "http://spre.mallstage.example/";

        MFS_SUNING_COM = "http://mfspre.mallstage.example/";

        TALK_SUNING_COM = "http://talkpre.mallstage.example/";

        RXF_SUNING_COM = "https://rxfpre.mallstage.example/";

        REC_SUNING_COM = "http://recpre.mallstage.example/";

        CPSS_SUNING_COM = "http://cpsspre.mallstage.example/";

        MY_SUNING_COM = "http://mypre.mallstage.example/";

        // In pre, MY_SUNING_COM and MY_API_SUNING_COM share one address.
        MY_API_SUNING_COM = "http://mypre.mallstage.example/";

        mDetectUrl = "http://10.27.22.228/detect/dt/mobileToken.json";

        MESSAGE_SUNING_COM = "http://messagepre.mallstage.example/";

        F_M_SUNING_COM = "http://10.27.146.3/";

        PAS_SUNING_COM = "http://puapre.mallstage.example/";

        IPSERVICE_SUNING_COM = "http://ipservicepre.mallstage.example/";

        VFAST_SUNING_COM = "https://vfastpre.mallstage.example/";

        HTTP_VFAST_SUNING_COM = "http://vfastpre.mallstage.example/";

        ORDER_SUNING_COM = "http://orderpre.mallstage.example/";

        PCSS_LABELSUNING_CN = "http://pcsspre.service.mallstage.example/";

        LUCKY_SUNING_COM = "http://luckypre.mallstage.example/";

        C_M_SUNING_COM = "http://cpre.m.mallstage.example/";

        PRODUCT_SUNING_COM = "http://productpre.mallstage.example/";

        FCT_SUNING_COM = "http://fctpre.mallstage.example/";

        ACT_SUNING_COM = "http://actpre.mallstage.example/";

        M_ZC_SUNING_COM = "http://m.zcpre.mallstage.example/";

        SHOPSEARCH_SUNING_COM = "http://shopsearchpre.mallstage.example/";

        MPCS_SUNING_COM = "http://mpcspre.mallstage.example/";

        API_CLOUDPLAY_PPTV_COM = "http://api.cloudplay.pptv.com/";

        NMQS_SUNING_COM = "http://nmqspre.mallstage.example/";
    }

    /**
     * 初始化sit环境地址
     */
    private static void initSitUrl() {

        // SIT values. They follow the same field order and schemes as the pre set, except where
        // noted below.
        HX_SUNING_COM = "http://ecssit.mallstage.example/";

        SERVE_M_SUNING_COM = "http://servesit.m.mallstage.example/";

        M_HCP_SUNING_COM = "http://hcpsit.mallstage.example/";

        PAYPASSPORT_SUNING_COM = "http://sitpaypassport.mallstage.example/";

        PASSPORT_SUNING_COM = "https://passportsit.mallstage.example/";

        CART_M_SUNING_COM = "http://cart.msit.mallstage.example/";

        CART2_SUNING_COM = "http://cart2sit.mallstage.example/";

        AQ_SUNING_COM = "https://aqsit.mallstage.example/";

        API_M_SUNING_COM = "http://msit.mallstage.example/";

        // In sit, VCS_SUNING_COM is assigned the same pre host as initPreUrl gives it.
        VCS_SUNING_COM = "http://vcspre.mallstage.example/";

        PRODUCT_M_SUNING_COM = "http://product.msit.mallstage.example/";

        // In sit, this field differs from PRODUCT_M_SUNING_COM and has the same value as
        // PRODUCT_SUNING_COM.
        PRODUCT_SUNING_COM_RXG = "http://productsit.mallstage.example/";

        YUSHOU_SUNING_COM = "http://yushousit1.mallstage.example/";

        // A base with an explicit port. Under the host override the whole host:port part is
        // replaced, so this port does not survive.
        TUIJIAN_SUNING_COM = "http://10.19.90.232:9080/";

        WWW_SUNING_COM = "http://b2csit.mallstage.example/";

        ZONE_SUNING_COM = "http://zonesit.mallstage.example/";

        SNCFC_SUNING_COM = "http://sncfcsit.mallstage.example/";

        CDOSS_SUNING_COM = "http://cdosssit.mallstage.example/";

        REVIEW_SUNING_COM = "http://reviewsit.mallstage.example/";

        M_SUNING_COM = "http://msit.mallstage.example/";

        MOIS_SUNING_COM = "http://moissit.mallstage.example/";

        SHOP_M_SUNING_COM = "http://shop.msit.mallstage.example/app/";

        FAVORITE_SUNING_COM = "http://favoritesit.mallstage.example/";

        SMA_SUNING_COM = "http://smasit.mallstage.example/";

        SEARCH_SUNING_COM = "http://searchsit.mallstage.example/";

        DS_SUNING_CN = "http://dssit.mallstage.example/";

        TH_SUNING_COM = "http://apscoresit.mallstage.example/";

        SALE_M_SUNING_COM = "http://sale.msit.mallstage.example/";

        CMS_API_SUNING_COM = "http://libsit.mallstage.example/";

        LIB_SUNING_COM = "http://libsit.mallstage.example/";

        MEMBER_SUNING_COM = "http://membersit.mallstage.example/";

        SHOPPING_SUNING_COM = "http://shoppingsit.mallstage.example/";

        RES_M_SUNING_COM = "http://res.msit.mallstage.example/";

        ASSSS_SUNING_COM = "http://asssssit.mallstage.example/";

        M_PAI_SUNING_COM = "http://m.paisit.mallstage.example/";

        SHP_SUNING_COM = "http://shpsit.mallstage.example/";

        CAIPIAO_SUNING_COM = "http://caipiaosit.mallstage.example/";

        SSL_SUNING_COM = "https://sslsit.mallstage.example/";

        SHOW_M_SUNING_COM = "http://show.msit.mallstage.example/";

        ICPS_SUNING_COM = "http://icpssit.mallstage.example/";

        JU_M_SUNING_COM = "http://jusit.m.mallstage.example/";

        MPAY_SUNING_COM = "http://mpaysit.mallstage.example/";

        SSL_SUNING_COM = "https://sslsit.mallstage.example/";

        CART_SUNING_COM = "http://cartsit.mallstage.example/";

        VIP_SUNING_COM = "http://vipsit.mallstage.example/";

        // In sit, IMAGE_SUNING_CN gets the same image host as in pre.
        IMAGE_SUNING_CN = "http://uimgpre.mallstage.example/";

        SNBOOK_SUNING_COM = "http://snbooksit.mallstage.example/";

        TRACE_SUNING_COM = "http://tracesit.mallstage.example/";

        IMAGE_SUNING_CN_EVA = "http://10.19.95.100/";

        REG_SUNING_COM = "https://regsit.mallstage.example/";

        T_SUNING_CN = "http://tsit.mallstage.example/";

        QUAN_SUNING_COM = "http://quansit.mallstage.example/";

        REVIEW_LOADIMAGE_SUNING_COM = "http://reviewsit.loadimage.mallstage.example/";

        MPAY_SUNING_COM_HTTPS = "https://mpaysit.mallstage.example/";

        // As in pre, the PRD_HTTPS field is http in sit while MPAY_SUNING_COM_HTTPS is https.
        MPAY_SUNING_COM_PRD_HTTPS = "http://mpaysit.mallstage.example/";

        S_SUNING_COM = "http://ssit.mallstage.example/";

        MFS_SUNING_COM = "http://mfssit.mallstage.example/";

        TALK_SUNING_COM = "http://talksit.mallstage.example/";

        RXF_SUNING_COM = "https://rxfsit.mallstage.example/";

        REC_SUNING_COM = "http://recsit.mallstage.example/";

        CPSS_SUNING_COM = "http://cpsssit.mallstage.example/";

        MY_SUNING_COM = "http://mysit.mallstage.example/";

        MY_API_SUNING_COM = "http://mysit.mallstage.example/";

        mDetectUrl = "http://10.27.22.228/detect/dt/mobileToken.json";

        MESSAGE_SUNING_COM = "http://messagesit.mallstage.example/";

        F_M_SUNING_COM = "http://10.27.146.3/";

        PAS_SUNING_COM = "http://10.37.27.225/";

        // In sit, IPSERVICE_SUNING_COM gets the same pre host as initPreUrl assigns.
        IPSERVICE_SUNING_COM = "http://ipservicepre.mallstage.example/";

        VFAST_SUNING_COM = "https://vfastsit.mallstage.example/";

        HTTP_VFAST_SUNING_COM = "http://vfastsit.mallstage.example/";

        ORDER_SUNING_COM = "http://ordersit.mallstage.example/";

        PCSS_LABELSUNING_CN = "http://pcsssit.service.mallstage.example/";

        LUCKY_SUNING_COM = "http://luckysit.mallstage.example:8080/";

        C_M_SUNING_COM = "http://csit.m.mallstage.example/";

        PRODUCT_SUNING_COM = "http://productsit.mallstage.example/";

        FCT_SUNING_COM = "http://fctsit.mallstage.example/";

        ACT_SUNING_COM = "http://actsit.mallstage.example/";

        M_ZC_SUNING_COM = "http://m.zcsit.mallstage.example/";

        SHOPSEARCH_SUNING_COM = "http://shopsearchsit.mallstage.example/";

        MPCS_SUNING_COM = "http://mpcssit.mallstage.example/";

        API_CLOUDPLAY_PPTV_COM = "http://api.cloudplay.pptv.com/";

        // Last assignment of the sit set. Control then returns to initEnvironment, which applies
        // the optional host override.
        NMQS_SUNING_COM = "http://nmqssit.mallstage.example/";
    }
}
