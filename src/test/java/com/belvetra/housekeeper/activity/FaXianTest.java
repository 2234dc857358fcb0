/*
 * Drives the 发现 screen, where a logged-in user photographs a place, describes it and uploads it,
 * and the list of that user's past uploads. The helpers chain in order: openFaXian logs in and
 * reaches the screen from the home map, takePhoto answers the camera intent with a generated
 * bitmap, and upload takes two photos, fills the form, picks a district and waits for the result
 * dialog. Checks read the stub server's per-user photos and places arrays, counting records before
 * and after. The last test adds 85 refused copies to the store to make the list load in several
 * pages.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.entity.SettingMyPhotoEntity;
import com.belvetra.housekeeper.view.PhotosGridGroupView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class FaXianTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // Camera and external-storage permissions are granted to the app before each test.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The 发现 tab of a logged-in user, reached from the home map. */
    static FaXianActivity openFaXian(String phone, String password) {
        Phone.login(phone, password);
        EvaluatePriceActivity home = Phone.next(Phone.open(SplashActivity.class), EvaluatePriceActivity.class);
        home.findViewById(R.id.tv_yiyi).performClick();
        FaXianActivity faxian = Phone.next(home, FaXianActivity.class);
        // A non-empty street field marks the place under the fix as resolved.
        Phone.waitFor("the address", () -> ((TextView) faxian.findViewById(R.id.new_housing_info_view_location_id_street)).length() > 0);
        return faxian;
    }

    /** Takes a photo (button, then the menu item if there is one): the camera app answers with the picture it took, as a file's bitmap. */
    static void takePhoto(Activity screen, int button, int item, int color) throws Exception {
        screen.findViewById(button).performClick();
        // A negative item means the button starts the camera with no menu in between, as upload
        // does with -1.
        if (item >= 0)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // getNextStartedActivityForResult returns null if the click started nothing, and the
        // .intent access then throws NullPointerException.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File shot = File.createTempFile("camera", ".jpg");
        // The bitmap is written to a JPEG file and decoded back, so the data extra carries a
        // bitmap as it comes from a file. The color makes each photo differ.
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", BitmapFactory.decodeFile(shot.getPath())));
        long second = System.currentTimeMillis() / 1000; // the app names its photo files by the second
        // Rolling past the current second keeps the next photo from getting the same file name.
        Phone.waitFor("the next second", () -> System.currentTimeMillis() / 1000 > second);
    }

    @Test
    public void theCameraSavesItsPhotoInTheFileTheScreenKeeps() throws Exception {
        // The storage state is set to mounted before the screen opens. The test then expects the
        // capture intent to carry an EXTRA_OUTPUT uri.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FaXianActivity faxian = openFaXian("13800000001", "abc123");
        faxian.findViewById(R.id.new_housing_info_view_id_photo).performClick();
        Intent capture = shadowOf(faxian).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("the camera is told where to save the photo", output);
        // the camera saves the full-size photo there and answers without data
        Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is null, so the screen has to read the photo from the output file
        // itself.
        shadowOf(faxian).receiveResult(capture, Activity.RESULT_OK, null);
        PhotosGridGroupView grid = faxian.findViewById(R.id.new_housing_info_id_photos_group);
        Phone.waitFor("the thumbnail", () -> grid.getAdapter().getCount() == 1);
        // The grid keeps the path of the file the camera was told to write.
        assertEquals(output.getPath(), grid.getHousingPhotosList().get(0));
    }

    /** Photographs a place, describes it and uploads it; returns the success dialog. */
    static Dialog upload(FaXianActivity faxian, String title) throws Exception {
        takePhoto(faxian, R.id.new_housing_info_view_id_photo, -1, Color.BLUE);
        takePhoto(faxian, R.id.new_housing_info_view_id_photo, -1, Color.GREEN);
        Phone.type(faxian, R.id.new_housing_info_view_id_title, title);
        Phone.type(faxian, R.id.new_housing_info_view_id_description, "东门外的街景");
        faxian.findViewById(R.id.new_housing_info_view_location_id_district).performClick();
        AlertDialog districts = ShadowAlertDialog.getLatestAlertDialog();
        // District item 1 is the one later stored as dist "370203".
        shadowOf(districts).clickOnItem(1);
        faxian.findViewById(R.id.btn_upload).performClick();
        // The result dialog is taken to be the latest dialog once it is no longer the district
        // picker and it is showing.
        Phone.waitFor("the upload", () -> ShadowDialog.getLatestDialog() != districts && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPhotographedPlaceIsUploadedAndOpensTheNearbyMarket() throws Exception {
        FaXianActivity faxian = openFaXian("13800000001", "abc123");
        // Photo count before the upload, so the check below only needs to see two more.
        int photos = Server.store().records("1001", "photos");
        faxian.findViewById(R.id.btn_upload).performClick();
        // Without a title, the upload is refused with the hint toast before any photo is taken.
        assertEquals(faxian.getString(R.string.string_hint_no_title), Phone.lastToast());

        // The nanoTime suffix keeps the title unique from run to run.
        Dialog done = upload(faxian, "海韵花园东门" + System.nanoTime());
        assertEquals("上传成功", ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(photos + 2, Server.store().records("1001", "photos"));
        // The newest place is the last element of the array, at index records - 1.
        JsonObject place = Server.store().user("1001").getAsJsonArray("places").get(Server.store().records("1001", "places") - 1).getAsJsonObject();
        assertEquals("370203", place.get("dist").getAsString());
        assertEquals("东门外的街景", place.get("remark").getAsString());

        done.findViewById(R.id.tv_confirm).performClick();
        TrendActivity trend = Phone.next(faxian, TrendActivity.class);
        assertTrue(trend.getIntent().hasExtra("info"));
    }

    @Test
    public void myUploadsShowByStateAndOnlyRecentPublishedOnesOpen() throws Exception {
        FaXianActivity faxian = openFaXian("13800000003", "zxc789");
        // Cancel closes the success dialog without opening the market screen.
        upload(faxian, "栈桥公寓北门").findViewById(R.id.tv_cancel).performClick();
        // the reviewer publishes the first of the two new photos
        for (JsonElement p : Server.store().user("1003").getAsJsonArray("photos"))
            if (p.getAsJsonObject().get("state").getAsString().equals("pending")) {
                // Only the first pending photo is changed, and the break leaves the other one
                // pending.
                p.getAsJsonObject().addProperty("state", "published");
                break;
            }

        faxian.findViewById(R.id.rl_shangchuanjilu).performClick();
        MyPhotoActivity mine = Phone.next(faxian, MyPhotoActivity.class);
        TextView published = mine.findViewById(R.id.tv_published);
        ListView list = mine.findViewById(R.id.lv_photo);
        // The expected counts include the records the store already held for this user.
        Phone.waitFor("the counts and the published photos", () -> published.getText().toString().equals("已发布(2)") && list.getCount() == 2);
        assertEquals("待审核(1)", ((TextView) mine.findViewById(R.id.tv_check)).getText().toString());
        assertEquals("审核拒绝(1)", ((TextView) mine.findViewById(R.id.tv_refuse)).getText().toString());
        assertEquals("栈桥公寓北门", ((SettingMyPhotoEntity) list.getItemAtPosition(0)).getmR_ha_name());

        // the photo published in September is past its month
        shadowOf(mine).clearNextStartedActivities();
        // The row is clicked by position with a null view, since the listener needs only the
        // position.
        list.performItemClick(null, 1, 1);
        assertEquals("超过有效期", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        SettingPagesShowingActivity detail = Phone.next(mine, SettingPagesShowingActivity.class);
        assertEquals("栈桥公寓北门", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup frame = detail.findViewById(R.id.pages_showing_container_id_image_group);
        // The last image in the frame gets a drawable once the photo has loaded.
        Phone.waitFor("the photo", () -> ((ImageView) frame.getChildAt(frame.getChildCount() - 1)).getDrawable() != null);

        mine.findViewById(R.id.tv_refuse).performClick();
        Phone.waitFor("the refused photo", () -> list.getCount() == 1);
        // Switching to the refused tab reloads the list with that tab's single photo and its
        // reason.
        assertEquals("照片与地点不符", ((SettingMyPhotoEntity) list.getItemAtPosition(0)).getmR_check_reason());
    }

    @Test
    public void myUploadsAreFetchedPageByPage() {
        JsonArray photos = Server.store().user("1001").getAsJsonArray("photos");
        Set<String> refused = new HashSet<>();
        for (int i = 0; i < 85; i++) {
            // deepCopy is needed so that changing each copy's state and haname does not alter the
            // source photo or the earlier copies.
            JsonObject p = photos.get(0).getAsJsonObject().deepCopy();
            p.addProperty("state", "refused");
            p.addProperty("haname", "海韵花园南门" + i);
            photos.add(p);
        }
        // The set takes every refused name in the store, both the 85 added above and any the user
        // already had.
        for (JsonElement p : photos)
            if (p.getAsJsonObject().get("state").getAsString().equals("refused"))
                refused.add(p.getAsJsonObject().get("haname").getAsString());
        FaXianActivity faxian = openFaXian("13800000001", "abc123");
        faxian.findViewById(R.id.rl_shangchuanjilu).performClick();
        MyPhotoActivity mine = Phone.next(faxian, MyPhotoActivity.class);
        ListView list = mine.findViewById(R.id.lv_photo);
        Phone.waitFor("the published photos", () -> list.getCount() > 0);
        mine.findViewById(R.id.tv_refuse).performClick();
        // Waiting for at least as many rows as refused names lets every page arrive.
        Phone.waitFor("five pages of refused photos", () -> list.getCount() >= refused.size());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++)
            shown.add(((SettingMyPhotoEntity) list.getItemAtPosition(i)).getmR_ha_name());
        // Equal sets prove every refused name is shown. The equal count then rules out repeated
        // rows, since any duplicate would push the count above the set's size.
        assertEquals(refused, shown);
        assertEquals(refused.size(), list.getCount());
    }
}
