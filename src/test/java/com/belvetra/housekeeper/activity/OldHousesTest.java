/*
 * Drives the older house screens on a Robolectric phone against the stub server, and checks the
 * saved house list on its own. The screen tests log in through Phone.loginOld, open a screen, read
 * its list rows by title or view id, and compare them with the stub store's records. The storage
 * tests build EstateInfoList objects on a named file under the app's files directory, save them,
 * and load a second list from the same file. Every test starts from Phone.setUp, so no store or
 * login state carries over from an earlier test.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.belvetra.fytHouse.Data.HouseInfo;
import com.belvetra.fytmobile.Data.HouseDetailItem;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.belvetra.housekeeper.housesource.EstateInfoList;
import com.belvetra.housekeeper.lib.Data.SavableObject;
import com.belvetra.housekeeper.lib.Data.UpdateableObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.FileWriter;
import java.net.URLEncoder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Server;

/** The older house screens: my houses, asset management, modify a house, its valuation history. */
@RunWith(RobolectricTestRunner.class)
public class OldHousesTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Returns the first adapter position whose R.id.title text equals title, or -1 when none does.
     * Each row view is inflated fresh with a null convertView, so the result does not depend on
     * what is on screen. Rows without a title view are skipped.
     */
    static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            if (t != null && title.equals(t.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void myHousesAndAssetManagementListTheServersHousesAndOpenThem() {
        MyHouseActivity houses = Phone.loginOld("13800000001", "abc123");
        ListView list = houses.findViewById(R.id.list);
        // Using "> 0" rejects a missing house (-1) and also a match on position 0, so both houses
        // must come after the first row.
        assertTrue(row(list, "海韵花园") > 0 && row(list, "延安路12号") > 0);
        int row = row(list, "延安路12号");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        assertEquals("延安路12号", ((TextView) Phone.next(houses, EstateInfoActivity.class).findViewById(R.id.tv_title)).getText().toString());
        houses.findViewById(R.id.addEstateBtn).performClick();
        Phone.next(houses, AddEstateActivity.class);

        // 崂山老李's asset management: his 栈桥公寓 is mortgaged for 150万元, 12 months
        houses = Phone.loginOld("13800000003", "zxc789");
        // rightTxt on my houses is the way into asset management.
        houses.findViewById(R.id.rightTxt).performClick();
        MyHouseManageActivity manage = Phone.next(houses, MyHouseManageActivity.class);
        assertEquals("资产管理", ((TextView) manage.findViewById(R.id.titleText)).getText().toString());
        ListView managed = manage.findViewById(R.id.list);
        // The managed list fills in after the screen opens, so the test waits for the row before
        // reading its fields.
        Phone.waitFor("the managed houses", () -> row(managed, "栈桥公寓") > 0);
        row = row(managed, "栈桥公寓");
        assertEquals("抵押价格：150万元", text(managed, row, R.id.tv_mortgage));
        // The 12-month mortgage cycle is expected to read as 1年, not 12 months.
        assertEquals("抵押周期：1年", text(managed, row, R.id.tv_mgtcycle));
        managed.performItemClick(managed.getAdapter().getView(row, null, managed), row, 0);
        assertEquals("栈桥公寓", ((TextView) Phone.next(manage, EstateInfoActivity.class).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void modifyChecksTheStructureThenSavesTheHouse() {
        Phone.loginOld("13800000001", "abc123");
        ModifyEstateActivity modify = Phone.open(ModifyEstateActivity.class,
                new Intent(Phone.app(), ModifyEstateActivity.class).putExtra("estate", "50001"));
        assertEquals("海韵花园", ((TextView) modify.findViewById(R.id.editCommName)).getText().toString());
        // With the room and hall counts blank, saving must stop at the structure check and show
        // its toast.
        Phone.type(modify, R.id.editRoomNum, "");
        Phone.type(modify, R.id.editHallNum, "");
        modify.findViewById(R.id.btnSave).performClick();
        assertEquals(modify.getString(R.string.pleaseEnterHouseStructor), Phone.lastToast());

        Phone.type(modify, R.id.editSize, "100");
        Phone.type(modify, R.id.editRoomNum, "4");
        Phone.type(modify, R.id.editFloor, "8");
        Phone.type(modify, R.id.editFloorTotal, "18");
        // Index 2 is chosen in the facing, building type and building year spinners.
        for (int spinner : new int[] {R.id.spinnerFace, R.id.spinnerBuildingType, R.id.spinnerBuildingYear}) {
            ((android.widget.Spinner) modify.findViewById(spinner)).setSelection(2);
        }
        modify.findViewById(R.id.btnSave).performClick();
        // The screen closes itself once the save has gone through, so finishing is the sign that
        // the save is done.
        Phone.waitFor("the save", modify::isFinishing);
        assertEquals("房产 海韵花园 保存成功", Phone.lastToast());
        // Reads the house back from the application's own EstateInfoList by its GUID, not from the
        // server.
        EstateInfo saved = ((CityreApplication) Phone.app()).getData().getEstateInfoList().getItem("50001");
        assertEquals(100f, saved.detail.size, 0);
        assertEquals(4, saved.detail.bedRoom);
        // Position 2 of the building type spinner is expected to be stored as type code 12.
        assertEquals(12, saved.detail.builddingType); // 小高层
    }

    @Test
    public void historyListsEachSidesValuationsAndOpensOne() {
        Phone.loginOld("13800000001", "abc123");
        AssessHistoryActivity history = Phone.open(AssessHistoryActivity.class,
                new Intent(Phone.app(), AssessHistoryActivity.class).putExtra("guid", "50001").putExtra("isSale", true));
        ListView list = history.findViewById(R.id.list);
        Phone.waitFor("the sale valuations", () -> list.getAdapter().getCount() > 0);
        // reports("50001", 1) counts the store's finished sale valuations, so the list must show
        // exactly those.
        assertEquals(reports("50001", 1), list.getAdapter().getCount());
        // the store's first sale valuation of 海韵花园
        assertEquals("2026-09-10 10:22:00", text(list, 0, R.id.textDate));

        ((RadioButton) history.findViewById(R.id.leaseBtn)).setChecked(true);
        // Choosing the lease button reloads the list. The wait also checks the date of the first
        // row, so the old sale rows cannot satisfy it even when both counts happen to match.
        Phone.waitFor("the rent valuations", () -> list.getAdapter().getCount() == reports("50001", 2)
                && "2026-09-10 10:24:00".equals(text(list, 0, R.id.textDate)));
        String listed = text(list, 0, R.id.textTotalPriceValue);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EstatePriceDetailActivity detail = Phone.next(history, EstatePriceDetailActivity.class);
        // The detail screen gets the chosen valuation as a Serializable "estateInfo" extra, and
        // its report id is compared here. A missing extra yields null, which fails the comparison
        // instead of throwing.
        assertEquals("60002", detail.getIntent().getSerializableExtra("estateInfo") == null ? null
                : ((com.belvetra.housekeeper.entity.EstateInfo) detail.getIntent().getSerializableExtra("estateInfo")).getReportid());
        TextView total = detail.findViewById(R.id.txt_totalmoney);
        Phone.waitFor("the stored result", () -> total.getText().length() > 0);
        // the same rent as the list shows, e.g. "6,038元/月" there and "6038" here
        assertEquals(listed.replaceAll("\\D", ""), total.getText().toString().replaceAll("\\D", ""));
    }

    /**
     * Two lists made with the same file name share one save file, which is how the storage tests
     * save with one list and load with another.
     */
    static EstateInfoList estates(String file) {
        EstateInfoList list = new EstateInfoList();
        list.setSavePath(Phone.app().getFilesDir() + "/" + file);
        return list;
    }

    static EstateInfo estate(String guid) {
        EstateInfo estate = new EstateInfo();
        estate.GUID_2 = guid;
        return estate;
    }

    @Test
    public void aListingWithOnlyItsStreetGivesItsQuery() {
        HouseDetailItem item = new HouseDetailItem();
        item.districtCode = "370202";
        item.street = "延安路";
        // The single-argument URLEncoder.encode uses the platform's default charset. The test only
        // fixes the start of the query, as far as the proptype key.
        assertTrue(item.toHtmlParam().startsWith("&dist_code=370202&street_name=" + URLEncoder.encode("延安路") + "&proptype="));
    }

    @Test
    public void theSavedHousesOfTwoUsersAllLoadAgain() throws Exception {
        EstateInfoList saved = estates("two-users");
        // The user name is changed before each add, so one save must keep houses that belong to
        // two users.
        for (String user : new String[] {"13800000001", "13800000003"}) {
            saved.setUsername(user);
            saved.addItem(estate("house-of-" + user));
        }
        saved.save();
        EstateInfoList loaded = estates("two-users");
        loaded.load();
        assertNotNull(loaded.getItem("house-of-13800000001"));
        assertNotNull(loaded.getItem("house-of-13800000003"));
    }

    @Test
    public void loggingInAgainListsEachSavedHouseOnce() throws Exception {
        Phone.loginOld("13800000001", "abc123");
        EstateInfoList list = ((CityreApplication) Phone.app()).getData().estateList;
        int houses = list.size();
        // The list is saved before switching users, so logging the first user in again reloads the
        // same houses. The count must not grow, which would happen if loading added them a second
        // time.
        list.save();
        Phone.loginOld("13800000002", "qwe456");
        Phone.loginOld("13800000001", "abc123");
        assertEquals(houses, list.size());
    }

    @Test
    public void aHouseWaitingToBeAddedStillWaitsAfterALoad() throws Exception {
        EstateInfoList saved = estates("to-add");
        saved.setUsername("13800000001");
        EstateInfo estate = estate("house-to-add");
        estate.setHouseInfo(new HouseInfo());
        // The house is marked as a pending ADD before the save, and the load must keep that
        // operation type.
        estate.getHouseInfo(false).optType = UpdateableObject.EOperationType.ADD;
        saved.addItem(estate);
        saved.save();
        EstateInfoList loaded = estates("to-add");
        loaded.load();
        assertEquals(UpdateableObject.EOperationType.ADD, loaded.getItem("house-to-add").getHouseInfo(false).optType);
    }

    @Test
    public void aDamagedHousesFileEndsItsLoadForTheListeners() throws Exception {
        EstateInfoList list = estates("damaged");
        try (FileWriter w = new FileWriter(list.getSavePath())) {
            // The file ends partway through an estate element, so the XML cannot be parsed.
            w.write("<root><resultlist username=\"13800000001\"><estate><guid>");
        }
        // A one-element array lets the anonymous listener record the last status it was given.
        SavableObject.EStatus[] ended = new SavableObject.EStatus[1];
        list.registerActionListener(new SavableObject.ActionListener() {
            @Override
            public void operationStart(SavableObject object, SavableObject.EStatus action) {
            }

            @Override
            public void operationEnded(SavableObject object, SavableObject.EStatus action, Exception exception) {
                ended[0] = action;
            }
        });
        // Whether load rethrows or not, the listener must still have been told LoadFailed.
        try {
            list.load();
        } catch (Exception expected) {
            // the caller hears of it as well
        }
        assertEquals(SavableObject.EStatus.LoadFailed, ended[0]);
    }

    /**
     * Reads the text of one view in a freshly inflated row. It throws if the row has no such view
     * or the view is not a TextView.
     */
    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Counts the reports of store user "1001" that match this suitcode and flag and have status 2.
     * The tests pass flag 1 for sale valuations and flag 2 for rent valuations. Each match adds 1
     * through the ternary.
     */
    static int reports(String suitcode, int flag) {
        int n = 0;
        for (JsonElement e : Server.store().user("1001").getAsJsonArray("reports")) {
            JsonObject o = e.getAsJsonObject();
            n += suitcode.equals(o.get("suitcode").getAsString()) && o.get("flag").getAsInt() == flag && o.get("status").getAsInt() == 2 ? 1 : 0;
        }
        return n;
    }
}
