/*
 * Builds one RelevantInfo shared by three reports: a basic one, an ad event report with two events
 * and a payment report with one payment and one event. Each report is printed through its
 * toString. postTime and createTime are assigned directly after construction, so the printed times
 * are fixed.
 */
package com.welretia.example;

import java.util.Arrays;
import java.util.Collections;

import com.welretia.tuttidata.obfuscated.AdEventInfo;
import com.welretia.tuttidata.obfuscated.AdEventReport;
import com.welretia.tuttidata.obfuscated.BasicReport;
import com.welretia.tuttidata.obfuscated.EventInfo;
import com.welretia.tuttidata.obfuscated.PaymentInfo;
import com.welretia.tuttidata.obfuscated.PaymentReport;
import com.welretia.tuttidata.obfuscated.RelevantInfo;

/** Builds one report of each kind and prints its JSON. */
public class ReportExample {

    public static void main(String[] args) {
        RelevantInfo info = new RelevantInfo("10001", "a1b2c3d4e5f60718", "u_42");

        BasicReport basic = new BasicReport("2024-05-01 10:00:00", info);
        System.out.println(basic);

        AdEventReport ad = new AdEventReport("2024-05-01 10:05:00", Arrays.asList(
                new AdEventInfo("reward_show", "official", "2024-05-01 10:04:10"),
                new AdEventInfo("reward_close", "official", "2024-05-01 10:04:40")), info);
        ad.postTime = "2024-05-01 10:05:01";
        System.out.println(ad);

        // The product name contains double quotes, which JSON text has to escape inside a string.
        PaymentReport pay = new PaymentReport(
                Collections.singletonList(new PaymentInfo("cp_1001", "gem_60", "60 \"Gems\"", "6.00")),
                Collections.singletonList(new EventInfo("pay_success", "2024-05-01 10:06:00")), info);
        pay.createTime = "2024-05-01 10:06:01";
        System.out.println(pay);
    }

}
