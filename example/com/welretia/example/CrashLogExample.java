/*
 * Writes yesterday's and today's log files into a fresh temporary directory, then hands the
 * directory and a printing uploader to the reporter b. It waits up to ten seconds on a latch that
 * the uploader counts down. The empty synchronized block then makes the final listing wait for the
 * reporter's lock. Every remaining file and the directory are removed at the end.
 */
package com.welretia.example;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.alipay.security.mobile.module.d.b;

/** Reports the newest log that isn't today's through an uploader that prints it, then lists the files left. */
public class CrashLogExample {

    public static void main(String[] args) throws Exception {
        File dir = Files.createTempDirectory("crashlog").toFile();
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        String today = day.format(cal.getTime()) + ".log";
        // Stepping the calendar back one day gives the older name; yyyyMMdd names sort by date, so
        // it sorts before today's.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        String older = day.format(cal.getTime()) + ".log";
        Files.write(new File(dir, older).toPath(),
                "java.lang.NullPointerException\n\tat com.game.Main.start(Main.java:12)\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, today).toPath(), "today's log\n".getBytes(StandardCharsets.UTF_8));
        System.out.println("logs: " + older + ", " + today);

        CountDownLatch sent = new CountDownLatch(1);
        // The reporter gets the directory path and an uploader that prints the report.
        b reporter = new b(dir.getPath(), report -> {
            System.out.println("upload: " + report);
            // Counting down here ends the await below early.
            sent.countDown();
            // True tells the reporter that the upload was sent.
            return true;
        });
        reporter.a();
        // After ten seconds without an upload, only a note is printed.
        if (!sent.await(10, TimeUnit.SECONDS)) System.out.println("nothing uploaded");
        synchronized (reporter) {
            // the reporting thread holds this lock until its deletes are done
        }
        String[] left = dir.list();
        Arrays.sort(left);
        System.out.println("left: " + Arrays.toString(left));
        for (String name : left) new File(dir, name).delete();
        dir.delete();
    }

}
