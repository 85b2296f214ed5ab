/*
 * Reads a whole file into memory through a 4 KB buffer, returning null on any failure, including a
 * missing file.
 */
package com.brabevex.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtil {

    /**
     * 读出整个文件；读不到时返回 null
     */
    public static byte[] fileConvertToByteArray(File file) {
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, so an empty file leaves the loop at once and
            // yields an empty array, not null.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
