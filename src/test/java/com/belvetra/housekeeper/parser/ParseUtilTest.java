/*
 * Exercises reply parsing against the stub server. ask() sends one Network.getDatas request and
 * waits for its status and parsed object; pull() feeds a raw reply to a BaseXmlParser and waits
 * for the list it delivers. Error bodies become ErrorInfo carrying the server's message and
 * detail, a good login becomes UserInfo, and permissions come from the user's amcodes. The detail,
 * image and trend replies are each read by their own parser. A last test checks CoordsPoint
 * scaling to a 2000-metre map.
 */
package com.belvetra.housekeeper.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvetra.housekeeper.Data.parse.CoordsPoint;
import com.belvetra.housekeeper.Data.parse.DetailHaEntity;
import com.belvetra.housekeeper.Data.parse.DetailImgEntity;
import com.belvetra.housekeeper.Data.parse.DrawDataEntity;
import com.belvetra.housekeeper.Data.parse.DrawSectionEntity;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.network.Network;
import com.google.gson.JsonArray;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.parse.BaseXmlParser;
import com.ixlezo.util.Util;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class ParseUtilTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
    }

    /** Makes one of the app's requests (Network.getDatas) and waits for its status and parsed reply. */
    static Object[] ask(Network.RequestID id, String... params) {
        RequestParams p = new RequestParams();
        // params are name/value pairs taken two at a time; an odd count throws on the missing
        // value.
        for (int i = 0; i < params.length; i += 2)
            p.put(params[i], params[i + 1]);
        // Slot 0 holds the status and slot 1 the reply; the status is written after the reply, so
        // a non-null status means both are set.
        Object[] got = new Object[2];
        Network.getDatas(p, id, (code, reply) -> {
            got[1] = reply;
            got[0] = code;
        });
        Phone.waitFor(id + "'s reply", () -> got[0] != null);
        return got;
    }

    /** Runs a pull parser on a reply and waits for its list. */
    static <T> List<T> pull(BaseXmlParser<T> parser, String reply) {
        // The list carries the result out of the anonymous listener, and only the first delivered
        // list is returned.
        List<List<T>> got = new ArrayList<>();
        parser.startParser(reply, new BaseXmlParser.IOnPullParserListener<T>() {
            public void onStart() {
            }

            public void onFinished(ArrayList<T> list) {
                got.add(list);
            }
        });
        // Waits until onFinished has delivered at least one list.
        Phone.waitFor("the parser", () -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void errorRepliesGiveTheServersMessage() {
        Object[] wrong = ask(Network.RequestID.user_login, "uid", "13800000001", "pwd", "abc124");
        // A wrong password gives status 401 with the message wrongPassword.
        assertEquals(401, wrong[0]);
        assertEquals("wrongPassword", ((ErrorInfo) wrong[1]).getMessage());
        assertEquals("用户名或密码错误", ((ErrorInfo) wrong[1]).getDetail());
        Object[] nobody = ask(Network.RequestID.user_login, "uid", "13899999999", "pwd", "abc123");
        assertEquals(404, nobody[0]);
        assertEquals("用户不存在", ((ErrorInfo) nobody[1]).getDetail());
        // A token the server does not know gives an ErrorInfo with code 401.
        Object[] stale = ask(Network.RequestID.account_info, "userToken", "0123456789abcdef");
        assertEquals(401, ((ErrorInfo) stale[1]).getCode());
        assertEquals("登录已失效，请重新登录", ((ErrorInfo) stale[1]).getDetail());

        Object[] right = ask(Network.RequestID.user_login, "uid", "13800000001", "pwd", "abc123");
        UserInfo user = (UserInfo) right[1];
        assertEquals("OK", user.getStatus());
        assertEquals("1001", user.getUserId());
        assertFalse(Util.isEmpty(user.getUserToken()));
        // an empty body is no reply at all, whatever the status
        assertEquals(null, ParseUtil.parse(500, "", Network.RequestID.user_login));
    }

    @Test
    public void xmlRepliesAreReadByTheirParsers() throws Exception {
        // rights: each known amcode sets its flag, others are ignored
        JsonArray amcodes = store.user("1002").getAsJsonArray("amcodes");
        // The first two codes turn on isHqzx and isZjpg between them; the third matches nothing
        // and must set no flag.
        amcodes.add("mou0000340450");
        amcodes.add("mou0000504979");
        amcodes.add("mou0000000001");
        try {
            UserInfo rights = (UserInfo) ask(Network.RequestID.userpermissions, "uid", "1002")[1];
            assertTrue(rights.isHqzx() && rights.isZjpg());
            assertFalse(rights.isCsgj() || rights.isLszd());
        } finally {
            // Empties the array in finally, so user 1002 keeps no added amcodes whatever the
            // assertions do.
            while (amcodes.size() > 0)
                amcodes.remove(0);
        }

        List<DetailHaEntity> detail = pull(new HousingInfoDetailParser(),
                Network.HttpGetThrowException("http://qd.housing.example/webservice/fythadetail.html?id=QD0001&ver=2"));
        assertEquals(1, detail.size());
        assertEquals("海韵花园", detail.get(0).getmName());
        assertEquals("用途", detail.get(0).getmItemlist().get(0).getmName());
        assertEquals("住宅", detail.get(0).getmItemlist().get(0).getmValue());
        assertEquals(8, detail.get(0).getmItemlist().size());

        List<DetailImgEntity> images = pull(new HousingInfoDetailImageParser(),
                Network.HttpGetThrowException(Network.getUrl(Network.RequestID.fyt_haimages, "qd") + "?id=QD0001"));
        assertEquals(3, images.size());
        assertTrue(images.get(2).getmItem_large().endsWith(".jpg"));

        List<DrawSectionEntity> trend = pull(new TrendMapParser(),
                Network.HttpGetThrowException("http://api.housing.example:8081/efdcthr/fyt_idata_supply_line.php?based=price&tjtype=1&ha=QD0001&city=qd&flag=1"));
        // Takes the first point of the first section's bar series, whose x must parse to a Date
        // and whose y1 must be non-empty.
        DrawDataEntity month = trend.get(0).getmDrawPolyBar().getmDataList().get(0);
        assertTrue(month.getmX() instanceof Date);
        assertFalse(Util.isEmpty(month.getmY1()));

        // an error body gives the screen an empty list, not a wait
        assertTrue(pull(new TrendMapParser(), "{\"error\":{\"code\":404,\"message\":\"notFound\"}}").isEmpty());
    }

    @Test
    public void aPointIsScaledToAMapOf2000Metres() {
        // 3000 metres over 2000 pixels: 1.5 metres a pixel, the origin in the middle
        CoordsPoint p = new CoordsPoint(30, 30).translateToSystemCoords(2000);
        // 30 metres at 1.5 metres a pixel is 20 pixels: x adds them to the centre 1000 to give
        // 1020, and y subtracts them to give 980.
        assertEquals(1020f, p.x, 0.001f);
        assertEquals(980f, p.y, 0.001f);
    }
}
