/*
 * Wraps the app's HTTP calls. getUrl turns a RequestID, plus a city code for the per-city hosts,
 * into an endpoint address. The getData, getDatas and postData overloads send that address through
 * a new AsyncHttpClient, hand the body to ParseUtil.parse keyed by the same RequestID, and report
 * through one of two listener interfaces. IDataListener callbacks get a single object, or null on
 * failure; IData_Code_Listener callbacks also get the HTTP status and are parsed on failure too.
 * One GET overload can reuse parsed results through the shared ACache.cache, and
 * HttpGetThrowException is a separate blocking GET built on URLConnection.
 */
package com.belvetra.housekeeper.network;

import com.belvetra.housekeeper.entity.ImageInfo;
import com.belvetra.housekeeper.lib.io.IOTools;
import com.belvetra.housekeeper.parser.ACache;
import com.belvetra.housekeeper.parser.ParseUtil;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class Network {

    /**
     * Base addresses that getUrl puts in front of endpoint paths; each ends with a slash, so the
     * paths are appended without one.
     */
    private static String TEST_URL_six = "http://member.estatehub.example:8081/";
    private static String TEST_URL_three = "http://api.estatehub.example/";
    private static String TEST_URL_two = "http://test.api.quotenet.example/";
    private static String TEST_URL_four = "http://api.quotenet.example/";
    private static String TEST_URL_five = "http://api.assessnet.example/";
    private static String TEST_URL = "https://api.assessnet.example/";

    /**
     * Callback for the overloads that report only a result; those overloads pass null on a failed
     * request or a missing body, so implementations must check for null.
     */
    public interface IDataListener {
        void onAchieved(Object obj);
    }

    /**
     * Callback for the overloads that report the HTTP status along with the parsed body; it fires
     * on both success and failure.
     */
    public interface IData_Code_Listener {
        void onAchieved(int statusCode, Object obj);
    }

    /**
     * Names each endpoint: getUrl maps it to an address, and the same constant is passed to
     * ParseUtil.parse to decode the response.
     */
    public enum RequestID {
        quick_evaluate,
        /**
         * 用户信息获取
         */
        getuserinfo_php,
        /**
         * 城市列表
         */
        city_list,
        /**
         * 房产列表
         */
        search_list,
        /**
         * 房产对应的收集的字段
         */
        addressmore,

        /**
         * 房产列表（新）
         */
        search_list_new,

        /**
         * 地址列表
         */
        geo_search_list,
        /**
         * 获取Poi 地址列表
         */
        poi_search_list,
        /**
         * 待调整供给线影响评出的供给线列表
         */
        fyt_idata_supply_line,

        /**
         * 添加样本
         */
        add_suits,
        /**
         * 添加日志
         */
        addadvisorylog,
        /**
         * 修改样本
         */
        updatesuit,
        /**
         * 客户反馈添加
         */
        client_feedback,
        /**
         * 获取评估日志
         */
        getevaluatinglog,
        /**
         * 添加查看日志
         */
        addreportviewlog,

        /**
         * 修改密码
         */
        ResetPassword,

        /**
         * 获取单个房产的有限个报价、有限户一户型图
         */
        fyt_haimages,
        /**
         * 房产详情
         */
        comdata,
        /**
         * 房产跟进获取
         */
        get_feedback,
        /**
         * 房产跟进修改
         */
        up_feedback,

        /**
         * 房产跟进添加
         */
        add_feedback,

        /**
         * 添加评估日志
         */
        addevaluatinglog,
        /**
         * 更新评估日志的状态
         */
        updatevalog,
        /**
         * 添加个人认证
         */
        addusercert,
        /**
         * 获评估日志列表
         */
        getfeelog,
        /**
         * 获取账户返回登录用户拥有权限列表
         */
        userpermissions,

        /**
         * 推荐识别码
         */
        addapplylog,

        /**
         * 推荐识别码日志
         */
        getapplylist,

        /**
         * 获取云评服务列表
         */
        evaldemand_php,
        /**
         * 添加用户
         */
        adduser_html,
        /**
         * app退出删除用户推送消息
         */
        delpushuser,
        /**
         * 获取版本信息
         */
        update,

        /**
         * 获取易得推荐二维码
         */
        uidserlist,

        /**
         * 获取填写的推介id
         */
        getinvitereg,

        /**
         * 添加公司认证
         */
        addcompanycert,
        /**
         * 获取公告
         */
        notice,
        /**
         * 发送手机验证码
         */
        send_phone_pin,
        /**
         * 认证手机验证码
         */
        verify_phone_pin,
        /**
         * 用户注册
         */
        user_register,
        /**
         * 用户登录
         */
        user_login,
        /**
         * 验证用户信息是否正确
         */
        verify_user,
        /**
         * 用户信息
         */
        account_info,
        /**
         * 第三方登录
         */
        login_open,
        /**
         * 第三方账号绑定已有账号
         */
        bind_open,
        /**
         * 第三方账号注册
         */
        reg_open,
        /**
         * 重置密码
         */
        password_reset,
        /**
         * 账号各项信息修改
         */
        account_update,
        /**
         * 通过手机修改密码
         */
        password_reset_phone,
        /**
         * 邮箱绑定
         */
        email_add,
        /**
         * 手机绑定
         */
        phone_update,
        /**
         * 修改后的验证用户信息是否正确
         */
        verifyinfo,

        /**
         * 获取图片验证
         */
        get_pic_code,
        /**
         * 验证图片验证码
         */
        post_pic_code,
        /**
         * 设置工单
         */
        get_setbill,
        /**
         * 微信支付获取订单信息
         */
        unifiedorder,
        /**
         * 获取支付宝订单信息
         */
        zfbgetrsa,
        /**
         * 检验数据
         */
        checkZfbSign,
        /**
         * 趋势详情
         */
        get_trend_detail,
        /**
         * 获取需求tid
         */
        getevaldemand,

        /**
         * 超级搜索功能
         */
        supersearch,
        /**
         * 根据坐标获取小区
         */
        gpstoha,

        /**
         * 用户市场数据权限
         * 1.1 获取市场数据权限
         */
        market_data_authority,

        /**
         * 用户市场数据权限
         * 1.2 获取市场数据使用记录
         */
        market_data_log

    }

    /**
     * 获取请求的地址
     */
    public static String getUrl(RequestID requestID, String cityCode) {
        // Starts empty, so any constant without a case returns the empty string, and the callers
        // request that string as it is.
        String url = "";
        // A null requestID throws NullPointerException here, because a switch on an enum
        // dereferences its argument.
        switch (requestID) {
            case market_data_authority:
                url = TEST_URL_five + "avm/v2/account/market-data-authority";
                break;
            case market_data_log:
                url = TEST_URL_five + "avm/v2/account/market-data-log";
                break;
            case supersearch:
                url = TEST_URL_four + "v1/rest/parse/result";
                break;
            case gpstoha:
                url = TEST_URL_three + "csfc/v2/ha/gpstoha";
                break;
            // get_pic_code and post_pic_code share one path, as do send_phone_pin and
            // verify_phone_pin; the request ID still differs, so each pair reaches the parser
            // separately.
            case get_pic_code:
                url = TEST_URL + "sup/v2/captcha";
                break;
            case post_pic_code:
                url = TEST_URL + "sup/v2/captcha";
                break;
            case send_phone_pin:
                url = TEST_URL + "sup/v2/phone";
                break;
            case verify_phone_pin:
                url = TEST_URL + "sup/v2/phone";
                break;
            case user_register:
                url = TEST_URL + "sup/v2/user/register";
                break;
            case user_login:
                url = TEST_URL + "sup/v2/user/login";
                break;
            case verify_user:
                url = TEST_URL + "sup/v2/user/userVerify";
                break;
            case account_info:
                url = TEST_URL + "sup/v2/user/account";
                break;
            case login_open:
                url = TEST_URL + "sup/v2/user/login-open";
                break;
            case bind_open:
                url = TEST_URL + "sup/v2/user/bind-open";
                break;
            case reg_open:
                url = TEST_URL + "sup/v2/user/reg-open";
                break;
            case password_reset:
                url = TEST_URL + "sup/v2/account/password-reset";
                break;
            case account_update:
                url = TEST_URL + "sup/v2/user/account-update";
                break;
            case password_reset_phone:
                url = TEST_URL + "sup/v2/account/password-reset-phone";
                break;
            case email_add:
                url = TEST_URL + "sup/v2/user/email-add";
                break;
            case phone_update:
                url = TEST_URL + "sup/v2/user/phone-update";
                break;
            case quick_evaluate:
                url = TEST_URL_six + "data_member/getsuits.php";
                break;
            case getuserinfo_php:
                url = TEST_URL_six + "data_member/getuserinfo.php";
                break;
            case verifyinfo:
                url = TEST_URL_two + "v2/rest/comdata/verifyinfo";
                break;
            // Written as a full address rather than built from a base field, so editing
            // TEST_URL_three doesn't move it.
            case city_list:
                url = "http://api.estatehub.example/csfc/v2/base/cityList";
                break;

            case search_list:
                url = TEST_URL_two + "v1/rest/citybase/fythalist";
                break;
            case addressmore:
                url = TEST_URL_four + "v1/rest/parse/addressmore";
                break;
            // Only this case and fyt_haimages read cityCode, which becomes the first host label:
            // cityCode "sh" gives a host starting "sh.". The overloads that pass null put the text
            // "null" there, so these two IDs need the cityCode overload of getData.
            case search_list_new:
                url = "http://" + cityCode
                        + ".estatehub.example/webservice/fythasearch.html";
                break;
            // These two are third-party geocoding and place-search endpoints rather than paths on
            // one of the base fields.
            case geo_search_list:
                url = "http://api.map.baidu.com/geocoder/v2/";
                break;
            case poi_search_list:
                url = "http://api.map.baidu.com/place/v2/search";
                break;
            case fyt_idata_supply_line:
                url = TEST_URL_six + "efdcthr/fyt_idata_supply_line.php";
                break;
            case add_suits:
                url = TEST_URL_six + "data_member/addsuits.php";
                break;
            case updatesuit:
                url = TEST_URL_six + "data_member/updatesuit.php";
                break;
            case addadvisorylog:
                url = TEST_URL_four + "v1/rest/comdata/addadvisorylog";
                break;
            // 客户反馈添加
            case client_feedback:
                url = "http://region.estatehub.example/webservice/clientfeedback_sec.html";
                break;
            // 获取评估日志
            case getevaluatinglog:
                url = TEST_URL_six + "data_member/getevaluatinglog.php";
                break;
            // 添加阅读报告日志
            case addreportviewlog:
                url = TEST_URL_four + "v1/rest/comdata/addreportviewlog";
                break;
            // 获取单个房产的有限个报价、有限户一户型图
            case fyt_haimages:
                // Same per-city host rule as search_list_new.
                url = "http://" + cityCode + ".estatehub.example/webservice/"
                        + "fythaimages.html";
                break;
            // 房产详情
            case comdata:
                url = TEST_URL_six + "fundon/comdata.php";
                break;
            // 房产跟进获取检索
            case get_feedback:
                url = TEST_URL_four + "v1/rest/comdata/getfeedback";
                break;
            // 房产跟进修改
            case up_feedback:
                url = TEST_URL_four + "v1/rest/comdata/upfeedback";
                break;

            case add_feedback:
                url = TEST_URL_four + "v1/rest/comdata/addfeedback";
                break;
            // 添加评估日志
            case addevaluatinglog:
                url = TEST_URL_six + "data_member/addevaluatinglog.php";
                break;
            // 更新评估日志的状态
            case updatevalog:
                url = TEST_URL_six + "data_member/updatevalog.php";
                break;
            // 添加用户资料
            case addusercert:
                url = TEST_URL_four + "v1/rest/account/addusercert";
                break;
            // 修改密码
            case ResetPassword:
                url = "http://region.estatehub.example/webservice1/ResetPassword.html";
                break;
            // 获取评估日志列表
            case getfeelog:
                url = TEST_URL_four + "v1/rest/comdata/getfeelog";
                break;
            case userpermissions:
                url = TEST_URL_four + "v1/rest/account/userpermissions";
                break;

            // 推荐识别码
            case addapplylog:
                url = TEST_URL_four + "v1/rest/comdata/addapplylog";
                break;

            // 获取推荐识别码日志
            case getapplylist:
                url = TEST_URL_four + "v1/rest/comdata/getapplylist";
                break;
            // 获取云评估推荐列表
            case evaldemand_php:
                url = TEST_URL_six + "fundon/evaldemand.php";
                break;

            // 添加用户
            case adduser_html:
                url = "http://" + "region"
                        + ".estatehub.example/webservice/adduser.html";
                break;
            // app退出删除用户推送消息
            case delpushuser:
                url = TEST_URL_four + "v1/rest/account/delpushuser";
                break;
            // 获取版本号
            case update:
                // Picks the update descriptor by Constants.app_client: lvdi and jinzheng each get
                // their own file, and every other client gets the default file.
                if (Constants.app_client == Constants.client.lvdi) {
                    url = TEST_URL_six + "update/fythousekeeper_ld_android.xml";
                } else if (Constants.app_client == Constants.client.jinzheng) {
                    url = TEST_URL_six + "update/fythousekeeper_jz_android.xml";
                } else {
                    url = TEST_URL_six + "update/fythousekeeper_android.xml";
                }
                break;
            // 获取易得推荐二维码
            case uidserlist:
                url = TEST_URL_four + "v1/rest/account/uidserlist";
                break;
            // 获取填写的推介id
            case getinvitereg:
                url = TEST_URL_four + "v1/rest/account/getinvitereg";
                break;
            // 添加公司资料
            case addcompanycert:
                url = TEST_URL_four + "v1/rest/account/addcompanycert";
                break;
            case notice:
                url = TEST_URL_six + "fundon/notice.php";
                break;

            case get_setbill:
                url = "http://www.estatehub.example/__alipay__/setbill.asp";
                break;

            // 微信支付下单
            case unifiedorder:
                // Written out in full, so editing the base fields doesn't change it.
                url = "http://test.api.quotenet.example/v1/rest/wxpay/unifiedorder";
                break;

            // 获取检验数据信息
            case checkZfbSign:
                url = "http://www.estatehub.example/__alipay__/verifyrsa.asp";
                break;
            case zfbgetrsa:
                url = "http://www.estatehub.example/__alipay__/getrsa.asp";
                break;

            case get_trend_detail:
                url = TEST_URL + "statis/v2/price/survey";
                break;

            case getevaldemand:
                url = TEST_URL_six + "fundon/getevaldemand.php";

                break;
            // Every current constant has a case, so this branch applies only to constants added
            // later, which then get the empty string.
            default:
                break;
        }
        return url;
    }

    /**
     * Passes a null city code, which works for every ID except search_list_new and fyt_haimages.
     */
    public static String getUrl(RequestID requestID) {
        return getUrl(requestID, null);
    }

    /**
     * Returns null for a null address. The cast means a non-HTTP scheme such as file: throws
     * ClassCastException instead of returning a connection. openConnection does not contact the
     * server yet.
     */
    public static URLConnection getUrlConnection(String uri) throws Exception {
        if (uri == null)
            return null;
        URL url = new URL(uri);
        URLConnection urlConnection = (HttpURLConnection) url
                .openConnection();
        return urlConnection;
    }

    /**
     * Reading the status code sends the request and waits for the response headers; -1 stands for
     * a null or non-HTTP connection.
     */
    public static int getUrlConnectionResponseCode(URLConnection uriConnection) throws Exception {
        if (uriConnection == null)
            return -1;
        if (uriConnection instanceof HttpURLConnection)
            return ((HttpURLConnection) uriConnection).getResponseCode();
        if (uriConnection instanceof HttpsURLConnection)
            return ((HttpsURLConnection) uriConnection).getResponseCode();
        return -1;
    }

    /**
     * Releases the connection once the body has been read; a null argument is ignored.
     */
    public static void disconnectUrlConnectionResponseCode(
            URLConnection uriConnection) throws Exception {
        if (uriConnection == null)
            return;

        if (uriConnection instanceof HttpURLConnection)
            ((HttpURLConnection) uriConnection).disconnect();
        if (uriConnection instanceof HttpsURLConnection)
            ((HttpsURLConnection) uriConnection).disconnect();
        return;
    }

    /**
     * 同步GET请求，支持gzip压缩的响应，返回响应正文
     */
    public static String HttpGetThrowException(String requestUrl)
            throws Exception {

        // Stays empty only if the body itself is empty, because any failure throws out of the
        // method instead.
        String result = "";

        // Spaces become %20 first because the URI constructor rejects a raw space, and
        // toASCIIString percent-encodes any remaining non-ASCII characters; for example "a b"
        // becomes "a%20b".
        URI uri = new URI(requestUrl.replaceAll(" ", "%20"));
        URLConnection conn = getUrlConnection(uri.toASCIIString());
        // Connect and read each get 30000 ms, and going over either limit throws to the caller.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");

        InputStream in = null;
        // Forces the request out before the stream is opened. The status is not checked here; for
        // an error status, getInputStream below throws, and that exception reaches the caller
        // after the finally block runs.
        getUrlConnectionResponseCode(conn);

        try {
            in = conn.getInputStream();

            // Decompresses only when the Content-Encoding header contains "gzip" in any letter
            // case; any other value, or no header, is read as plain text.
            String encoding = conn.getHeaderField("content-encoding");
            if (encoding != null
                    && encoding.toLowerCase().indexOf("gzip") != -1) {
                GZIPInputStream temp = new GZIPInputStream(in);
                result = IOTools.readInputstreamToString(temp);
            } else
                result = IOTools.readInputstreamToString(in);
        } finally {
            // Runs even when reading throws, so the stream is closed and the connection released
            // on every path past the try.
            if (in != null)
                in.close();
            disconnectUrlConnectionResponseCode(conn);
        }
        return result;
    }

    /**
     * Uncached form: a time of 1 skips both the cache lookup and the cache write.
     */
    public static RequestHandle getData(RequestParams params, final RequestID requestID,
                                        final IDataListener listener) {
        return getData(params, requestID, 1, listener);
    }

    /**
     * Caching GET. The key is the URL plus params.toString(), or the URL alone when params is
     * null, so the same endpoint with different parameters is cached separately. When time is not
     * 1 and ACache.cache exists, a hit calls the listener at once on the calling thread and
     * returns null instead of a handle, so callers must allow a null RequestHandle.
     */
    public static RequestHandle getData(RequestParams params, final RequestID requestID, int time, final IDataListener listener) {
        // A new client on each call, so no timeout or header settings carry over between requests.
        AsyncHttpClient client = new AsyncHttpClient();
        // 100000 ms timeout, longer than the 60000 ms the other overloads use.
        client.setTimeout(100000);
        String urlN = getUrl(requestID);
        LC.n(urlN, params);
        final String key = params == null ? urlN : (urlN + params.toString());
        // time 为 1 时不读写缓存
        if (time != 1 && ACache.cache != null) {
            Object obj = ACache.cache.getAsObject(key);
            if (obj != null) {
                listener.onAchieved(obj);
                return null;
            }
        }
        RequestHandle handle = client.get(urlN, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures report only null; the status code and any error body are dropped.
                listener.onAchieved(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (responseBody == null) {
                    listener.onAchieved(null);
                    return;
                }
                // Decoded with the platform default charset before parsing.
                String res = new String(responseBody);
                // The parser gets -1 in place of the real status code.
                Serializable obj = ParseUtil.parse(-1, res, requestID);
                listener.onAchieved(obj);
                // The entry is written with time passed to ACache.put, and only after the listener
                // returns, so an exception thrown by the listener skips the write.
                if (time != 1 && ACache.cache != null) {//cache key value
                    ACache.cache.put(key, obj, time);
                }
            }
        });
        return handle;
    }

    /**
     * Same GET as the status-reporting getData further down, but it returns the RequestHandle so
     * the caller can cancel. ParseUtil gets the real status code on both success and failure, so
     * the parser decides what an error response yields.
     */
    public static RequestHandle getDatas(RequestParams params, final RequestID requestID, final IData_Code_Listener listener) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String urlN = getUrl(requestID);
        LC.n(urlN, params);
        RequestHandle handle = client.get(urlN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // A missing body becomes the empty string, so the parser always receives a
                // non-null string.
                String res = responseBody != null ? new String(responseBody) : "";
                Object obj = ParseUtil.parse(statusCode, res, requestID);
                listener.onAchieved(statusCode, obj);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                String res = responseBody != null ? new String(responseBody) : "";
                Object obj = ParseUtil.parse(statusCode, res, requestID);
                listener.onAchieved(statusCode, obj);
            }
        });
        return handle;
    }

    /**
     * Fetches raw bytes from a caller-supplied URL with no parameters and no parsing, wrapping
     * them with the URL in an ImageInfo. Null is passed on failure or when no body arrived. No
     * handle is returned, so the request can't be cancelled.
     */
    public static void getData(String requestUrl, final IDataListener listener) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get(requestUrl, null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                listener.onAchieved(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (responseBody == null) {
                    listener.onAchieved(null);
                    return;
                }

                listener.onAchieved(new ImageInfo(requestUrl,
                        responseBody));
            }
        });
    }

    /**
     * Per-city variant: the URL is built with cityCode, which search_list_new and fyt_haimages
     * need. getUrl is called twice with the same arguments, so both calls give the same address.
     */
    public static void getData(RequestParams params, final String cityCode,
                               final RequestID requestID, final IDataListener listener) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        LC.n(getUrl(requestID, cityCode), params);
        client.get(getUrl(requestID, cityCode), params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // On failure the body, if any, is only logged through LC.a, and the
                        // listener always gets null. The try also catches exceptions thrown by the
                        // listener, so they are logged instead of propagated.
                        try {
                            if (responseBody == null)
                                listener.onAchieved(null);
                            else {
                                String ss = new String(responseBody);
                                LC.a(ss);
                                listener.onAchieved(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LC.e(e);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (responseBody == null) {
                            listener.onAchieved(null);
                            return;
                        }
                        String res = new String(responseBody);
                        // Parsed with -1 in place of the status code, as in the caching getData.
                        Object obj = ParseUtil.parse(-1, res, requestID);
                        listener.onAchieved(obj);
                    }
                });
    }

    /**
     * The caller supplies the full URL, and requestID only selects how ParseUtil decodes the body.
     * No query parameters are sent.
     */
    public static void getData(final String urlN,
                               final RequestID requestID, final IData_Code_Listener listener) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get(urlN, null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                String res = responseBody != null ? new String(responseBody) : "";
                Object obj = ParseUtil.parse(statusCode, res, requestID);
                listener.onAchieved(statusCode, obj);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                String res = responseBody != null ? new String(responseBody) : "";
                Object obj = ParseUtil.parse(statusCode, res, requestID);
                listener.onAchieved(statusCode, obj);
            }
        });
    }

    /**
     * Same request and callbacks as getDatas, except that no handle is returned.
     */
    public static void getData(RequestParams params, final RequestID requestID, final IData_Code_Listener listener) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        LC.n(getUrl(requestID, null), params);
        client.get(getUrl(requestID, null), params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                        String res = responseBody != null ? new String(responseBody) : "";
                        Object obj = ParseUtil.parse(statusCode, res, requestID);
                        listener.onAchieved(statusCode, obj);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        String res = responseBody != null ? new String(responseBody) : "";
                        Object obj = ParseUtil.parse(statusCode, res, requestID);
                        listener.onAchieved(statusCode, obj);
                    }
                });
    }

    /**
     * POST counterpart of getDatas: parameters go in the request body, and both outcomes reach the
     * parser together with their status.
     */
    public static void postDatas(RequestParams params, final RequestID requestID, final IData_Code_Listener listener) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String urlN = getUrl(requestID);
        LC.n(urlN, params);
        client.post(urlN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                String res = responseBody != null ? new String(responseBody) : "";
                Object obj = ParseUtil.parse(statusCode, res, requestID);
                listener.onAchieved(statusCode, obj);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                String res = responseBody != null ? new String(responseBody) : "";
                Object obj = ParseUtil.parse(statusCode, res, requestID);
                listener.onAchieved(statusCode, obj);
            }
        });
    }

    /**
     * Behaves like postDatas, since getUrl(requestID, null) and getUrl(requestID) give the same
     * address.
     */
    public static void postData(RequestParams params, final RequestID requestID, final IData_Code_Listener listener) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String urlN = getUrl(requestID, null);
        LC.n(urlN, params);
        client.post(urlN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                String res = responseBody != null ? new String(responseBody) : "";
                Object obj = ParseUtil.parse(statusCode, res, requestID);
                listener.onAchieved(statusCode, obj);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                String res = responseBody != null ? new String(responseBody) : "";
                Object obj = ParseUtil.parse(statusCode, res, requestID);
                listener.onAchieved(statusCode, obj);
            }
        });
    }

    /**
     * POST with the result-only listener: a failure or a missing body gives null, and otherwise
     * the body is parsed with -1 as the status, as in the caching getData.
     */
    public static void postData(RequestParams params, final RequestID requestID, final IDataListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String urlN = getUrl(requestID);
        LC.n(urlN, params);
        client.post(urlN, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                listener.onAchieved(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (responseBody == null) {
                    listener.onAchieved(null);
                    return;
                }
                String res = new String(responseBody);
                Object obj = ParseUtil.parse(-1, res, requestID);
                listener.onAchieved(obj);
            }
        });
    }
}
