/*
 * Builds the screen where a user lists a property for sale or rent, then sends the listing, its
 * photos and, when needed, a request to put the property under asset management. On tv_submit, a
 * property whose mgtflag is not "1" first goes through updateHouseFromServer, which calls
 * submitHouse on success; otherwise submitHouse is called directly. submitHouse validates the
 * form, posts a JSON listing on a worker thread and reports back through mHandler with message 500
 * (deal code), 502 (failure) or, after deletion, 501. Message 500 starts submitImage, which
 * uploads each stored photo and counts them down in mPhotosListSize; the last one posts 1111,
 * which returns the result through finishAndBack. When a HouseInfo extra is passed, the form opens
 * read-only with a delete button. Two dialogs keep their checkbox state in SharedPreferences, and
 * the activity rebuilds comma-joined summaries from the same keys.
 */
package com.belvetra.housekeeper.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.DataType;
import com.belvetra.housekeeper.entity.Deco_csfc_Spinner;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.entity.HouseInfo;
import com.belvetra.housekeeper.entity.MeetTimeSpanner;
import com.belvetra.housekeeper.entity.PaySpinner;
import com.belvetra.housekeeper.entity.QuanShu_csfc_Spinner;
import com.belvetra.housekeeper.entity.RentSpinner;
import com.belvetra.housekeeper.entity.TradeTypeSpinner;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.ParseUtil;
import com.belvetra.housekeeper.util.HttpClient;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.util.UIWorker;
import com.belvetra.housekeeper.util.VTFileUtil;
import com.belvetra.housekeeper.util.VTImageCompressor;
import com.belvetra.housekeeper.widget.DecoSpinner;
import com.belvetra.housekeeper.widget.DistrictSpinner;
import com.belvetra.housekeeper.widget.FaceSpanner;
import com.belvetra.housekeeper.widget.PhotosGridGroupView;
import com.belvetra.housekeeper.widget.ProgressView;
import com.belvetra.housekeeper.widget.UsageSpinner;
import com.lib.widgets.YearSpinner;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so a single onClick dispatches every tap registered with
 * setOnClickListener(this) by comparing view ids.
 */
