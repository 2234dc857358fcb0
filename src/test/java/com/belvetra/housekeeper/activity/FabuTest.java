/*
 * Robolectric tests that take a house from its valuation result into the publishing form, submit
 * it and read back what the stub server stored. valued() logs one account in, opens the result
 * screen for a fixed house and waits for its sale price. publish() presses the transaction button
 * in that screen's first fragment, and fill() types price, title and note. listing() then picks
 * the stored house of user "1004" by its saleOrLease value. setUp grants the camera and storage
 * permissions and mounts external storage before any screen opens, and the photo steps run on that
 * state.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class FabuTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // Both permissions are held before any activity starts, so the camera and gallery steps in
        // the first test never meet a missing permission.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage reports as mounted for every test in this class.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** 13800000004's house in 海韵花园, valued for sale on the result screen opened with the intent the home screen builds. */
    static AssessResutlActivity valued() {
        // The login comes before the screen opens, so the listing published later is stored under
        // user "1004" with this phone number as its tel.
        Phone.login("13800000004", "pub456");
        // The term describes the valued house: estate code and name, address, district, property
        // type 11, 102.5 of floor area on floor 6 of 18, room counts 3/2/2 and build year.
        AssessParam term = new AssessParam();
        term.setCity("qd");
        term.setHacode("QD0001");
        term.setHaname("海韵花园");
        term.setLocation("香港中路76号");
        term.setDist_code("370202");
        term.setProptype(11);
        term.setBldgarea(102.5f);
        term.setFloor(6);
        term.setHeight(18);
        term.setBr(3);
        term.setLr(2);
        term.setBa(2);
        term.setBuildyear(2008);
        EstateInfo house = new EstateInfo();
        house.setTerm(term);
        // ManageTest later expects an alert uuid of "502011", which begins with this suitcode.
        house.setSuitcode("50201");
        AssessResutlActivity result = Phone.open(AssessResutlActivity.class, new Intent(Phone.app(), AssessResutlActivity.class)
                .putExtra("from", "searchActivity").putExtra("estateInfo", house).putExtra("flag", 1));
        // The sale price label starts with the placeholder text, so callers only get the screen
        // back once a real valuation has replaced it.
        Phone.waitFor("the valuation", () -> !((TextView) result.findViewById(R.id.tv_buyMoney)).getText().toString().equals("评估房价"));
        return result;
    }

    /** The result's 找人成交 opens the publishing form. */
    static FabuActivity publish(AssessResutlActivity result) {
        // Fragment 0 is the one whose view holds bt_transaction; a different fragment order would
        // make findViewById return null here.
        Fragment buy = result.getSupportFragmentManager().getFragments().get(0);
        buy.getView().findViewById(R.id.bt_transaction).performClick();
        return Phone.next(result, FabuActivity.class);
    }

    /**
     * Every call overwrites all three fields, which lets a test correct a rejected title or price
     * and submit again; the note is always the same text.
     */
    static void fill(FabuActivity fabu, String price, String title) {
        Phone.type(fabu, R.id.moneyEdit, price);
        Phone.type(fabu, R.id.titleEdit, title);
        Phone.type(fabu, R.id.et_note, "南北通透，采光好，近地铁，拎包入住。");
    }

    /**
     * Returns the first matching house, or null when none has that saleOrLease; callers
     * dereference the result directly.
     */
    static JsonObject listing(String saleOrLease) {
        for (JsonElement h : Server.store().user("1004").getAsJsonArray("houses"))
            if (h.getAsJsonObject().get("saleOrLease").getAsString().equals(saleOrLease))
                return h.getAsJsonObject();
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aValuedHouseIsPublishedWithItsPhotos() throws Exception {
        AssessResutlActivity result = valued();
        FabuActivity fabu = publish(result);
        // Three adds on 室 give "3 室"; on 厨 one add followed by two subtracts ends at "0 厨", which
        // the second assert checks.
        for (int id : new int[] {R.id.iv_add_shi, R.id.iv_add_shi, R.id.iv_add_shi, R.id.iv_add_ting, R.id.iv_add_chu, R.id.iv_sub_chu, R.id.iv_sub_chu})
            fabu.findViewById(id).performClick();
        assertEquals("3 室", text(fabu, R.id.tv_shi));
        assertEquals("0 厨", text(fabu, R.id.tv_chu));

        // a photo from the camera, then one the gallery gives through the content resolver
        FaXianTest.takePhoto(fabu, R.id.iv_photo, 0, Color.RED);
        // For the gallery path a MediaStore row is inserted to obtain a content Uri, and the
        // yellow JPEG bytes are registered as that Uri's stream, so the form reads real image data
        // when it opens it.
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0001.jpg");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = Phone.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        shadowOf(Phone.app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg(Color.YELLOW)));
        fabu.findViewById(R.id.iv_photo).performClick();
        // Item 1 of the photo dialog is the gallery choice here, while takePhoto is passed 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(fabu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick request is answered by hand with RESULT_OK and the inserted Uri, as the gallery
        // would answer it.
        shadowOf(fabu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        GridView photos = fabu.findViewById(R.id.new_housing_info_id_photos_group);
        // Two adapter entries mean both the camera photo and the gallery photo were added.
        Phone.waitFor("two photos", () -> photos.getAdapter().getCount() == 2);

        // furniture and appliances, payment terms and viewing time
        fabu.findViewById(R.id.rl_jchshsh).performClick();
        // The goods dialog is the latest one shown; two items are ticked, and the form shows them
        // only after dismissal, joined with a comma.
        Dialog goods = ShadowDialog.getLatestDialog();
        goods.findViewById(R.id.iv_mq).performClick();
        goods.findViewById(R.id.iv_dt).performClick();
        goods.dismiss();
        Phone.waitFor("the chosen goods", () -> text(fabu, R.id.basicEdit).equals("煤气/天然气,电梯"));
        ((Spinner) fabu.findViewById(R.id.paySpinner)).setSelection(1);
        ((Spinner) fabu.findViewById(R.id.visitTimeSpinner)).setSelection(2);

        fill(fabu, "420", "海韵花园三室");
        fabu.findViewById(R.id.tv_submit).performClick();
        // the house is put under management first, then the form is checked
        Phone.waitFor("the title check", () -> "房源标题最少8个汉字".equals(Phone.lastToast()));
        // suits[0] already carries mgtflag "1" although the submit was rejected, which shows that
        // management happens before the form check.
        assertEquals("1", Server.store().user("1004").getAsJsonArray("suits").get(0).getAsJsonObject().get("mgtflag").getAsString());
        fill(fabu, "420", "海韵花园三室两厅南北通透");
        fabu.findViewById(R.id.tv_submit).performClick();
        // The wait covers both the closing screen and the two stored images, so it does not end
        // while the photo uploads are still outstanding.
        Phone.waitFor("the listing and its photos", () -> fabu.isFinishing() && listing("forsale").getAsJsonArray("images").size() == 2);
        assertEquals("发布成功", Phone.lastToast());
        JsonObject sale = listing("forsale");
        assertEquals("海韵花园三室两厅南北通透", sale.get("headline").getAsString());
        assertEquals("420", sale.get("price").getAsString());
        // A sale listing is stored with the price in 万元; contact and tel come from the logged-in
        // account.
        assertEquals("万元", sale.get("priceUnit").getAsString());
        assertEquals("煤气/天然气,电梯", sale.get("goods").getAsString());
        assertEquals("海韵房东", sale.get("contact").getAsString());
        assertEquals("13800000004", sale.get("tel").getAsString());

        // opened again, the same house is already published
        FabuActivity again = publish(result);
        fill(again, "430", "海韵花园三室两厅南北通透");
        again.findViewById(R.id.tv_submit).performClick();
        Phone.waitFor("the server's answer", () -> "系统已经收录了您的房源,不用重复发布".equals(Phone.lastToast()));
        // The rejected second submit leaves the stored price at 420 rather than 430.
        assertEquals("420", listing("forsale").get("price").getAsString());
    }

    @Test
    public void aRentListingSendsItsFacilitiesAndTheFormStartsEmptyNextTime() {
        AssessResutlActivity result = valued();
        FabuActivity fabu = publish(result);
        ((Spinner) fabu.findViewById(R.id.tradeTypeSpinner)).setSelection(1);
        Phone.waitFor("the rent form", () -> text(fabu, R.id.tv_price_title).equals("租金"));
        assertEquals("元/月", text(fabu, R.id.tv_priceUnit));
        fabu.findViewById(R.id.ll_fwpt).performClick();
        Dialog facilities = ShadowDialog.getLatestDialog();
        facilities.findViewById(R.id.iv_rshq).performClick();
        facilities.findViewById(R.id.iv_dsh).performClick();
        facilities.dismiss();
        Phone.waitFor("the chosen facilities", () -> text(fabu, R.id.tv_fwpt).equals("热水器,电视机"));

        // An empty price is refused with the rent-specific message before anything is stored.
        fill(fabu, "", "海韵花园三室两厅整租");
        fabu.findViewById(R.id.tv_submit).performClick();
        Phone.waitFor("the price check", () -> "租金不能为空".equals(Phone.lastToast()));
        fill(fabu, "4500", "海韵花园三室两厅整租");
        fabu.findViewById(R.id.tv_submit).performClick();
        Phone.waitFor("the rent listing", () -> fabu.isFinishing());
        JsonObject rent = listing("lease");
        assertEquals("热水器,电视机", rent.get("fwpt").getAsString());
        assertEquals("元/月", rent.get("priceUnit").getAsString());

        // A freshly opened form shows the placeholder again, so facilities chosen in an earlier
        // form do not carry over.
        assertEquals("请选择", text(publish(result), R.id.tv_fwpt));
    }

    /**
     * Builds a 640×480 bitmap filled with one colour and compresses it as JPEG at quality 90,
     * which gives a decodable image for the content resolver.
     */
    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
