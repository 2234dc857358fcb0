/*
 * Covers publishing a house for sale or rent from PublishHouseActivity and checks the stub
 * server's houses list for that user afterwards. Each test registers a new phone number with one
 * house, so stored houses from different tests do not mix. A photo reaches the screen through
 * CaptureActivity: the test plays the camera app by writing a JPEG to the file the capture intent
 * names, then returns each activity result by hand. Two tests build LeaseHouseConentView directly
 * to check its reset and its facilities field.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;
import com.belvetra.fytmobile.widget.LeaseTypeSpinner;
import com.belvetra.general.widget.CaptureGallery;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.widget.FloatNumberEdit;
import com.belvetra.housekeeper.widget.HousePublish.LeaseHouseConentView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.server.Server;

/** Publish a house for sale with a photo taken by the camera, update it and take it down. */
@RunWith(RobolectricTestRunner.class)
public class PublishHouseActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /** A fresh user with one house; the publishing screen of that house. */
    static PublishHouseActivity publishScreen(String phone) {
        Phone.register(phone, "pass31");
        // The suitcode returned for the new house is passed to the publishing screen as its
        // estateGUID.
        String suitcode = Phone.addHouse("QD0001", "海韵花园", EstateInfoActivityTest.TERM);
        Phone.loginOld(phone, "pass31");
        PublishHouseActivity publish = Phone.open(PublishHouseActivity.class,
                new Intent(Phone.app(), PublishHouseActivity.class).putExtra("estateGUID", suitcode));
        // Selects the sale form, so the checks in fill and publish apply to a sale.
        publish.findViewById(R.id.saleBtn).performClick();
        return publish;
    }

    static void fill(PublishHouseActivity publish, String price) {
        Phone.type(publish, R.id.editMoney, price);
        Phone.type(publish, R.id.editTitle, "海韵花园 南北通透");
        // Picks index 1 in each of the six spinners, so none is left on its first entry.
        for (int spinner : new int[] {R.id.spinnerBuildingYear, R.id.spinnerFace, R.id.spinnerDeco, R.id.spinnerPropRight,
                R.id.spinnerBuildingType, R.id.spinnerMeetingTime}) {
            ((Spinner) publish.findViewById(spinner)).setSelection(1);
        }
    }

    /** Taps a photo of the gallery, or (-1) its camera cell after the photos. */
    static void tapGallery(PublishHouseActivity publish, int photo) {
        CaptureGallery gallery = publish.findViewById(R.id.captureGallery);
        // The camera cell is the last adapter position, after the photos. With no photos yet it is
        // position 0.
        int position = photo >= 0 ? photo : gallery.getAdapter().getCount() - 1;
        gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
    }

    static JsonArray houses(String phone) {
        return Server.store().user(phone).getAsJsonArray("houses");
    }

    /** Takes a photo through CaptureActivity: the camera app writes the picture where it is told, the user marks it a house photo. */
    static void takePhoto(PublishHouseActivity publish) throws Exception {
        tapGallery(publish, -1);
        // Chooses 拍照 in the gallery's popup. The publish screen then starts CaptureActivity, whose
        // intent is kept so its result can be delivered later.
        Phone.click(shadowOf(Phone.app()).getLatestPopupWindow().getContentView(), "拍照");
        Intent start = shadowOf(publish).getNextStartedActivity();
        ActivityController<CaptureActivity> capture = org.robolectric.Robolectric.buildActivity(CaptureActivity.class, start).setup();
        Intent camera = shadowOf(capture.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // CaptureActivity tells the camera where to write through EXTRA_OUTPUT. The test writes
        // the picture there itself, creating any missing parent directories first.
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // A null result intent matches a camera that writes only to EXTRA_OUTPUT.
        shadowOf(capture.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // The pause, resume and window focus steps replay a return from the camera app. The
        // capture screen needs them before it shows the scaled preview.
        capture.pause().resume();
        capture.get().onWindowFocusChanged(true);
        Phone.waitFor("the picture in the preview", () -> capture.get().getScaledImagePath() != null);
        // Marking the picture as a house photo finishes CaptureActivity with its result.
        shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btnPopHouseSource).performClick();
        Phone.waitFor("the photo", capture.get()::isFinishing);
        shadowOf(publish).receiveResult(start, shadowOf(capture.get()).getResultCode(), shadowOf(capture.get()).getResultIntent());
    }

    @Test
    public void publishingSendsTheHouseAndThenItsPhoto() throws Exception {
        PublishHouseActivity publish = publishScreen("13712340031");
        takePhoto(publish);
        fill(publish, "350");
        publish.findViewById(R.id.btnPublish).performClick();
        // The house and its photo are sent one after the other, so the test waits until both have
        // reached the store.
        Phone.waitFor("the house and its photo", () -> houses("13712340031").size() == 1
                && houses("13712340031").get(0).getAsJsonObject().getAsJsonArray("images").size() == 1);
        JsonObject house = houses("13712340031").get(0).getAsJsonObject();
        assertEquals("forsale", house.get("saleOrLease").getAsString());
        assertEquals("海韵花园 南北通透", house.get("title").getAsString());
        assertEquals(publish.getString(R.string.housePublisSuccess), Phone.lastToast());

        // Position 0 is now the uploaded photo, and its preview title must begin with the upload
        // success text.
        tapGallery(publish, 0);
        HouseImageUploadPreviewActivity preview = Phone.next(publish, HouseImageUploadPreviewActivity.class);
        String title = ((TextView) preview.findViewById(R.id.titleText)).getText().toString();
        assertTrue(title, title.startsWith(preview.getString(R.string.uploadSuccess)));
    }

    @Test
    public void anIncompleteHouseIsRefusedAPublishedOneCanBeTakenDown() {
        PublishHouseActivity publish = publishScreen("13712340032");
        publish.findViewById(R.id.btnPublish).performClick();
        // With every field empty, the first complaint is about the sale price, and nothing is
        // sent.
        assertEquals(publish.getString(R.string.pleaseEnter) + publish.getString(R.string.titlePriceSale), Phone.lastToast());
        assertEquals(0, houses("13712340032").size());

        fill(publish, "300");
        publish.findViewById(R.id.btnPublish).performClick();
        Phone.waitFor("the house", () -> houses("13712340032").size() == 1);
        // The stored price is the typed 300 as a float string.
        assertEquals("300.0", houses("13712340032").get(0).getAsJsonObject().get("price").getAsString());
        // The remove button only shows once the screen has taken the published state.
        Phone.waitFor("the published state", () -> publish.findViewById(R.id.btnRemove).isShown());

        publish.findViewById(R.id.btnRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor("the house to be taken down", () -> houses("13712340032").size() == 0);
        Phone.waitFor("the notice", () -> publish.getString(R.string.houseDeleteSuccess).equals(Phone.lastToast()));
    }

    @Test
    public void aRentIsPublishedAfterTheUnitIsShownBehindIt() {
        PublishHouseActivity publish = publishScreen("13712340033");
        publish.findViewById(R.id.leaseBtn).performClick();
        // The user types the rent, then moves on to the title: the rent now reads "1500.00元/月".
        publish.findViewById(R.id.editMoney).requestFocus();
        fill(publish, "1500");
        ((LeaseTypeSpinner) publish.findViewById(R.id.spinnerLeaseType)).setSelection(1);
        publish.findViewById(R.id.editTitle).requestFocus();
        assertEquals("1500.00" + publish.getString(R.string.unitLeasePrice),
                ((TextView) publish.findViewById(R.id.editMoney)).getText().toString());

        publish.findViewById(R.id.btnPublish).performClick();
        // The unit text after the number must not make the rent read as missing.
        assertNotEquals(publish.getString(R.string.pleaseEnter) + publish.getString(R.string.titlePriceLease), Phone.lastToast());
        Phone.waitFor("the house", () -> houses("13712340033").size() == 1);
        JsonObject house = houses("13712340033").get(0).getAsJsonObject();
        assertEquals("lease", house.get("saleOrLease").getAsString());
        // The unit is dropped before sending, so the stored rent is 1500.0.
        assertEquals("1500.0", house.get("price").getAsString());
    }

    @Test
    public void aClearedLeaseFormKeepsNoOldRent() {
        LeaseHouseConentView lease = new LeaseHouseConentView(Phone.app());
        FloatNumberEdit rent = lease.findViewById(R.id.editMoney);
        rent.setText("1500");
        lease.reset();
        // A cleared rent field must read as 0, not the 1500 typed before the reset.
        assertEquals(0f, rent.getNumber(), 0f);
    }

    @Test
    public void aLeaseFormWithNoFacilitiesChosenGivesNone() {
        LeaseHouseConentView lease = new LeaseHouseConentView(Phone.app());
        lease.reset();
        // With no facilities chosen, goods must be an empty string.
        assertEquals("", lease.getHouseInfo(null).goods);
    }
}