public class FabuActivity extends BasicActivity implements
        View.OnClickListener {

    private ImageButton btnSlide;

    /**
     * The add and sub image pairs step the shi, ting, chu and wei counters in onClick; iv_photo
     * opens the photo source chooser and iv_ha is wired to a click branch with no body.
     */
    private ImageView iv_add_shi, iv_sub_shi, iv_add_ting, iv_sub_ting, iv_add_chu, iv_sub_chu, iv_add_wei, iv_sub_wei,
            iv_photo, iv_more, iv_ha;//发布 加减
    private ImageView tv_address_go;//重新定位


    private TextView tv_shi, tv_ting, tv_chu, tv_wei, tv_name, tv_tel, tv_tip;//个位数 名字 电话 点击图片
    private TextView tv_fwpt;//房屋配套
    private TextView tv_priceUnit;//价格 单位

    private TextView tv_price_title;//价格标题

    private LinearLayout ll_more;//更多 收索
    private LinearLayout ll_fwpt;//房屋配套
    private LinearLayout ll_back;//返回
    private LinearLayout ll_pay_sale;//出售支付方式
    private LinearLayout ll_pay_rent;//出租支付方式 月付 年付
    private LinearLayout ll_czfs;//出租付款方式

    private EditText et_name, et_tel;//名字 电话
    private EditText et_address;//街道名称
    private EditText et_dong;//栋号
    private EditText et_danyuan;//单元号
    private EditText buildRoomEdit;//房间号
    private LinearLayout ll_other;//更多 收索

    private RelativeLayout rl_jchshsh;//基础 功能
    private TextView tv_lxr_xiugai, tv_tel_xiugai, tv_submit;//联系人  电话 提交
    private UsageSpinner spinnerUsage;// 房产类型
    private PhotosGridGroupView mPhotosGroup;
    private PaySpinner paySpinner;// 付款方式 btn
    private PaySpinner paySpinner_rent;// 出租付款方式 btn
    private QuanShu_csfc_Spinner quanShuSpinner;// 产权类型
    private YearSpinner spinnerYear;// 年份
    private RentSpinner spr_rent;// 月付 || 年 付

    /**
     * Taken from the "estateInfo" intent extra. Its term supplies most fields of the posted JSON,
     * its suitcode drives updateHouseFromServer and its mgtflag decides the submit path in
     * onClick.
     */
    private EstateInfo estateInfo;

    private EditText size = null;
    private EditText floor = null;
    private EditText floorTotal = null;

    private Deco_csfc_Spinner decoSpinner;

    private FaceSpanner face = null;
    private DecoSpinner deco = null;
    private EditText houseTitle = null;

    private EditText price = null;
    private EditText haName = null;
    private TradeTypeSpinner tradeTypeSpinner;
    /**
     * Read once in onCreate from the year spinner's starting selection, and then copied into
     * getWaitReleaseInfo's result, so later changes to that spinner do not reach it.
     */
    private int building_year;

    private MeetTimeSpanner meetTime = null;

    private TextView basicDev = null;

    private ProgressView mLoadingView;

    private View view;

    /**
     * City code used in the JSON body, the delete query and the photo upload fields; onCreate
     * falls back to the term's city when the estate info has none.
     */
    private String citycode;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult reacts only to this
     * code.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 11;

    /**
     * 发布
     */
    void submitHouse() {
        // Several of these local strings are read but not sent; the JSON below takes most house
        // data from estateInfo's term rather than from the form. Checks run in a fixed order, and
        // the first failing one shows a toast and returns before any loading dialog or network
        // work starts.
        String haname = haName.getText().toString();
        String address = et_address.getText().toString();
        String puniflag = size.getText().toString();
        String puplandes = floor.getText().toString();
        String unpuplandes = floorTotal.getText().toString();
        String moneyText = price.getText().toString();
        String bigtime = et_name.getText().toString();
        String numtext = et_tel.getText().toString();
        String tvfloor_title = houseTitle.getText().toString();
        String tvfloor_title_xx = et_note.getText().toString();
        if (Util.isEmpty(moneyText)) {
            if (isMarketHouse) {
                ToastUtil.show(this, "售价不能为空");
            } else {
                ToastUtil.show(this, "租金不能为空");
            }
            return;
        }

        if (Util.isEmpty(tvfloor_title)) {

            ToastUtil.show(this, "房源标题不能为空");
            return;
        }

        // Length is counted in Java chars, so a title of 7 characters is refused, 8 through 30
        // pass, and 31 is refused by the second branch.
        int length = tvfloor_title.length();
        if (length < 8) {
            ToastUtil.show(this, "房源标题最少8个汉字");
            return;

        } else if (length > 30) {
            ToastUtil.show(this, "房源标题最多30个汉字");
            return;
        }

        if (Util.isEmpty(tvfloor_title_xx)) {

            ToastUtil.show(this, "详细描述不能为空");
            return;
        }

        // The description has a minimum of 15 chars but no maximum, unlike the title.
        length = tvfloor_title_xx.length();
        if (length < 15) {
            ToastUtil.show(this, "详细描述最少15个汉字");
            return;

        }

        if (Util.isEmpty(bigtime)) {
            ToastUtil.show(this, "联系人不能为空");
            return;
        }

        if (Util.isEmpty(numtext)) {
            ToastUtil.show(this, "电话不能为空");
            return;
        }

        // The loading dialog stays up until a handler message (500 leading to 1111, or 502) or the
        // outer catch hides it.
        showOrHideLoading(true, "正在发布");
        try {
            final UserInfo userInfo = AccountManager.getInstance(this)
                    .getUserInfo();

            JSONObject paramObject = new JSONObject();

            // The trade type chosen on tradeTypeSpinner becomes "forsale" or "lease"; the same
            // mapping is repeated for deletion and photo upload, so all three requests agree on
            // the listing kind.
            String saleOrLease = "lease";
            if (isMarketHouse) {
                saleOrLease = "forsale";
            }

            AssessParam assessParam = estateInfo.getTerm();
            paramObject.put("saleOrLease", saleOrLease);
            // The property type string is found by mapping the term's code to a type, then to an
            // index into DataType.propType; an index the table lacks would throw and land in the
            // outer catch.
            paramObject.put("dist", assessParam.getDist_code());
            paramObject.put(
                    "propType",
                    DataType.propType[DataType.getPropTypeIndex(DataType
                            .getPropType(assessParam.getProptype()))]);
            paramObject.put("city", citycode);
            paramObject.put("bldgno", assessParam.getBuildno());
            paramObject.put("unit", assessParam.getUnit());
            paramObject.put("roomno", assessParam.getRoomno());
            paramObject.put("bldgArea", assessParam.getBldgarea());
            paramObject.put("br", assessParam.getBr());
            paramObject.put("lr", assessParam.getLr());
            paramObject.put("ba", assessParam.getBa());
            // cr is always sent as 0 here, whatever the chu counter on screen shows.
            paramObject.put("cr", 0);
            paramObject.put("suitCode", estateInfo.getSuitcode());
            paramObject.put("floor", assessParam.getFloor());
            paramObject.put("bheight", assessParam.getHeight());
            paramObject.put("note", tvfloor_title_xx);
            paramObject.put("ha", assessParam.getHaname());
            paramObject.put("street", assessParam.getLocation());
            paramObject.put("price", moneyText);
            paramObject.put("priceUnit", tv_priceUnit.getText().toString());


            paramObject.put("contact", bigtime);
            paramObject.put("tel", numtext);
            paramObject.put("headline", tvfloor_title);

            // A building type is sent only when the code is positive and its string index lies
            // strictly between 0 and the table length, so index 0 of builddingTypeStr is never
            // sent.
            if (assessParam.getBldgtype() > 0) {
                int type = DataType.getBuildingTypeByCode(assessParam
                        .getBldgtype());

                int indexofType = DataType.getBuildingTypeStrIndex(type);
                if (indexofType > 0
                        && indexofType < DataType.builddingTypeStr.length) {
                    paramObject.put("bldgType",
                            DataType.builddingTypeStr[indexofType]);
                }
            }

            // The face code is mapped to a face value and then to an index in DataType.FacesStr;
            // no range check is made before reading the array, unlike the building type above.
            if (assessParam.getFacecode()>0){

                int face_x=DataType.getFaceStrArrayIndex(DataType.
                        getFaceByNumber(assessParam.getFacecode()));
                paramObject.put("face",DataType.FacesStr[face_x]);
            }


            if (assessParam.getStrucode() > 0) {
                String jieGouStr = DataType.getJieGouStrByCode(assessParam
                        .getStrucode());
                if (jieGouStr != null) {
                    paramObject.put("indostru", jieGouStr);
                }
            }

            //内部装修选择


            int intdeco = decoSpinner.getSelectedItemPosition();

            // Spinner position 0 is treated as no choice and sends nothing; position n sends
            // DecoStr_csfc[n - 1], so position 2 sends the table's second entry.
            if (intdeco > 0) {
                paramObject.put("intdeco", DataType.DecoStr_csfc[intdeco - 1]);
            }

            // The property right string is found through the same property type index helpers,
            // applied to the term's proprt code, and is sent under the key "ropRight".
            if (assessParam.getProprt() > 0) {
                paramObject
                        .put("ropRight",
                                DataType.propRightStr[DataType
                                        .getPropTypeIndex(DataType
                                                .getPropType(assessParam
                                                        .getProprt()))]);
            }

            if (assessParam.getBuildyear() > 0) {
                paramObject.put("buildYear", assessParam.getBuildyear());
            }

            // The meeting time is taken from the spinner's current position, turned into a time
            // value and then into its description string.
            paramObject.put(
                    "meetingTime",
                    DataType.getMeetingTimeDesc(meetTime.getMeetTimeAt(meetTime
                            .getSelectedItemPosition())));

            // Sale listings send a pay string indexed by paySpinner; rent listings also send the
            // rent spinner's selected item as chummage and index a separate rent pay table with
            // paySpinner_rent.
            if (isMarketHouse) {

                paramObject.put("pay", DataType.Pay_sale_Str[paySpinner.getSelectedItemPosition()]);
            } else {
                paramObject.put("chummage", spr_rent.getSelectedItem());

                String fwpt_rent = tv_fwpt.getText().toString();

                // The "请选择" text is the placeholder written when no facility is ticked, so it is
                // filtered out and the field is left off the JSON.
                if (Util.notEmpty(fwpt_rent) && !fwpt_rent.equals("请选择")) {
                    paramObject.put("fwpt", fwpt_rent);
                }

                paramObject.put("pay", DataType.Pay_rent_Str[paySpinner_rent.getSelectedItemPosition()]);

            }

            String goods = basicDev.getText().toString();

            if (Util.notEmpty(goods) && !goods.equals("请选择")) {
                paramObject.put("goods", goods);
            }

            String userToken = userInfo.getUserToken();
            String uid = userInfo.getUserId();

            // The API key and user token travel in the query string; the body carries only the
            // listing JSON built above.
            final String url = "https://test.api.housing-service.example/v2/rest/cityhouse/house?apiKey="
                    + Util.getAppKey() + "&userToken=" + userToken;

            final HttpPost request = new HttpPost(url);

            // log the address only, without the api key and user token
            LC.n(url.split("\\?")[0]);

            request.addHeader("Content-Type", "application/json;charset:utf-8");
            request.setHeader("Accept", "application/json");
            // The body is encoded as UTF-8 so the Chinese headline, note and contact text reach
            // the server intact.
            request.setEntity(new StringEntity(paramObject.toString(), "UTF-8"));

            // The same key and token are also put into the request's HttpParams, alongside the
            // query string copies.
            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter("apiKey", Util.getAppKey());
            httpParams.setParameter("userToken", userToken);
            request.setParams(httpParams);

            // The HTTP call runs on a new thread to keep it off the main thread; results go back
            // through sendMessage, whose handler runs on the thread that created mHandler.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        DefaultHttpClient httpclient = new DefaultHttpClient();
                        HttpResponse response = httpclient.execute(request);

                        int code = response.getStatusLine().getStatusCode();
                        String responseString = EntityUtils.toString(response
                                .getEntity());
                        LC.i("editHouse:" + responseString);

                        // A 2xx reply with a deal code posts 500, which starts photo upload; a 2xx
                        // reply without one posts 502 with a null error, which the handler shows
                        // as a failure.
                        if (code >= 200 && code <= 299) {
                            String dealCode = ParseUtil
                                    .getDealCode(responseString);
                            if (Util.notEmpty(dealCode)) {
                                sendMessage(500, dealCode);
                            } else {
                                sendMessage(502, null);
                            }
                        } else {
                            // Non-2xx bodies are parsed into an ErrorInfo, or null when parsing
                            // fails, and both cases go to the 502 branch.
                            Serializable error = getError(responseString);
                            sendMessage(502, error);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LC.e(e);
                        sendMessage(502, null);
                    }
                }
            }).start();

        } catch (Exception e) {
            // Any failure while building the request, such as a missing term or an out-of-range
            // table index, hides the loading dialog and shows a generic failure toast instead of
            // posting a message.
            LC.e(e);
            showOrHideLoading(false, "");
            ToastUtil.show(this, "发布房源失败");
        }

    }

    /**
     * Reads the "error" object of a JSON body into an ErrorInfo with code, message and detail; any
     * parse error, including a body with no "error" key, returns null.
     */
    private static Serializable getError(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            ErrorInfo errorInfo = new ErrorInfo();
            final String attrError = "error";
            JSONObject errorJSONObject = json.getJSONObject(attrError);
            errorInfo.setCode(ParseUtil.getInt(errorJSONObject, "code"));
            errorInfo.setMessage(ParseUtil.getString(errorJSONObject, "message"));
            String detial = ParseUtil.getString(errorJSONObject, "detail");

            // A detail that begins with the duplicate-listing remark is cut down to the plain
            // sentence, so the 502 toast shows that sentence without the surrounding remark
            // wrapper.
            if (Util.notEmpty(detial) && detial.startsWith("{remark=errorMsg:系统已经收录了您的房源,不用重复发布")) {
                detial = "系统已经收录了您的房源,不用重复发布";
            }

            errorInfo.setDetail(detial);
            return errorInfo;
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            return null;
        }
    }

    /**
     * Only the first grant result is checked, which matches the single CAMERA permission requested
     * in goCamera; on a grant, goCamera runs again and now starts the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA && grantResults != null && grantResults.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goCamera();
            } else {

                ToastUtil.show(FabuActivity.this, "授权失败");
            }
        }
    }

    /**
     * Returns to the caller with RESULT_OK and the trade type, rounded price, unit, submit time
     * and deal code as extras; it runs after message 1111, once the listing and photos are done.
     */
    private void finishAndBack() {
        Intent intent = new Intent();// 创建Intent对象
        String text = price.getText().toString();
        String unit_text = tv_priceUnit.getText().toString();

        // A price that does not parse as a double leaves 0.0, so the caller then receives "0".
        double dTemp = 0.0;
        try {
            dTemp = Double.parseDouble(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        intent.putExtra("isSale", isMarketHouse);
        // The price is rounded to a whole number before it becomes a string, for example 123.6
        // becomes "124" and 123.4 becomes "123".
        intent.putExtra("price", String.valueOf((int) Math.round(dTemp)));
        intent.putExtra("priceUnit", unit_text);

        // The time extra is the device's local time when the activity finishes, formatted as
        // year-month-day and hour:minute:second, not a time returned by the server.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        intent.putExtra("time", sdf.format(new Date()));
        // 存放数据
        intent.putExtra("dealCode", mDealCode);
        setResult(RESULT_OK, intent);// 设置结果码和结果值
        finish();
    }

    /**
     * Dialog with six toggle icons whose on or off state is stored as SharedPreferences booleans
     * under the keys mq, nq, chw, dt, yxds and kd; the activity reads those keys again when the
     * dialog is dismissed.
     */
    public class JCHSHSH_Dialog extends Dialog {

        public JCHSHSH_Dialog(Context context, int theme) {
            super(context, theme);
            init(context);
        }

        public JCHSHSH_Dialog(Context context) {
            super(context, R.style.dialog_noframe);
            init(context);
        }

        protected JCHSHSH_Dialog(Context context, boolean cancelable,
                                 OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
            init(context);
        }


        /**
         * The layout is set before findViewById, since the icons can only be found after
         * setContentView inflates the dialog content.
         */
        private void init(final Context context) {
            setContentView(R.layout.dialog_chushou_jchshsh);
            final ImageView iv_mq, iv_nq, iv_chw, iv_dt, iv_yxds, iv_kd;
            iv_mq = (ImageView) findViewById(R.id.iv_mq);// 煤气
            iv_nq = (ImageView) findViewById(R.id.iv_nq);// 暖气
            iv_chw = (ImageView) findViewById(R.id.iv_chw);// 车位/车库
            iv_dt = (ImageView) findViewById(R.id.iv_dt);// 电梯
            iv_yxds = (ImageView) findViewById(R.id.iv_yxds);// 有线电视
            iv_kd = (ImageView) findViewById(R.id.iv_kd);// 宽带

            // Each icon starts from its stored flag, using the _p drawable when the flag is true
            // and the _q drawable when it is false, so reopening the dialog shows earlier choices.
            if (SharedPreferencesUtil.getBoolean(context, "mq")) {
                iv_mq.setImageResource(R.drawable.mq_p);
            } else {
                iv_mq.setImageResource(R.drawable.mq_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "nq")) {
                iv_nq.setImageResource(R.drawable.nq_p);
            } else {
                iv_nq.setImageResource(R.drawable.nq_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "chw")) {
                iv_chw.setImageResource(R.drawable.chw_p);
            } else {
                iv_chw.setImageResource(R.drawable.chw_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "dt")) {
                iv_dt.setImageResource(R.drawable.dt_p);
            } else {
                iv_dt.setImageResource(R.drawable.dt_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "yxds")) {
                iv_yxds.setImageResource(R.drawable.yxds_p);
            } else {
                iv_yxds.setImageResource(R.drawable.yxds_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "kd")) {
                iv_kd.setImageResource(R.drawable.kd_p);
            } else {
                iv_kd.setImageResource(R.drawable.kd_q);
            }


            // A tap flips the stored flag and swaps the icon in the same step, keeping the picture
            // and the stored value in step for the dismiss handler that reads them.
            iv_mq.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "mq")) {
                        SharedPreferencesUtil.setBoolean(context, "mq", false);
                        iv_mq.setImageResource(R.drawable.mq_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "mq", true);
                        iv_mq.setImageResource(R.drawable.mq_p);
                    }
                }
            });

            iv_nq.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "nq")) {
                        SharedPreferencesUtil.setBoolean(context, "nq", false);
                        iv_nq.setImageResource(R.drawable.nq_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "nq", true);
                        iv_nq.setImageResource(R.drawable.nq_p);
                    }
                }
            });

            iv_chw.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "chw")) {
                        SharedPreferencesUtil.setBoolean(context, "chw", false);
                        iv_chw.setImageResource(R.drawable.chw_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "chw", true);
                        iv_chw.setImageResource(R.drawable.chw_p);
                    }
                }
            });

            iv_dt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "dt")) {
                        SharedPreferencesUtil.setBoolean(context, "dt", false);
                        iv_dt.setImageResource(R.drawable.dt_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "dt", true);
                        iv_dt.setImageResource(R.drawable.dt_p);
                    }
                }
            });

            iv_yxds.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "yxds")) {
                        SharedPreferencesUtil.setBoolean(context, "yxds", false);
                        iv_yxds.setImageResource(R.drawable.yxds_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "yxds", true);
                        iv_yxds.setImageResource(R.drawable.yxds_p);
                    }
                }
            });

            iv_kd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "kd")) {
                        SharedPreferencesUtil.setBoolean(context, "kd", false);
                        iv_kd.setImageResource(R.drawable.kd_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "kd", true);
                        iv_kd.setImageResource(R.drawable.kd_p);
                    }
                }
            });


        }
    }

    /**
     * Same toggle pattern as JCHSHSH_Dialog, with eight keys (ch, jj, dh, rshq, dsh, kt, xyj, bx)
     * whose summary feeds tv_fwpt and the "fwpt" field of rent listings.
     */
    public class FWPT_Dialog extends Dialog {

        public FWPT_Dialog(Context context, int theme) {
            super(context, theme);
            init(context);
        }

        public FWPT_Dialog(Context context) {
            super(context, R.style.dialog_noframe);
            init(context);
        }

        protected FWPT_Dialog(Context context, boolean cancelable,
                              OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
            init(context);
        }

        private void init(final Context context) {
            setContentView(R.layout.dialog_chushou_fwpt);
            final ImageView iv_ch, iv_jj, iv_dh, iv_rshq, iv_dsh, iv_kt, iv_xyj, iv_bx;


            iv_ch = (ImageView) findViewById(R.id.iv_ch);// 床
            iv_jj = (ImageView) findViewById(R.id.iv_jj);// 家具
            iv_dh = (ImageView) findViewById(R.id.iv_dh);// 电话
            iv_rshq = (ImageView) findViewById(R.id.iv_rshq);// 热水器
            iv_dsh = (ImageView) findViewById(R.id.iv_dsh);// 电视机
            iv_kt = (ImageView) findViewById(R.id.iv_kt);// 空调
            iv_xyj = (ImageView) findViewById(R.id.iv_xyj);// 洗衣机
            iv_bx = (ImageView) findViewById(R.id.iv_bx);// 冰箱

            // As in the other dialog, a true flag selects the _p drawable and false selects _q.
            if (SharedPreferencesUtil.getBoolean(context, "ch")) {
                iv_ch.setImageResource(R.drawable.ch_p);
            } else {
                iv_ch.setImageResource(R.drawable.ch_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "jj")) {
                iv_jj.setImageResource(R.drawable.jj_p);
            } else {
                iv_jj.setImageResource(R.drawable.jj_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "dh")) {
                iv_dh.setImageResource(R.drawable.dh_p);
            } else {
                iv_dh.setImageResource(R.drawable.dh_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "rshq")) {
                iv_rshq.setImageResource(R.drawable.rshq_p);
            } else {
                iv_rshq.setImageResource(R.drawable.rshq_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "dsh")) {
                iv_dsh.setImageResource(R.drawable.dsh_p);
            } else {
                iv_dsh.setImageResource(R.drawable.dsh_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "kt")) {
                iv_kt.setImageResource(R.drawable.kt_p);
            } else {
                iv_kt.setImageResource(R.drawable.kt_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "xyj")) {
                iv_xyj.setImageResource(R.drawable.xyj_p);
            } else {
                iv_xyj.setImageResource(R.drawable.xyj_q);
            }

            if (SharedPreferencesUtil.getBoolean(context, "bx")) {
                iv_bx.setImageResource(R.drawable.bx_p);
            } else {
                iv_bx.setImageResource(R.drawable.bx_q);
            }


            // Each listener reads the current flag on tap rather than caching it, so the stored
            // value is the one source of truth between the dialog and the activity.
            iv_ch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "ch")) {
                        SharedPreferencesUtil.setBoolean(context, "ch", false);
                        iv_ch.setImageResource(R.drawable.ch_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "ch", true);
                        iv_ch.setImageResource(R.drawable.ch_p);
                    }
                }
            });

            iv_jj.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "jj")) {
                        SharedPreferencesUtil.setBoolean(context, "jj", false);
                        iv_jj.setImageResource(R.drawable.jj_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "jj", true);
                        iv_jj.setImageResource(R.drawable.jj_p);
                    }
                }
            });

            iv_dh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "dh")) {
                        SharedPreferencesUtil.setBoolean(context, "dh", false);
                        iv_dh.setImageResource(R.drawable.dh_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "dh", true);
                        iv_dh.setImageResource(R.drawable.dh_p);
                    }
                }
            });

            iv_rshq.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "rshq")) {
                        SharedPreferencesUtil.setBoolean(context, "rshq", false);
                        iv_rshq.setImageResource(R.drawable.rshq_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "rshq", true);
                        iv_rshq.setImageResource(R.drawable.rshq_p);
                    }
                }
            });

            iv_dsh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "dsh")) {
                        SharedPreferencesUtil.setBoolean(context, "dsh", false);
                        iv_dsh.setImageResource(R.drawable.dsh_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "dsh", true);
                        iv_dsh.setImageResource(R.drawable.dsh_p);
                    }
                }
            });

            iv_kt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "kt")) {
                        SharedPreferencesUtil.setBoolean(context, "kt", false);
                        iv_kt.setImageResource(R.drawable.kt_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "kt", true);
                        iv_kt.setImageResource(R.drawable.kt_p);
                    }
                }
            });

            iv_xyj.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "xyj")) {
                        SharedPreferencesUtil.setBoolean(context, "xyj", false);
                        iv_xyj.setImageResource(R.drawable.xyj_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "xyj", true);
                        iv_xyj.setImageResource(R.drawable.xyj_p);
                    }
                }
            });

            iv_bx.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (SharedPreferencesUtil.getBoolean(context, "bx")) {
                        SharedPreferencesUtil.setBoolean(context, "bx", false);
                        iv_bx.setImageResource(R.drawable.bx_q);
                    } else {
                        SharedPreferencesUtil.setBoolean(context, "bx", true);
                        iv_bx.setImageResource(R.drawable.bx_p);
                    }
                }
            });
        }
    }

    /**
     * true means a sale listing and false a rental; it is set from the intent, changed by
     * tradeTypeSpinner, and read when submitting, deleting, uploading and returning the result.
     */
    private boolean isMarketHouse = true;
    private HouseInfo info = null;


    /**
     * Counters for the plus and minus buttons; onClick keeps each at 0 or above, and
     * getWaitReleaseInfo copies shi, ting and wei into the result.
     */
    private int shi = 0, ting = 0, chu = 0, wei = 0;
    /**
     * When true, ll_other is hidden; it starts false, so the first tap on ll_more hides the extra
     * section.
     */
    private boolean isShow = false;//更多
    private int ptype = 11;

    /**
     * Reads the intent extras first, because the trade type, city code, title and read-only mode
     * set up below all depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chushou);

        mBaseUIWorker = new UIWorker(this);

        // 初始化
        Intent intent = getIntent();

        isMarketHouse = intent.getBooleanExtra("isMarketHouse", true);
        estateInfo = (EstateInfo) getIntent().getSerializableExtra("estateInfo");

        if (estateInfo != null) {

            // When the estate info has no city code, the term's city is tried; an exception there
            // leaves citycode empty, and the requests then send it that way.
            citycode = estateInfo.getCitycode();

            if (TextUtils.isEmpty(citycode)) {

                try {
                    citycode = estateInfo.getTerm().getCity();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            TextView tv_title = (TextView) findViewById(R.id.tv_title);

            if (estateInfo != null) {
                if (Util.notEmpty(estateInfo.getTerm().getHaname())) {
                    tv_title.setText(estateInfo.getTerm().getHaname());
                }
            }
        }

        // Both clean calls run before the summaries below are built from the same preference keys,
        // so the text starts from whatever those calls leave.
        SharedPreferencesUtil.cleanFWPT(this);
        SharedPreferencesUtil.cleanJCHSHSH(this);


        // On API levels below 24, disk and network access on the main thread is only logged, while
        // leaked SQLite or closable objects end the process through penaltyDeath.
        if (Build.VERSION.SDK_INT < 24) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
                    .penaltyLog().penaltyDeath().build());
        }

        // A non-null house extra switches the screen into view-and-delete mode further down.
        final HouseInfo houseInfo = (HouseInfo) intent.getSerializableExtra("house");

        tradeTypeSpinner = (TradeTypeSpinner) findViewById(R.id.tradeTypeSpinner);

        // Position 0 stands for sale and 1 for rent; the listener below maps these positions back
        // onto isMarketHouse.
        if (isMarketHouse) {

            tradeTypeSpinner.setSelection(0);

        } else {
            tradeTypeSpinner.setSelection(1);
        }
        // Changing the trade type swaps which payment and facility rows are visible and restores
        // the price unit last chosen for that type.
        tradeTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        if (position == 0) {
                            isMarketHouse = true;

                        } else if (position == 1) {
                            isMarketHouse = false;

                        }

                        if (isMarketHouse) {
                            ll_fwpt.setVisibility(View.GONE);
                            ll_pay_rent.setVisibility(View.GONE);
                            TextView tv_PayTyp = (TextView) findViewById(R.id.tv_paySpinner);
                            tv_PayTyp.setVisibility(View.VISIBLE);
                            ll_czfs.setVisibility(View.GONE);

                            if (houseInfo != null) {
                                tv_PayTyp.setText(houseInfo.getPay() + "");
                            }


                        } else {

                            ll_czfs.setVisibility(View.VISIBLE);
                            ll_fwpt.setVisibility(View.VISIBLE);
                            ll_pay_rent.setVisibility(View.VISIBLE);
                            TextView tv_PayTyp_rent = (TextView) findViewById(R.id.tv_paySpinner_rent);
                            tv_PayTyp_rent.setVisibility(View.VISIBLE);

                            if (houseInfo != null) {
                                tv_PayTyp_rent.setText(houseInfo.getPay() + "");
                            }
                        }

                        // saleunit and rentunit hold the last unit picked in changeUnit, so a rent
                        // unit such as "万元/年" comes back after switching to sale and then back to
                        // rent.
                        if (isMarketHouse) {
                            tv_priceUnit.setText(saleunit);
                            tv_price_title.setText("售价");
                            paySpinner.initData(FabuActivity.this);
                            ll_pay_sale.setVisibility(View.GONE);
                            ll_pay_rent.setVisibility(View.GONE);

                        } else {
                            tv_priceUnit.setText(rentunit);
                            tv_price_title.setText("租金");
                            paySpinner_rent.init_rent_Data(FabuActivity.this);

                            ll_pay_sale.setVisibility(View.GONE);
                            ll_pay_rent.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


        btnSlide = (ImageButton) findViewById(R.id.imgSlideBtn);
        iv_add_shi = (ImageView) findViewById(R.id.iv_add_shi);
        iv_sub_shi = (ImageView) findViewById(R.id.iv_sub_shi);
        tv_shi = (TextView) findViewById(R.id.tv_shi);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        iv_add_ting = (ImageView) findViewById(R.id.iv_add_ting);
        iv_sub_ting = (ImageView) findViewById(R.id.iv_sub_ting);
        tv_ting = (TextView) findViewById(R.id.tv_ting);

        iv_add_chu = (ImageView) findViewById(R.id.iv_add_chu);
        iv_sub_chu = (ImageView) findViewById(R.id.iv_sub_chu);
        tv_chu = (TextView) findViewById(R.id.tv_chu);

        iv_add_wei = (ImageView) findViewById(R.id.iv_add_wei);
        iv_sub_wei = (ImageView) findViewById(R.id.iv_sub_wei);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(this);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);

        ll_czfs = (LinearLayout) findViewById(R.id.ll_czfs);
        ll_pay_rent = (LinearLayout) findViewById(R.id.ll_pay_rent);
        ll_pay_sale = (LinearLayout) findViewById(R.id.ll_pay_sale);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);
        tv_wei = (TextView) findViewById(R.id.tv_wei);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_name = (EditText) findViewById(R.id.et_name);

        tv_price_title = (TextView) findViewById(R.id.tv_price_title);
        tv_priceUnit = (TextView) findViewById(R.id.tv_priceUnit);
        tv_priceUnit.setOnClickListener(this);


        tv_tel = (TextView) findViewById(R.id.tv_tel);
        et_tel = (EditText) findViewById(R.id.et_tel);
        district = (DistrictSpinner) findViewById(R.id.distSpinner);
        iv_ha = (ImageView) findViewById(R.id.iv_ha);
        iv_ha.setOnClickListener(this);
        et_address = (EditText) findViewById(R.id.et_address);
        et_dong = (EditText) findViewById(R.id.et_dong);
        et_note = (EditText) findViewById(R.id.et_note);
        et_danyuan = (EditText) findViewById(R.id.et_danyuan);
        buildRoomEdit = (EditText) findViewById(R.id.buildRoomEdit);
        ll_fwpt = (LinearLayout) findViewById(R.id.ll_fwpt);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_fwpt.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_lxr_xiugai = (TextView) findViewById(R.id.tv_lxr_xiugai);
        tv_tel_xiugai = (TextView) findViewById(R.id.tv_tel_xiugai);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        size = (EditText) findViewById(R.id.sizeEdit);
        floor = (EditText) findViewById(R.id.floorEdit);
        floorTotal = (EditText) findViewById(R.id.floorHeiEdit);

        spinnerYear = (YearSpinner) findViewById(R.id.spinnerBuildingYear);
        // The year is read at this point, before the user can touch the spinner.
        building_year = spinnerYear.getSelectedYear(spinnerYear
                .getSelectedItemPosition());

        quanShuSpinner = (QuanShu_csfc_Spinner) findViewById(R.id.spinnerquanshu);
        // Both spinners hide the soft keyboard when touched; spinnerTouchListener returns false so
        // the spinner still handles the touch and opens.
        quanShuSpinner.setOnTouchListener(spinnerTouchListener);
        spinnerYear.setOnTouchListener(spinnerTouchListener);

        face = (FaceSpanner) findViewById(R.id.faceSpinner);
        houseTitle = (EditText) findViewById(R.id.titleEdit);
        price = (EditText) findViewById(R.id.moneyEdit);
        haName = (EditText) findViewById(R.id.commNameEdit);
        basicDev = (TextView) findViewById(R.id.basicEdit);
        tv_fwpt = (TextView) findViewById(R.id.tv_fwpt);
        meetTime = (MeetTimeSpanner) findViewById(R.id.visitTimeSpinner);

        decoSpinner = (Deco_csfc_Spinner) findViewById(R.id.decoSpinner);


        paySpinner = (PaySpinner) findViewById(R.id.paySpinner);
        paySpinner_rent = (PaySpinner) findViewById(R.id.paySpinner_rent);
        spr_rent = (RentSpinner) findViewById(R.id.spr_rent);


        // The summary starts with a comma before each ticked item, then drops the first comma, so
        // with mq and dt ticked the text becomes "煤气/天然气,电梯".
        String bs = "";
        if (SharedPreferencesUtil.getBoolean(this, "mq")) {
            bs += "," + "煤气/天然气";
        }
        if (SharedPreferencesUtil.getBoolean(this, "nq")) {
            bs += "," + "暖气";
        }
        if (SharedPreferencesUtil.getBoolean(this, "chw")) {
            bs += "," + "车位/车库";
        }
        if (SharedPreferencesUtil.getBoolean(this, "dt")) {
            bs += "," + "电梯";
        }

        if (SharedPreferencesUtil.getBoolean(this, "yxds")) {
            bs += "," + "有线电视";
        }

        if (SharedPreferencesUtil.getBoolean(this, "kd")) {
            bs += "," + "宽带网";
        }

        // With nothing ticked the string stays empty and the "请选择" placeholder is shown, which
        // submitHouse later leaves out of the JSON.
        if (!Util.notEmpty(bs)) {
            bs = "请选择";
        } else {
            if (bs.startsWith(",")) {
                bs = bs.substring(1);
            }
        }

        basicDev.setText(bs);

        String fwpt = "";
        if (SharedPreferencesUtil.getBoolean(this, "ch")) {
            fwpt += "," + "床";
        }
        if (SharedPreferencesUtil.getBoolean(this, "jj")) {
            fwpt += "," + "家具";
        }
        if (SharedPreferencesUtil.getBoolean(this, "dh")) {
            fwpt += "," + "电话";
        }

        if (SharedPreferencesUtil.getBoolean(this, "rshq")) {
            fwpt += "," + "热水器";
        }

        if (SharedPreferencesUtil.getBoolean(this, "dsh")) {
            fwpt += "," + "电视机";
        }

        if (SharedPreferencesUtil.getBoolean(this, "kt")) {
            fwpt += "," + "空调";
        }

        if (SharedPreferencesUtil.getBoolean(this, "xyj")) {
            fwpt += "," + "洗衣机";
        }

        if (SharedPreferencesUtil.getBoolean(this, "bx")) {
            fwpt += "," + "冰箱";
        }

        if (!Util.notEmpty(fwpt)) {
            fwpt = "请选择";
        } else {
            if (fwpt.startsWith(",")) {
                fwpt = fwpt.substring(1);
            }
        }

        tv_fwpt.setText(fwpt);

        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_address_go = (ImageView) findViewById(R.id.tv_address_go);
        rl_jchshsh = (RelativeLayout) findViewById(R.id.rl_jchshsh);
        rl_jchshsh.setOnClickListener(this);
        tv_address_go.setOnClickListener(this);


        spinnerUsage = (UsageSpinner) findViewById(R.id.spinnerProp);

        mPhotosGroup = (PhotosGridGroupView) findViewById(R.id.new_housing_info_id_photos_group);

        if (mPhotosGroup != null) {
            mPhotosGroup.setHousingParentView(this);
        }

        mLoadingView = (ProgressView) findViewById(R.id.new_housing_info_view_id_loading);

        btnSlide.setOnClickListener(this);
        iv_add_shi.setOnClickListener(this);
        iv_sub_shi.setOnClickListener(this);
        iv_add_ting.setOnClickListener(this);
        iv_sub_ting.setOnClickListener(this);
        tv_ting.setOnClickListener(this);

        iv_add_chu.setOnClickListener(this);
        iv_sub_chu.setOnClickListener(this);
        tv_chu.setOnClickListener(this);
        iv_add_wei.setOnClickListener(this);
        iv_sub_wei.setOnClickListener(this);
        tv_wei.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        tv_lxr_xiugai.setOnClickListener(this);
        tv_tel_xiugai.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Contact name and phone start from the signed-in account; an empty phone leaves both
        // phone views blank.
        UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
        String truename = userInfo.showName();
        tv_name.setText(truename);
        et_name.setText(truename);

        String tt = "";
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            tt = userInfo.getPhone();
        }

        tv_tel.setText(tt);
        et_tel.setText(tt);

        // In view mode, editable spinners are hidden and matching TextViews are shown with the
        // stored values; the inputs are disabled and the submit button is hidden.
        if (houseInfo != null) {

            TextView tv_propType;

            Button bt_delete = (Button) findViewById(R.id.bt_delete);
            findViewById(R.id.ll_photo).setVisibility(View.GONE);
            findViewById(R.id.view_photo).setVisibility(View.GONE);
            findViewById(R.id.spinnerquanshu).setVisibility(View.GONE);
            findViewById(R.id.spinnerBuildingYear).setVisibility(View.GONE);
            findViewById(R.id.paySpinner).setVisibility(View.GONE);
            findViewById(R.id.paySpinner_rent).setVisibility(View.GONE);
            findViewById(R.id.tv_submit).setVisibility(View.GONE);
            findViewById(R.id.spinnerjiegou).setVisibility(View.GONE);
            findViewById(R.id.visitTimeSpinner).setVisibility(View.GONE);
            findViewById(R.id.decoSpinner).setVisibility(View.GONE);
            tv_address_go.setEnabled(false);
            rl_jchshsh.setEnabled(false);
            spinnerUsage.setVisibility(View.GONE);

            tv_propType = (TextView) findViewById(R.id.tv_spinnerProp);


            // Deletion checks the network, shows a loading dialog and sends an HTTP DELETE on a
            // new thread; the result comes back as message 501.
            bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        if (!Util.checkNetwork(FabuActivity.this)) {
                            ToastUtil.show(R.string.no_active_network);
                            return;
                        }

                        showOrHideLoading(true, "正在删除");

                        final UserInfo userInfo = AccountManager.getInstance(FabuActivity.this).getUserInfo();

                        final String userToken = userInfo.getUserToken();

                        String saleOrLease = "lease";
                        if (isMarketHouse) {
                            saleOrLease = "forsale";
                        }
                        // The trade type is copied into a final local so the worker thread uses
                        // the value current at the tap.
                        final String saleOrLeaseParam = saleOrLease;

                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // City, sale or lease, and the listing's deal code all go in
                                    // the query string; the delete request has no body.
                                    final String url = "https://test.api.housing-service.example/v2/rest/cityhouse/house?apiKey=" + Util.getAppKey() + "&userToken=" + userToken + "&cityCode=" + citycode + "&saleOrLease=" + saleOrLeaseParam + "&dealCode=" + houseInfo.getDealCode();
                                    HttpDelete httpDelete = new HttpDelete(url);
                                    DefaultHttpClient httpClient = new DefaultHttpClient();
                                    HttpResponse response = httpClient.execute(httpDelete);

                                    int code = response.getStatusLine().getStatusCode();
                                    String responseString = EntityUtils.toString(response.getEntity());

                                    // The raw HTTP status goes to the handler, and a thrown
                                    // exception sends 0 instead, which the handler treats as a
                                    // failed delete.
                                    sendMessage(501, code);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LC.e(e);
                                    sendMessage(501, 0);
                                }
                            }
                        }).start();


                    } catch (Exception e) {
                        e.printStackTrace();
                        LC.e(e);
                    }
                }
            });


            findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
            tv_propType.setVisibility(View.VISIBLE);
            tv_propType.setText(houseInfo.getPropTyp() + "");

            haName.setText(houseInfo.getHa());
            haName.setEnabled(false);

            district.setVisibility(View.GONE);
            face.setVisibility(View.GONE);

            TextView tv_dist_spinner = (TextView) findViewById(R.id.tv_distSpinner);

            tv_dist_spinner.setVisibility(View.VISIBLE);
            tv_dist_spinner.setText(houseInfo.getDist() + "");

            et_address.setText(houseInfo.getStreet() + "");

            et_address.setEnabled(false);
            et_dong.setEnabled(false);
            et_dong.setText(houseInfo.getBldgno() + "");

            et_danyuan.setEnabled(false);
            et_danyuan.setText(houseInfo.getUnit() + "");

            buildRoomEdit.setEnabled(false);
            buildRoomEdit.setText(houseInfo.getRoomno() + "");

            size.setEnabled(false);
            size.setText(houseInfo.getBldgArea() + "");
            iv_sub_shi.setEnabled(false);
            iv_add_shi.setEnabled(false);
            iv_sub_ting.setEnabled(false);
            iv_add_ting.setEnabled(false);
            iv_sub_chu.setEnabled(false);
            iv_add_chu.setEnabled(false);
            iv_sub_wei.setEnabled(false);
            iv_add_wei.setEnabled(false);
            basicDev.setEnabled(false);


            tv_shi.setText(houseInfo.getBr() + "室");

            tv_ting.setText(houseInfo.getLr() + "厅");
            tv_chu.setText(houseInfo.getCr() + "厨");
            tv_wei.setText(houseInfo.getBa() + "卫");

            floor.setEnabled(false);
            floor.setText(houseInfo.getFloor() + "");

            floorTotal.setEnabled(false);
            floorTotal.setText(houseInfo.getBheight() + "");

            price.setEnabled(false);
            price.setText(houseInfo.getPrice() + "");

            tv_priceUnit.setEnabled(false);
            tv_priceUnit.setText(houseInfo.getPriceUnit() + "");


            tv_name.setText(houseInfo.getContact() + "");
            et_name.setText(houseInfo.getContact() + "");
            tv_tel.setText(houseInfo.getTel());
            et_tel.setText(houseInfo.getTel());
            tv_lxr_xiugai.setEnabled(false);
            tv_tel_xiugai.setEnabled(false);

            houseTitle.setText(houseInfo.getHeadline() + "");
            et_note.setText(houseInfo.getNote() + "");

            TextView bldgType = (TextView) findViewById(R.id.tv_buildTypeSpinner);
            bldgType.setVisibility(View.VISIBLE);
            bldgType.setText(houseInfo.getBldgType() + "");


            TextView faceX = (TextView) findViewById(R.id.tv_faceSpinner);
            faceX.setVisibility(View.VISIBLE);
            faceX.setText(houseInfo.getFac() + "");

            TextView indostru = (TextView) findViewById(R.id.tv_spinnerjiegou);
            indostru.setVisibility(View.VISIBLE);
            indostru.setText(houseInfo.getIndostru() + "");

            TextView decoX = (TextView) findViewById(R.id.tv_decoSpinner);
            decoX.setVisibility(View.VISIBLE);
            decoX.setText(houseInfo.getIntdeco() + "");

            TextView propRigh = (TextView) findViewById(R.id.tv_spinnerquanshu);
            propRigh.setVisibility(View.VISIBLE);
            propRigh.setText(houseInfo.getPropRigh() + "");

            TextView buildYear = (TextView) findViewById(R.id.tv_spinnerBuildingYear);
            buildYear.setVisibility(View.VISIBLE);
            buildYear.setText(houseInfo.getBuildYear() + "");

            TextView meetingTime = (TextView) findViewById(R.id.tv_visitTimeSpinner);
            meetingTime.setVisibility(View.VISIBLE);
            meetingTime.setText(houseInfo.getMeetingTime() + "");


            basicDev.setText(houseInfo.getGoods() + "");
        }

        // When the property already has a rent or sale deal code, the trade type cannot be
        // changed.
        if (estateInfo != null) {

            String rentDealCode = estateInfo.getRentDealCode();
            String saleDealCode = estateInfo.getSaleDealCode();

            if (!TextUtils.isEmpty(rentDealCode) || !TextUtils.isEmpty(saleDealCode)) {
                tradeTypeSpinner.setEnabled(false);
            }

        }

    }


    /**
     * The page-end call pairs with the page-start call in onResume, so the analytics library sees
     * this page's time on screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("发布房源页");

        MobclickAgent.onPause(this);
    }

    /**
     * Lets other code fill the district spinner; calls made before onCreate assigns district do
     * nothing.
     */
    public void setDistrictSpannerData(String[] distName, String[] distCode) {
        if (district != null) {
            district.setItems(distName, distCode);
        }
    }

    private DistrictSpinner district = null;
    private String[] mDistName = null;
    private String[] mDistCode = null;

    private String distcode = "", distname = "";

    @Override
    public void onResume() {
        super.onResume();

        // 友盟统计
        MobclickAgent.onPageStart("发布房源页"); // 统计页面
        MobclickAgent.onResume(this);

        // The soft keyboard is kept hidden when the page comes to the front, so it does not cover
        // the form.
        if (Build.VERSION.SDK_INT >= 3) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }


    /**
     * The text is used only when showing; hiding ignores it.
     */
    public void showOrHideLoading(boolean show, String text) {
        if (show) {
            mBaseUIWorker.showNewProgressDialog(text);

        } else {
            mBaseUIWorker.hideProgressDialog();
        }
    }

    public void setDisableUserInterface(boolean disableUserInterface) {
        mDisableUserInterface = disableUserInterface;
    }

    /**
     * Menu item 11 deletes a photo: the adapter row id is narrowed to an int and handed to
     * MSG_DELETE_A_PHOTO, which removes that thumbnail.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 11) {
            sendMessage(MSG_DELETE_A_PHOTO,
                    (int) ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id);
            return true;
        }
        return super.onContextItemSelected(item);
    }


    /**
     * Safe to call from worker threads, since the message is handled on the thread whose looper
     * mHandler was created with.
     */
    public void sendMessage(int msgId, Object obj) {
        Message msg = mHandler.obtainMessage(msgId, obj);
        msg.sendToTarget();
    }

    /**
     * Any exception in the branches below is caught and passed to LC.e, so a failed photo step
     * leaves the screen as it was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        try {
            if (requestCode == REQUEST_CODE_PHOTO) {
                Bitmap bitmap = null;
                // 判断是否生成缩略图
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    // With a returned intent, the camera's small "data" bitmap is used and written
                    // to the shared cache file name.
                    bitmap = (Bitmap) extras.get("data");

                    // Without a cache file name there is nowhere to write, so the bitmap is
                    // dropped without any message.
                    if (Util.isEmpty(PhotosGridGroupView.mPhotoCacheFileName)) {
                        return;
                    }

                    File bitmapFile = new File(PhotosGridGroupView.mPhotoCacheFileName);
                    FileOutputStream fos = new FileOutputStream(bitmapFile);
                    try {
                        // Quality 100 keeps the JPEG as close as possible to the returned bitmap;
                        // the stream is closed in finally even when compress throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }

                    sendMessage(MSG_SHOW_PHOTO, bitmap);
                    mPhotosGroup.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.GONE);
                } else {
                    // With no intent, MSG_SHOW_PHOTO is sent with a null bitmap for the grid to
                    // handle, and only when an SD card is present; otherwise a no-SD-card toast is
                    // shown.
                    if (Util.hasSDCard()) {
                        mPhotosGroup.setVisibility(View.VISIBLE);
                        tv_tip.setVisibility(View.GONE);
                        sendMessage(MSG_SHOW_PHOTO, null);
                    } else {
                        ToastUtil.show(R.string.string_tips_no_sdcard);
                    }

                }

            } else if (requestCode == REQUEST_CODE_GALLERY) {
                if (intent != null) {
                    // Get the URI of the selected file
                    PhotosGridGroupView.mPhotoCacheFileName = mPhotosGroup.getFileName();
                    tv_tip.setVisibility(View.GONE);

                    final Uri uri = intent.getData();
                    Util.ensureCacheDir(PhotosGridGroupView.mPhotosTempDir);
                    String theFileName = VTFileUtil.getFileName(PhotosGridGroupView.mPhotoCacheFileName);

                    File outputFile = VTFileUtil.from(FabuActivity.this, uri, PhotosGridGroupView.mPhotosTempDir,
                            theFileName);

                    File targetFile = VTImageCompressor.compressFile(FabuActivity.this,
                            outputFile.getAbsolutePath(), PhotosGridGroupView.mPhotosCacheDir);

                    // The uncompressed temp copy is removed once the compressed file exists, so
                    // only the cache dir keeps the photo.
                    outputFile.delete();

                    Bitmap bitmap = VTImageCompressor.compressBitmap(FabuActivity.this, targetFile.getAbsolutePath(), null);
                    mPhotosGroup.mHousingPhotoList.add(PhotosGridGroupView.mPhotoCacheFileName);
                    sendMessage(MSG_SHOW_PHOTO, bitmap);
                    // Clearing the shared name stops the next camera result from reusing this file
                    // name.
                    PhotosGridGroupView.mPhotoCacheFileName = null;
                }
            } else if (requestCode == 1) {
                if (intent != null) {
                    // Request code 1 returns a HaInfo extra, which is stored in haInfo.
                    haInfo = (HaInfo) intent.getSerializableExtra("ha");
                }
            } else if (requestCode == 2) {

                // Request codes 2 and 3 both reload the contact from the account, using
                // getRealName here instead of showName as in onCreate.
                UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
                String truename = userInfo.getRealName();
                tv_name.setText("" + truename);
                et_name.setText("" + truename);
                tv_tel.setText(userInfo.getPhone() + "");
                et_tel.setText(userInfo.getPhone() + "");

            } else if (requestCode == 3) {
                // 更新联系人与电话号码

                UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
                String truename = userInfo.getRealName();
                tv_name.setText("" + truename);
                et_name.setText("" + truename);
                tv_tel.setText(userInfo.getPhone() + "");
                et_tel.setText(userInfo.getPhone() + "");

            }
        } catch (Exception e) {
            LC.e(e);
        }
    }


    /**
     * inSampleSize shrinks the decode; a scale of 4 gives a bitmap a quarter as wide and high,
     * about one sixteenth of the pixels.
     */
    private Bitmap createThumbnail(String path, int scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 获取房源信息
     */
    public HouseInfo getInfoOne() {

        // Picks the builder by trade type; only the rent builder adds district, address, rooms,
        // floors and spinner values.
        if (isMarketHouse) {
            return getMarketInfo();
        } else {
            return getWaitReleaseInfo();
        }
    }

    /**
     * 获取出售房源信息
     */
    public HouseInfo getMarketInfo() {
        // Starts from a copy of info when one is set, then adds the shared headline, name, price
        // and goods fields.
        HouseInfo result = new HouseInfo();
        if (info != null) {
            result.copy(info);
        }

        getPublicHouseInfo(result);

        return result;
    }

    /**
     * 获取待租房源信息
     */
    public HouseInfo getWaitReleaseInfo() {
        HouseInfo result = new HouseInfo();
        if (info != null) {
            result.copy(info);
        }
        getPublicHouseInfo(result);

        // getDistrictInfo yields name at index 0 and code at index 1; a null array clears both
        // fields.
        if (district != null) {// 区县
            String[] temp = district.getDistrictInfo();
            if (temp == null) {
                result.distCode = null;
                result.distName = null;
            } else {
                result.distName = temp[0];
                result.distCode = temp[1];
            }
        }
        result.streetName = StringToolkit
                .getEditText(et_address);// 街道
        result.buildNo = StringToolkit.getEditText(et_dong);
        result.unit = StringToolkit.getEditText(et_danyuan);
        result.roomno = StringToolkit.getEditText(buildRoomEdit);

        result.area = StringToolkit.getFloatFromString(StringToolkit
                        .getEditText(size), 0.0f);
        result.hallNum = ting;

        result.bedRoomNum = shi;

        result.bathNum = wei;

        // Floors are parsed in base 10 with 0 as the fallback, so an empty or non-numeric field
        // gives 0.
        result.floor = StringToolkit.getIntegerFromString(
                StringToolkit.getEditText(floor), 10, 0);
        result.bheight = StringToolkit.getIntegerFromString(StringToolkit
                .getEditText(floorTotal), 10, 0);

        // The year comes from the value captured in onCreate, not from the spinner's current
        // selection.
        result.year = building_year;
        if (quanShuSpinner != null) {
            result.propRight = DataType.getPropRightByCode(quanShuSpinner
                    .getCurrentSel());
        } else {
            result.propRight = null;
        }
        // The usage spinner position is mapped to a property code and then to a type; a missing
        // spinner leaves the type null.
        if (spinnerUsage != null) {
            int sel = spinnerUsage.getSelectedItemPosition();
            int code = spinnerUsage.getPropCodeBySelection(sel);
            result.propType = DataType.getPropType(code);
        } else {
            result.propType = null;
        }

        if (face != null) {
            result.face = face.getFaceAt(face.getSelectedItemPosition());

        } else {
            result.face = null;
        }

        if (deco != null) {
            result.decoration = deco.getCurrentSel();
        } else {
            result.decoration = null;
        }
        return result;
    }

    /**
     * 当前页面拥有的公共类型房源信息
     */
    public void getPublicHouseInfo(HouseInfo result) {
        // Fills the given object in place and does nothing for null.
        if (result == null) {
            return;
        }

        String trackid = "";
        if (trackid != null && trackid.length() != 0) {
            result.originId = "";
        }

        result.headline = StringToolkit
                .getEditText(houseTitle);
        result.haName = StringToolkit.getEditText(haName);
        String moneyText = StringToolkit.getEditText(price);
        if (moneyText != null) {
            // The price text is parsed as a float with 0.0 for text that does not parse.
            result.price = StringToolkit.getFloatFromString(moneyText, 0.0f);
        }
        result.goods = StringToolkit.getEditText(basicDev);

    }

    // 摄影部分
    private int REQUEST_CODE_PHOTO = 100;
    /**
     * Request codes 100 and 101 tell onActivityResult whether the image came from the camera or
     * the gallery.
     */
    private int REQUEST_CODE_GALLERY = 101;


    /**
     * Choice 0 goes through the camera permission check in goCamera, and choice 1 opens the system
     * image picker with REQUEST_CODE_GALLERY.
     */
    void getPhoto() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(new String[]{"拍照", "从相册选取"},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {

                            goCamera();
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_CODE_GALLERY);
                        }
                    }
                });

        dialog.show();
    }

    private void goCamera() {
        // With the permission held, the camera intent comes from the photo grid; otherwise API 23
        // and up asks for it, and older versions only show a toast.
        if (ContextCompat.checkSelfPermission(FabuActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //调起相机
            startActivityForResult(mPhotosGroup.getTheIntent(), REQUEST_CODE_PHOTO);
        } else {
            //请求权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            } else {
                ToastUtil.show(FabuActivity.this, "请授予拍照权限！");
            }
        }
    }

    /**
     * Last chosen units per trade type; the trade type listener writes them back into
     * tv_priceUnit.
     */
    private String saleunit = "万元", rentunit = "元/月";

    /**
     * Sale offers a single unit, and rent offers three; the pick updates both the saved unit and
     * the label, and the label text is what submitHouse sends as priceUnit.
     */
    private void changeUnit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        if (isMarketHouse) {
            final String[] units = new String[]{"万元"};
            dialog.setItems(units, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saleunit = units[which];
                    tv_priceUnit.setText(units[which]);
                }
            });
        } else {
            final String[] units = new String[]{"元/月", "万元/年", "元/天/㎡"};
            dialog.setItems(units, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rentunit = units[which];
                    tv_priceUnit.setText(units[which]);
                }
            });
        }

        dialog.show();
    }

    /**
     * Some branches (tv_lxr_xiugai, tv_tel_xiugai, iv_ha) have empty bodies, so those taps do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.iv_add_shi) {
            shi++;
            tv_shi.setText(shi + " 室");
        } else if (id == R.id.iv_sub_shi) {
            // Minus stops at zero; with shi at 0 a tap returns without changing the text. Plus has
            // no upper bound.
            if (shi - 1 < 0) {
                return;
            }
            shi--;
            tv_shi.setText(shi + " 室");
        } else if (id == R.id.iv_add_ting) {
            ting++;
            tv_ting.setText(ting + " 厅");
        } else if (id == R.id.iv_sub_ting) {
            if (ting - 1 < 0) {
                return;
            }
            ting--;
            tv_ting.setText(ting + " 厅");
        } else if (id == R.id.iv_add_chu) {
            chu++;
            tv_chu.setText(chu + " 厨");
        } else if (id == R.id.iv_sub_chu) {
            if (chu - 1 < 0) {
                return;
            }
            chu--;
            tv_chu.setText(chu + " 厨");
        } else if (id == R.id.iv_add_wei) {
            wei++;
            tv_wei.setText(wei + " 卫");
        } else if (id == R.id.iv_sub_wei) {
            if (wei - 1 < 0) {
                return;
            }
            wei--;
            tv_wei.setText(wei + " 卫");
        } else if (id == R.id.ll_more) {
            // The view and the flag move together; isShow true means ll_other is hidden and the
            // icon shows "last".
            if (isShow) {
                isShow = false;
                ll_other.setVisibility(View.VISIBLE);
                iv_more.setImageResource(R.drawable.next);
            } else {
                isShow = true;
                ll_other.setVisibility(View.GONE);
                iv_more.setImageResource(R.drawable.last);
            }
        } else if (id == R.id.iv_photo) {

            getPhoto();
        } else if (id == R.id.tv_address_go) {
            // Fills the street field from the last location held by LocationManager.
            et_address.setText(LocationManager.mLocationInfo.getAddr());

        } else if (id == R.id.tv_priceUnit) {
            changeUnit();
        } else if (id == R.id.tv_lxr_xiugai) {

        } else if (id == R.id.tv_tel_xiugai) {

        } else if (id == R.id.rl_jchshsh) {
            final JCHSHSH_Dialog jchshsh_dialog = new JCHSHSH_Dialog(FabuActivity.this);
            jchshsh_dialog.show();
            // The summary is rebuilt from the preference keys when the dialog closes, using the
            // same leading-comma trim as onCreate.
            jchshsh_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    String bs = "";
                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "mq")) {
                        bs += "," + "煤气/天然气";
                    }
                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "nq")) {
                        bs += "," + "暖气";
                    }
                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "chw")) {
                        bs += "," + "车位/车库";
                    }
                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "dt")) {
                        bs += "," + "电梯";
                    }

                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "yxds")) {
                        bs += "," + "有线电视";
                    }

                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "kd")) {
                        bs += "," + "宽带网";
                    }

                    if (!Util.notEmpty(bs)) {
                        bs = "请选择";
                    } else {
                        if (bs.startsWith(",")) {
                            bs = bs.substring(1);
                        }
                    }
                    basicDev.setText(bs);
                }
            });

        } else if (id == R.id.ll_fwpt) {
            final FWPT_Dialog fwpt_dialog = new FWPT_Dialog(FabuActivity.this);
            fwpt_dialog.show();
            // Same rebuild for the facilities summary, which submitHouse sends only for rentals.
            fwpt_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    String bs = "";
                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "ch")) {
                        bs += "," + "床";
                    }
                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "jj")) {
                        bs += "," + "家具";
                    }
                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "dh")) {
                        bs += "," + "电话";
                    }

                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "rshq")) {
                        bs += "," + "热水器";
                    }

                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "dsh")) {
                        bs += "," + "电视机";
                    }

                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "kt")) {
                        bs += "," + "空调";
                    }

                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "xyj")) {
                        bs += "," + "洗衣机";
                    }

                    if (SharedPreferencesUtil.getBoolean(FabuActivity.this, "bx")) {
                        bs += "," + "冰箱";
                    }

                    if (!Util.notEmpty(bs)) {
                        bs = "请选择";
                    } else {
                        if (bs.startsWith(",")) {
                            bs = bs.substring(1);
                        }
                    }
                    tv_fwpt.setText(bs);
                }
            });
        } else if (id == R.id.iv_ha) {

        } else if (id == R.id.tv_submit) {

            // A mgtflag of "1" means the property is already under asset management and the
            // listing is posted directly; any other value first requests management, which then
            // calls submitHouse.
            String dealcode = estateInfo.getMgtflag();
            if (!TextUtils.isEmpty(dealcode) && dealcode.equals("1")) {

                submitHouse();
            } else {
                updateHouseFromServer(null, 1, 0, 0);
            }
        }
    }

    /**
     * 房源加入资产管理
     */
    protected void updateHouseFromServer(final ProgressDialog progressDialog,
                                         final int supported, double money, int time) {

        // Registers the property under asset management via the updatesuit request; a successful
        // reply sets mgtflag to "1" and goes on to submitHouse.
        try {
            String userId = AccountManager.getInstance(this).getUserInfo()
                    .getUserId();

            String suitId = estateInfo.getSuitcode();
            // These are written before the user and suit checks, so with the call from onClick the
            // estate info gets mgtcycle "0" and mortgage "0.0" even when no request is sent.
            estateInfo.setMgtcycle(time + "");
            estateInfo.setMortgage(money + "");


            // An empty user id or suit code returns before the progress dialog is shown, so the
            // screen stays unchanged with no message.
            if (Util.isEmpty(userId) || Util.isEmpty(suitId)) {
                return;
            }

            RequestParams params = new RequestParams();

            params.put("apiKey", Util.getAppKey());
            params.put("suitcode", suitId);

            mBaseUIWorker.showProgressDialog("正在加入资产管理");

            params.put("updateuid", userId);
            params.put("ptype", "client");
            params.put("usertype", "fjgj");

            // supported 0 asks for deletion through delflag; 1 asks for management and names this
            // user as the manager.
            if (supported == 0) {
                params.put("delflag", 1);
            } else if (supported == 1) {
                params.put("mgtflag", 1);
                params.put("mgtuid", userId);
            }

            Network.getData(params, Network.RequestID.updatesuit,
                    new Network.IDataListener() {

                        @Override
                        public void onAchieved(Object result) {
                            String resultString = (String) result;
                            boolean managered = false;

                            if (mBaseUIWorker != null) {
                                mBaseUIWorker.hideProgressDialog();
                            }

                            if (resultString != null) {
                                String code = resultString.trim();
                                // The reply is read as two parts split on "|"; "1|x" counts as
                                // managed, while "1" alone or "0|x" does not, and then no listing
                                // is posted.
                                String[] temp = code.split("\\|");

                                if (temp != null && temp.length == 2) {
                                    if (temp[0].equalsIgnoreCase("1")) {
                                        managered = true;
                                        estateInfo.setMgtflag("1");
                                    }
                                }
                            }

                            if (managered) {
                                ToastUtil.show("已成功加入资产管理");
                                estateInfo.setMgtflag("1");

                                submitHouse();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Shared by the year and ownership spinners so the keyboard does not stay over the dropdown.
     */
    View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View arg0, MotionEvent arg1) {
            Util.hideInputKeyboard(arg0);
            return false;
        }
    };

    private UIWorker mBaseUIWorker = null;

    /**
     * Set by the upload and window messages in mHandler through setDisableUserInterface.
     */
    private boolean mDisableUserInterface = false;

    // UI操作消息
    private static final int MSG_SHOW_PHOTO = 1012;
    private static final int MSG_DELETE_A_PHOTO = 1013;
    private static final int MSG_DELETING_A_PHOTO = 1015;
    private static final int MSG_DELETED_A_PHOTO = 1016;
    private static final int MSG_DISABLE_WINDOW = 1017;
    private static final int MSG_START_UPLOADING_FILE = 1018;
    private static final int MSG_UPLOAD_FINISHED = 1019;
    private static final int MSG_PHOTO_FILE_MISSING = 1020;


    /**
     * Created on the main thread, so handleMessage runs there and can touch views for messages
     * posted from worker threads; 500, 501, 502 and 1111 are raw codes used by submitHouse,
     * deletion and submitImage.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);


            if (msg.what == MSG_SHOW_PHOTO) {

                // A null bitmap, as sent by the camera path without an intent, is passed to the
                // grid unchanged.
                mPhotosGroup.updatePhotoGridWithBitmap((Bitmap) msg.obj);

            } else if (msg.what == MSG_DELETE_A_PHOTO) {
                if (msg.obj != null) {
                    mPhotosGroup.deleteThumbnailAt((Integer) msg.obj);

                }

            } else if (msg.what == MSG_DELETING_A_PHOTO) {

                showOrHideLoading(true, getResources().getString(
                        R.string.string_hint_deleting_file));
            } else if (msg.what == MSG_DELETED_A_PHOTO) {

                showOrHideLoading(false, "");

                ToastUtil.show(getResources().getString(
                        R.string.string_hint_has_deleted_a_photo));

            } else if (msg.what == MSG_DISABLE_WINDOW) {

                setDisableUserInterface(true);

                showOrHideLoading(true, "");

            } else if (msg.what == MSG_START_UPLOADING_FILE) {

                setDisableUserInterface(true);
                showOrHideLoading(
                        true,
                        getResources().getString(
                                R.string.string_hint_start_uploading_photo));

            } else if (msg.what == MSG_UPLOAD_FINISHED) {

                setDisableUserInterface(false);
                showOrHideLoading(false, "");
                if (msg.obj != null) {
                    Toast.makeText(FabuActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == MSG_PHOTO_FILE_MISSING) {
                showOrHideLoading(false, "");
                setDisableUserInterface(false);
                if (msg.obj != null) {
                    ToastUtil.show((String) msg.obj);
                }

            } else if (msg.what == 500) {

                // The deal code is saved for finishAndBack before uploads start, so the result
                // carries it even when no photos exist.
                String dealCode = (String) msg.obj;
                mDealCode = dealCode;

                if (Util.notEmpty(dealCode)) {
                    submitImage(dealCode);
                }

            } else if (msg.what == 1111) {

                // Reached after the last photo finishes or when there is nothing to upload; this
                // is the normal end of a successful submit.
                showOrHideLoading(false, "");
                ToastUtil.show("发布成功");
                finishAndBack();

            } else if (msg.what == 502) {

                showOrHideLoading(false, "");
                ErrorInfo error = (ErrorInfo) msg.obj;
                // A null error, which getError returns when the body is not the expected JSON,
                // shows a generic failure toast. An error whose own code is 2xx takes the success
                // branch. A non-2xx error code shows the detail, or a generic failure toast when
                // there is no detail.
                if (error == null || error.getCode() < 200 || error.getCode() > 299) {

                    if (error != null && Util.notEmpty(error.getDetail())) {
                        ToastUtil.show(error.getDetail());
                    } else {
                        ToastUtil.show("发布失败");
                    }
                } else {
                    ToastUtil.show(FabuActivity.this, "发布成功");
                    finish();
                }
            } else if (msg.what == 501) {
                showOrHideLoading(false, "");

                // A status of 0 comes from a failed request and, like any non-2xx status, shows
                // the delete failure toast.
                int code = (Integer) msg.obj;

                if (code >= 200 && code <= 299) {

                    ToastUtil.show(FabuActivity.this, "删除成功");
                    finish();

                } else {
                    ToastUtil.show(FabuActivity.this, "删除失败");
                }
            }
        }

    };
    private HaInfo haInfo;
    private EditText et_note;


    /**
     * Without an SD card or without photos, 1111 is posted at once, so the listing finishes with
     * no uploads.
     */
    void submitImage(String dealCode) {
        if (Util.hasSDCard()) {
            ArrayList<String> photoList = mPhotosGroup.getHousingPhotosList();

            // A non-zero counter means an earlier batch is still running, so no new uploads start
            // and 1111 is posted directly.
            if (photoList == null || photoList.size() <= 0
                    || mPhotosListSize > 0) {

                sendMessage(1111, 0);

            } else {
                // The counter starts at the photo count and drops by one as each upload ends or
                // is skipped. The one that brings it to 0 posts 1111.
                mPhotosListSize = photoList.size();
                if (mPhotosListSize > 0) {

                    Toast.makeText(FabuActivity.this, "正在上传", Toast.LENGTH_LONG).show();

                    for (String str : photoList) {
                        LC.i("mPhotosListSize:" + mPhotosListSize);
                        doUploadingAPhoto(str, dealCode);
                    }

                }
            }
        } else {
            sendMessage(1111, 0);
        }
    }


    private int mPhotosListSize = 0;

    /**
     * Called from several upload threads, so synchronized keeps the decrement and the zero check
     * together; with 3 photos the counter goes 3, 2, 1, 0 and only the call that reaches 0 posts
     * 1111.
     */
    private synchronized void onePhotoDone() {
        mPhotosListSize--;
        if (mPhotosListSize == 0) {
            sendMessage(1111, 0);
        }
    }

    /**
     * A path whose file no longer exists is skipped and counted as done. Each existing file is
     * uploaded on its own thread, with the deal code, trade type and city in the form fields.
     */
    private void doUploadingAPhoto(String path, final String dealCode) {
        try {
            final File target = new File(path);

            if (!target.exists()) {
                onePhotoDone();
                return;
            }

            try {
                UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
                final String userToken = userInfo.getUserToken();

                final String url = "https://test.api.housing-service.example/v2/rest/cityhouse/house/image?apiKey="
                        + Util.getAppKey() + "&userToken=" + userToken;

                // Form fields for the multipart upload; the same token also appears in the query
                // string.
                final Map<String, String> params = new HashMap<String, String>();

                try {
                    String saleOrLease = "lease";
                    if (isMarketHouse) {
                        saleOrLease = "forsale";
                    }

                    params.put("saleOrLease", saleOrLease);
                    params.put("userToken", userToken);
                    params.put("cityCode", citycode);
                    params.put("imageType", "hu");
                    params.put("dealCode", dealCode);

                    // Each upload gets its own thread, and uploadImage counts the photo as done in
                    // its finally block.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                // log the address only, without the api key and user token
                                LC.n(url.split("\\?")[0]);
                                uploadImage(FabuActivity.this, url, params, target);

                            } catch (Exception e) {
                                e.printStackTrace();
                                LC.e(e);
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    onePhotoDone();
                }

            } catch (Exception e) {
                LC.e(e);
                e.printStackTrace();
                onePhotoDone();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            onePhotoDone();
        }

    }

    /**
     * Sends the map as UTF-8 multipart text fields and returns the body lines joined without line
     * breaks; any status other than 200 returns an empty string.
     */
    public static String uploadSubmit(Context context, String url,
                                      Map<String, String> map) throws Exception {
        String responseString = null;
        HttpPost httpPost = new HttpPost(url);

        MultipartEntity mpEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE, null,
                Charset.forName("UTF-8"));

        if (map != null) {
            if (!map.isEmpty()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    mpEntity.addPart(entry.getKey(),
                            new StringBody(entry.getValue(), Charset
                                    .forName("UTF-8")));
                }
            }
        }

        httpPost.setEntity(mpEntity);

        HttpResponse httpResponse = HttpClient.getHttpClient(context).execute(httpPost);
        int responseCode = httpResponse.getStatusLine().getStatusCode();

        StringBuffer sb = new StringBuffer();
        // Only a 200 reply body is read; other statuses leave the buffer empty.
        if (responseCode == HttpStatus.SC_OK) {
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                InputStream inputStream = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String temp;
                while ((temp = reader.readLine()) != null) {
                    sb.append(temp);
                }
            }
        }
        // abort releases the connection after the body has been read.
        httpPost.abort();
        responseString = sb.toString();

        return responseString;
    }

    /**
     * Builds a multipart request with the text fields plus the file under "image", sends it and
     * reads the reply body.
     */
    public void uploadImage(Context context, String url,
                            Map<String, String> map, File file) throws Exception {

        try {
            HttpPost httpPost = new HttpPost(url);
            MultipartEntity mpEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null,
                    Charset.forName("UTF-8"));

            if (map != null) {
                if (!map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        mpEntity.addPart(entry.getKey(),
                                new StringBody(entry.getValue(), Charset
                                        .forName("UTF-8")));
                    }
                }
            }

            // A file that has gone missing since the check in doUploadingAPhoto is still posted,
            // with only the text fields.
            if (file != null && file.exists()) {
                FileBody fileBody = new FileBody(file);
                mpEntity.addPart("image", fileBody);
            }

            httpPost.setEntity(mpEntity);
            HttpResponse httpResponse = HttpClient.getHttpClient(context).execute(httpPost);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            String responseString = EntityUtils
                    .toString(httpResponse.getEntity());
            LC.i(responseString);

            httpPost.abort();

        } catch (Exception e) {
            LC.e(e);
        } finally {
            // Counting in finally means a failed upload still lowers the counter, so the batch
            // still reaches 1111.
            onePhotoDone();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG in the external storage root under a timestamped
     * name; an IOException is printed and the File is still returned.
     */
    public File saveBitmapFile(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(),
                getPhotoFileName());
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The quoted IMG is literal text, followed by the date, an underscore and the time to the
     * second, plus ".jpg"; two calls in the same second give the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes messages and callbacks still queued on mHandler, so queued results are not
        // handled after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Deal code from the last successful submit, set by message 500 and returned by finishAndBack.
     */
    public String mDealCode;
}
