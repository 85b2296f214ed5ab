/*
 * Copies one file to another byte for byte through streams.
 */
package cn.garvidor.school.ui.real.view.web.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 复制文件
     *
     * @return 是否复制成功
     */
    public static boolean copyFile(File source, File target) {
        // Both streams close automatically, and target is created or truncated. A missing source
        // throws FileNotFoundException, which is an IOException, so the method returns false;
        // bytes already written to target stay there.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read returns -1, so a 20,000-byte file typically takes
            // reads of 8192, 8192 and 3616 bytes.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
