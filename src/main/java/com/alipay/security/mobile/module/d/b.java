/*
 * Reports one log file from a directory and then prunes older logs. b() sorts the file names,
 * picks the newest one, and skips a file named for today in yyyyMMdd.log form. It wraps the text
 * that com.alipay.security.mobile.module.a.b.a returns for that file in a JSON report, passes it
 * to the uploader, and deletes files from the oldest up. a() starts a new thread with a runnable
 * built from this instance. b() is synchronized, so overlapping calls on one instance run one
 * after another.
 */
package com.alipay.security.mobile.module.d;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public final class b {
    private File logDir = null;
    private com.alipay.security.mobile.module.http.v2.a_2 uploader = null;

    public b(String dir, com.alipay.security.mobile.module.http.v2.a_2 uploader) {
        this.logDir = new File(dir);
        this.uploader = uploader;
    }

    /**
     * Builds {"type":"id","error":stacktrace}; if JSONObject.put throws, the empty string is
     * returned instead of a partial report.
     */
    private static String toReport(String stacktrace) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "id");
            jsonObject.put("error", stacktrace);
        } catch (Exception e) {
            return "";
        }
        return jsonObject.toString();
    }

    final synchronized void b() {
        // Nothing happens when the directory is missing, is not a directory, or is empty.
        if (logDir != null && logDir.exists() && logDir.isDirectory() && logDir.list().length != 0) {
            List<String> fileNames = new ArrayList<String>();
            String[] files = logDir.list();
            for (int j = 0; j < files.length; j++) {
                fileNames.add(files[j]);
            }
            // Sorting by name puts yyyyMMdd.log names in date order, so the last entry is the
            // newest.
            Collections.sort(fileNames);
            String lastLog = fileNames.get(fileNames.size() - 1);
            // uploadFiles counts how many names, from the start of the sorted list, are deleted at
            // the end.
            int uploadFiles = fileNames.size();
            Date today = Calendar.getInstance().getTime();
            String todayString = new SimpleDateFormat("yyyyMMdd").format(today) + ".log";
            // today's log is skipped; the newest older log is reported instead
            if (lastLog.equals(todayString)) {
                // A directory holding only today's log has nothing older to report.
                if (fileNames.size() < 2) {
                    return;
                }
                lastLog = fileNames.get(fileNames.size() - 2);
                uploadFiles--;
            }
            String stacktrace = com.alipay.security.mobile.module.a.b.a(logDir.getAbsolutePath(), lastLog);
            // if the report fails, the reported log is kept
            if (!uploader.a(toReport(stacktrace))) {
                uploadFiles--;
            }
            // Example: with a.log, b.log and today's log, lastLog is b.log and uploadFiles is 2. A
            // good upload deletes a.log and b.log; a failed one deletes only a.log.
            for (int i = 0; i < uploadFiles; i++) {
                new File(logDir, fileNames.get(i)).delete();
            }
        }
    }

    /**
     * Returns at once; the work runs on a new thread whose runnable is built from this instance.
     */
    public final void a() {
        new Thread(new c(this)).start();
    }
}
