/*
 * Covers UpDataModel's static request state and OrderReqModel's Parcelable form. init fills ids
 * from its arguments and from the app's files, setInfo copies or clears the user fields, and
 * defaultQueryString joins them with a timestamp from TimeProvider. The order test writes one
 * parcel and reads it back both through CREATOR and through readFromParcel on a new instance.
 */
package com.calvalio.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.calvalio.base.TimeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * UpDataModel's shared request values and OrderReqModel's parcel layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void initSetInfoAndQueryString() {
        // Setting channel 9 before init shows that init replaces it with "1" when no distributor
        // file is present.
        UpDataModel.setChannel_id("9");
        // The assertions place the arguments as merchant 5, game 100, server 7 and app key "key".
        UpDataModel.init(RuntimeEnvironment.getApplication(), "5", "100", "7", "key");
        assertEquals("100", UpDataModel.getGame_id());
        assertEquals("key", UpDataModel.appKey);
        // no distributor.txt, ext.txt or SDK metadata ship with the app
        assertEquals("1", UpDataModel.getChannel_id());
        assertEquals("1", UpDataModel.getSdk_type());
        assertEquals("", UpDataModel.getAd_info());
        assertFalse(UpDataModel.isPaidGame);

        UserInfoModel user = new UserInfoModel();
        user.uid = "42";
        user.access_key = "ak";
        UpDataModel.setInfo(user);
        assertEquals("42", UpDataModel.getUid());
        assertEquals("ak", UpDataModel.getAccess_key());
        // Passing null clears uid and access key to empty strings, not to null.
        UpDataModel.setInfo(null);
        assertEquals("", UpDataModel.getUid());
        assertEquals("", UpDataModel.getAccess_key());

        UpDataModel.setVersion("9");
        String query = UpDataModel.defaultQueryString();
        // The query must show version 1 even after setVersion("9"), so its version field is not
        // taken from setVersion.
        assertTrue(query, query.startsWith("game_id=100&merchant_id=5&server_id=7&version=1&timestamp="));
        assertTrue(query, query.endsWith("&sdk_log_type=1&net=0"));
        // The timestamp is pulled out with a regex and must lie within 5 of TimeProvider's value,
        // which allows for time passing between the two reads.
        long timestamp = Long.parseLong(query.replaceAll(".*timestamp=(\\d+)&.*", "$1"));
        assertTrue(Math.abs(timestamp - TimeProvider.getInstance().getTimestamp()) < 5);
        // Restoring version 1 keeps the static value from carrying into other tests.
        UpDataModel.setVersion("1");
    }

    @Test
    public void orderSurvivesParcel() {
        OrderReqModel order = new OrderReqModel();
        order.setUsername("u");
        order.setOut_trade_no("o1");
        order.setMoney(600);
        order.setGame_money(60);
        order.setProduct_name("gem");
        order.setOrder_sign("s");
        order.putExtra("k", "v");

        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        OrderReqModel copy = OrderReqModel.CREATOR.createFromParcel(parcel);
        assertEquals("u", copy.getUsername());
        // Fields that were never set read back as role "", currency "CNY" and origin_uid null.
        assertEquals("", copy.getRole());
        assertEquals("o1", copy.getOut_trade_no());
        assertEquals(600, copy.getMoney());
        assertEquals(60, copy.getGame_money());
        assertEquals("CNY", copy.getCurrency());
        assertEquals("gem", copy.getProduct_name());
        assertEquals("s", copy.getOrder_sign());
        assertNull(copy.getOrigin_uid());
        // The extra map survives the parcel as well.
        assertEquals("v", copy.extra.get("k"));

        // Rewinding lets the same bytes be read a second time through readFromParcel.
        parcel.setDataPosition(0);
        OrderReqModel again = new OrderReqModel();
        again.readFromParcel(parcel);
        assertEquals(600, again.getMoney());
        assertEquals("v", again.extra.get("k"));
        parcel.recycle();
    }
}
