/*
 * Checks that the report classes print through toString as JSON that parses back, with createTime,
 * postTime, the list fields and a nested relevantInfo object. Values holding quotes or a newline
 * must come back unchanged, so the printing has to escape them. Fields left null must come out as
 * JSON null or be left out, which is what isNull accepts.
 */
package com.welretia.tuttidata.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

public class ReportsTest {

    /**
     * The quote in the device id makes every report's relevantInfo depend on escaping.
     */
    private final RelevantInfo info = new RelevantInfo("app1", "dev\"1", "u1");

    /**
     * The same relevantInfo check is run for each of the three report types.
     */
    private void assertInfo(JSONObject o) throws Exception {
        JSONObject r = o.getJSONObject("relevantInfo");
        assertEquals("app1", r.getString("appId"));
        assertEquals("dev\"1", r.getString("deviceId"));
        assertEquals("u1", r.getString("userId"));
    }

    @Test
    public void reportsPrintAsJson() throws Exception {
        JSONObject basic = new JSONObject(new BasicReport("t0", info).toString());
        assertEquals("t0", basic.getString("createTime"));
        // A BasicReport built with only a create time has postTime null or absent.
        assertTrue(basic.isNull("postTime"));
        assertInfo(basic);

        AdEventReport adReport = new AdEventReport("t1", Arrays.asList(
                new AdEventInfo("show", "ch1", "t2"), new AdEventInfo("close", "ch1", null)), info);
        // postTime is a public field set after construction, and toString must still print it.
        adReport.postTime = "t3";
        JSONObject ad = new JSONObject(adReport.toString());
        assertEquals("t3", ad.getString("postTime"));
        JSONObject ad0 = ad.getJSONArray("adEventInfoList").getJSONObject(0);
        assertEquals("show", ad0.getString("eventName"));
        assertEquals("ch1", ad0.getString("adChannel"));
        assertEquals("t2", ad0.getString("eventTime"));
        // A null event time must give JSON null or no eventTime at all.
        assertTrue(ad.getJSONArray("adEventInfoList").getJSONObject(1).isNull("eventTime"));
        assertInfo(ad);

        JSONObject pay = new JSONObject(new PaymentReport(
                Collections.singletonList(new PaymentInfo("cp1", "p1", "60 \"Gems\"\n", "6.00")),
                Collections.singletonList(new EventInfo("paid", "t4")), info).toString());
        // PaymentReport takes no create time, so createTime must be null or absent.
        assertTrue(pay.isNull("createTime"));
        JSONObject p = pay.getJSONArray("paymentInfoList").getJSONObject(0);
        assertEquals("cp1", p.getString("cpOrderId"));
        assertEquals("p1", p.getString("productId"));
        // The name with quotes, a space and a trailing newline must survive the round trip.
        assertEquals("60 \"Gems\"\n", p.getString("productName"));
        assertEquals("6.00", p.getString("price"));
        JSONObject e = pay.getJSONArray("eventInfoList").getJSONObject(0);
        assertEquals("paid", e.getString("eventName"));
        assertEquals("t4", e.getString("eventTime"));
        assertInfo(pay);
    }
}
