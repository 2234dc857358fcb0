/*
 * Drives the screens reached from the RenZhengActivity hub on Robolectric against the stub server,
 * and checks what each submission leaves in the Store's user record. Each test starts from
 * Phone.setUp, which returns the Store, with the local account cleared. The first test signs in
 * through WeChat, so the account has no verified phone. It then verifies the phone by SMS code,
 * sends the personal certification with an uploaded photo, and sends the enterprise application.
 * The second test seeds a rejected enterprise record before logging in and applies again. The hub
 * is reached through hub(), the way the quota dialog opens it.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Spinner;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.widget.Buy_Dialog;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.belvetra.housekeeper.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class RenZhengActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
        // Clears the local account so each test begins signed out: the first test signs in via
        // WeChat, the second via Phone.login.
        AccountManager.getInstance(Phone.app()).setUserInfo(null);
    }

    /**
     * Sets the position, then idles the phone briefly so any selection listener has run before the
     * next step reads the choice.
     */
    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        Phone.idle(100);
    }

    /** The certification hub, as the quota dialog of the valuation screens opens it. */
    static RenZhengActivity hub() {
        // MeActivity only hosts the Buy_Dialog; clicking the dialog's title view is what starts
        // the hub, which Phone.next then returns.
        MeActivity me = Phone.open(MeActivity.class);
        Buy_Dialog quota = new Buy_Dialog(me);
        quota.show();
        quota.findViewById(R.id.tv_title).performClick();
        return Phone.next(me, RenZhengActivity.class);
    }

    @Test
    public void phoneRealNameWithCertificateAndEnterpriseAreSubmitted() throws Exception {
        // an account made from a WeChat sign-in has no verified phone yet
        Util.weixinFlag = 1;
        SendAuth.Resp signIn = new SendAuth.Resp();
        signIn.code = "c34";
        // The sign-in lands on BindActivity; btn_bind_reg registers an account from there, after
        // which the home screen opens.
        BindActivity bind = Phone.next(Phone.open(WXEntryActivity.class, Phone.fromWeChat(WXEntryActivity.class, signIn)), BindActivity.class);
        bind.findViewById(R.id.btn_bind_reg).performClick();
        Phone.next(bind, EvaluatePriceActivity.class);
        // The id is read now because this account's server record is looked up by it.
        String uid = AccountManager.getInstance(Phone.app()).getUserInfo().getUserId();

        RenZhengActivity hub = hub();
        hub.findViewById(R.id.ll_shouji).performClick();
        LianXiFangShiActivity phone = Phone.next(hub, LianXiFangShiActivity.class);
        Phone.type(phone, R.id.et_update, "13934000001");
        // Reset so the wait below sees the toast from this code request, not an older one.
        ShadowToast.reset();
        phone.findViewById(R.id.tv_code).performClick();
        Phone.waitFor("the SMS code", () -> "获取验证码成功".equals(Phone.lastToast()));
        // store.lastSms returns the code the stub server sent to this number, so the test needs no
        // fixed code.
        Phone.type(phone, R.id.et_code, store.lastSms("13934000001"));
        phone.findViewById(R.id.tv_update).performClick();
        Phone.waitFor("the phone verified", phone::isFinishing);
        assertEquals("13934000001", store.user(uid).get("phone").getAsString());
        assertEquals(1, store.user(uid).get("isVerified").getAsInt());

        hub.findViewById(R.id.ll_shenfen).performClick();
        ShenFenRenZhengActivity person = Phone.next(hub, ShenFenRenZhengActivity.class);
        Phone.type(person, R.id.et_name, "周敏");
        select(person, R.id.spinnerShenfen, 1);
        person.findViewById(R.id.btn_renzheng).performClick();
        // With position 1 chosen, submitting is refused until a certificate photo is attached.
        assertEquals("请上传职业身份证书", Phone.lastToast());
        person.findViewById(R.id.ll_shenfen).performClick();
        // The started intent is taken and ShangChuanRenZhenActivity is opened with it by hand; its
        // result is handed back to the person screen further down.
        Intent toPhoto = shadowOf(person).getNextStartedActivity();
        ShangChuanRenZhenActivity photo = Phone.open(ShangChuanRenZhenActivity.class, toPhoto);
        photo.findViewById(R.id.btn_xiangce).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        Uri picked = Uri.parse("content://gallery.photos/34");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Real JPEG bytes are produced so the picked Uri resolves to an image that can be decoded.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The supplier makes a new stream over the same bytes each time the Uri is opened.
        shadowOf(photo.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        photo.findViewById(R.id.ll_shangchuan).performClick();
        assertTrue(photo.isFinishing());
        // Delivers the upload screen's result code and intent to the person screen under the
        // original request, as the framework would.
        shadowOf(person).receiveResult(toPhoto, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        select(person, R.id.spinnerHangye, 4);
        person.findViewById(R.id.btn_renzheng).performClick();
        Phone.waitFor("the certification sent", person::isFinishing);
        JsonObject u = store.user(uid);
        assertEquals("周敏", u.get("realName").getAsString());
        assertEquals("房产估价师", u.get("profession").getAsString());
        assertEquals("评估", u.get("industry").getAsString());
        // Flag 2 is the state that the freshly opened MeActivity shows as awaiting review at the
        // end of this test.
        assertEquals(2, u.get("identityflag").getAsInt());
        assertTrue(u.get("identityfile").getAsString().startsWith("http://region.estatehub.example/upload/cert/"));

        hub.findViewById(R.id.ll_qiye).performClick();
        QYUserApplyActivity company = Phone.next(hub, QYUserApplyActivity.class);
        Phone.type(company, R.id.et_company_all, "青岛海景置业有限公司");
        Phone.type(company, R.id.et_company_jc, "海景置业");
        select(company, R.id.spinnerhangye, 8);
        Phone.type(company, R.id.et_hangye, "物业管理");
        Phone.type(company, R.id.et_lianxiren_name, "周敏");
        company.findViewById(R.id.btn_apply).performClick();
        // Every field but et_tel is filled, so the one refusal left is the missing contact phone.
        assertEquals("请输入联系电话", Phone.lastToast());
        Phone.type(company, R.id.et_tel, "0532-80000000");
        company.findViewById(R.id.btn_apply).performClick();
        Phone.next(company, EvaluatePriceActivity.class);
        assertEquals("海景置业", u.get("comname").getAsString());
        assertEquals("物业管理", u.get("comindustry").getAsString());
        assertEquals(2, u.get("companyflag").getAsInt());

        // A new MeActivity reads both pending states from the account.
        MeActivity me = Phone.open(MeActivity.class);
        assertEquals("等待认证审核中", ((android.widget.TextView) me.findViewById(R.id.tv_shfrz)).getText().toString());
        assertEquals("等待认证审核中", ((android.widget.TextView) me.findViewById(R.id.tv_qyuser)).getText().toString());
    }

    @Test
    public void rejectedEnterpriseSeesTheReasonAndAppliesAgain() {
        Phone.register("13934000071", "pass71");
        JsonObject u = store.user("13934000071");
        // companyflag -1 plus companyinfo seeds a rejected application with its reason before
        // login, so the account loaded at login carries it.
        u.addProperty("companyflag", -1);
        u.addProperty("companyinfo", "营业执照不清晰");
        Phone.login("13934000071", "pass71");
        QYUserApplyActivity company = Phone.open(QYUserApplyActivity.class);
        // With the rejected state, opening the apply screen shows a Custom_Dialog at once; the
        // form is still filled and sent behind it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Custom_Dialog && ShadowDialog.getLatestDialog().isShowing());
        Phone.type(company, R.id.et_company_all, "青岛海景置业有限公司");
        Phone.type(company, R.id.et_company_jc, "海景置业");
        // Unlike the first test, et_hangye is left empty here and the application still goes
        // through.
        select(company, R.id.spinnerhangye, 2);
        Phone.type(company, R.id.et_lianxiren_name, "周敏");
        Phone.type(company, R.id.et_tel, "0532-80000000");
        company.findViewById(R.id.btn_apply).performClick();
        Phone.next(company, EvaluatePriceActivity.class);
        assertEquals(2, u.get("companyflag").getAsInt());
        assertEquals("海景置业", u.get("comname").getAsString());
    }
}
