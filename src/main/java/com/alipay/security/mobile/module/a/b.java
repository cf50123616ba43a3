/*
 * Reads a whole file, named within a directory, into one string through a 4096-byte buffer.
 */
package com.alipay.security.mobile.module.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class b {
    /** The file's text (UTF-8); "" when it cannot be read. */
    public static String a(String dir, String fileName) {
        try (InputStream in = new FileInputStream(new File(dir, fileName))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read gives -1 at the end of the stream, which ends the loop; try-with-resources
            // closes the stream on every path.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
