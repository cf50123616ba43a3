/*
 * Builds dated .log files in a temporary folder and runs b on them with a callback. The callback
 * records each string it is given and returns a chosen result. The test then checks the files left
 * in the folder and the JSON that was received.
 */
package com.alipay.security.mobile.module.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CrashLogReporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> sent = new ArrayList<>();

    /**
     * Names a log file by the local date shifted by offset days, in yyyyMMdd.log form; -1 names
     * yesterday's file.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + ".log";
    }

    /**
     * Each call makes a fresh folder, and every file holds "trace of " plus its own name, so the
     * test can tell which file's text was received.
     */
    private File logs(String... names) throws Exception {
        File dir = tmp.newFolder();
        for (String n : names) Files.write(new File(dir, n).toPath(), ("trace of " + n).getBytes("UTF-8"));
        return dir;
    }

    /** Runs a() and waits for its thread: b() holds the reporter's lock until its deletes are done. */
    private String[] report(File dir, boolean ok) throws Exception {
        // The callback counts this down, so await returns once something has been received.
        CountDownLatch latch = new CountDownLatch(1);
        b r = new b(dir.getPath(), s -> { sent.add(s); latch.countDown(); return ok; });
        r.a();
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // Entering and leaving r's monitor blocks until whatever holds it lets go, so the listing
        // below is not taken midway.
        synchronized (r) { }
        String[] left = dir.list();
        // File.list has no set order, hence the sort.
        Arrays.sort(left);
        return left;
    }

    @Test
    public void reportsNewestOlderLogAndKeepsToday() throws Exception {
        String older = day(-3), newer = day(-1), today = day(0);
        // When success is answered, only today's file is left.
        assertArrayEquals(new String[] {today}, report(logs(older, newer, today), true));
        JSONObject json = new JSONObject(sent.get(0));
        assertEquals("id", json.getString("type"));
        // The text received is from the newer of the two past files.
        assertEquals("trace of " + newer, json.getString("error"));

        File onlyToday = logs(today);
        new b(onlyToday.getPath(), s -> sent.add(s)).b(); // same thread: nothing to report
        // The callback was not called again, and today's file stays.
        assertEquals(1, sent.size());
        assertArrayEquals(new String[] {today}, onlyToday.list());

        // When failure is answered, the older past file is gone but the newer one remains.
        assertArrayEquals(new String[] {newer, today}, report(logs(older, newer, today), false));
    }
}
