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
    private File a = null;
    private com.alipay.security.mobile.module.http.v2.a_2 b_3 = null;

    public b(String dir, com.alipay.security.mobile.module.http.v2.a_2 uploader) {
        this.a = new File(dir);
        this.b_3 = uploader;
    }

    private static String a(String stacktrace) {
        JSONObject jsonObject = new JSONObject();
        String jsonStr = "";
        try {
            jsonObject.put("type", "id");
            jsonObject.put("error", stacktrace);
        } catch (Exception e) {
            return jsonStr;
        }
        jsonStr = jsonObject.toString();
        return jsonStr;
    }

    final synchronized void b() {
        if (a != null && a.exists() && a.isDirectory() && a.list().length != 0) {
            List<String> fileNames = new ArrayList<String>();
            String[] files = a.list();
            int len_files = files.length;
            for (int j = 0; j < len_files; j++) {
                fileNames.add(files[j]);
            }
            Collections.sort(fileNames);
            String lastLog = (String) fileNames.get(fileNames.size() - 1);
            int uploadFiles = fileNames.size();
            Date today = Calendar.getInstance().getTime();
            String todayString = new SimpleDateFormat("yyyyMMdd").format(today) + ".log";
            // today's log is skipped; the newest older log is reported instead
            if (lastLog.equals(todayString)) {
                if (fileNames.size() < 2) {
                    return;
                }
                lastLog = (String) fileNames.get(fileNames.size() - 2);
                uploadFiles--;
            }
            String stacktrace = com.alipay.security.mobile.module.a.b.a(a.getAbsolutePath(), lastLog);
            String jsonStr = a(stacktrace);
            boolean tag = b_3.a(jsonStr);
            // if the report fails, the reported log is kept
            if (!tag) {
                uploadFiles--;
            }
            for (int i = 0; i < uploadFiles; i++) {
                stacktrace = (String) fileNames.get(i);
                new File(a, stacktrace).delete();
            }
        }
    }

    public final void a() {
        new Thread(new c(this)).start();
    }
}
