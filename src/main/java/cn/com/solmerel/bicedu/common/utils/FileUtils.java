/*
 * File helpers built on xUtils IOUtil: they copy asset trees to disk, find app storage folders
 * with an internal fallback, read text, unzip, encode Base64 and register an image with the media
 * store. The read helpers log an IOException and return an empty string instead of throwing. The
 * copy and unzip helpers log and stop at the first failure, keeping whatever was already written.
 * The private mkdirs and write helpers create missing folders, so callers can pass paths that do
 * not exist yet.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import cn.com.solmerel.bicedu.base.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;

/**
 * 文件：assets 拷贝、应用目录、读文件、解压、Base64
 */
public class FileUtils {

    /**
     * 把 assets 下的文件或目录（连同子目录）拷到 savePath
     */
    public static void copyFilesFromAssets(Context context, String assetsPath, String savePath) {
        try {
            // list returns a folder's children and an empty array for a plain file, so an empty
            // result is treated as a file to copy; an empty asset folder is therefore opened as a
            // file, which throws and is logged.
            String[] names = context.getAssets().list(assetsPath);
            if (names != null && names.length > 0) {
                new File(savePath).mkdirs();
                for (String name : names) {
                    // The recursion mirrors relative names. Example: a top call with "dist" and
                    // savePath X copies asset "dist/js/a.js" to X/js/a.js.
                    copyFilesFromAssets(context, assetsPath + "/" + name, savePath + "/" + name);
                }
            } else {
                try (InputStream in = context.getAssets().open(assetsPath)) {
                    write(in, new File(savePath));
                }
            }
        } catch (IOException e) {
            LogUtil.e("copy assets " + assetsPath + " failed", e);
        }
    }

    /** 应用的文档目录下的 dist（前端资源） */
    public static File getDocumentDist(Context context) {
        File documents = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // getExternalFilesDir returns null when external storage is unavailable; a Documents
        // folder under the internal files folder is used instead.
        return mkdirs(new File(documents != null ? documents : new File(context.getFilesDir(), Environment.DIRECTORY_DOCUMENTS), "dist"));
    }

    /** 应用文件目录下的 dirName */
    public static File getFileDir(String dirName) {
        // Reads BaseApplication.mApp, so BaseApplication.onCreate must have run first. A null
        // external folder falls back to the internal files folder.
        File files = BaseApplication.mApp.getExternalFilesDir(null);
        return mkdirs(new File(files != null ? files : BaseApplication.mApp.getFilesDir(), dirName));
    }

    /** 文件内容（UTF-8）；读不到时为 "" */
    public static String ReadFileString(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return IOUtil.readStr(in, "UTF-8");
        } catch (IOException e) {
            LogUtil.e("read " + path + " failed", e);
            return "";
        }
    }

    /** 把 zip 文件解压到 toPath 目录 */
    public static void zip2Files(String zipPath, String toPath) {
        File target = mkdirs(new File(toPath));
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator makes the prefix test exact, so a sibling such as "out2"
            // cannot pass for the target "out".
            String base = target.getCanonicalPath() + File.separator;
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // getCanonicalPath resolves ".." segments. Example: an entry named "../x" resolves
                // outside base and is skipped below.
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(base)) {
                    continue; // 不解压到目标目录之外
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // write copies up to the end of the current entry and closes only its output,
                    // so the shared zip stream stays open for getNextEntry.
                    write(zip, file);
                }
            }
        } catch (IOException e) {
            LogUtil.e("unzip " + zipPath + " failed", e);
        }
    }

    /** assets 文件的内容（UTF-8）；读不到时为 "" */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return IOUtil.readStr(in, "UTF-8");
        } catch (IOException e) {
            LogUtil.e("read assets " + fileName + " failed", e);
            return "";
        }
    }

    /** 文件内容的 Base64（不换行）；读不到时为 "" */
    public static String fileToBase64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return Base64.encodeToString(IOUtil.readBytes(in), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtil.e("read " + file + " failed", e);
            return "";
        }
    }

    /**
     * 图片文件在媒体库里的 content Uri；不在媒体库时先登记进去
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        // Looks up the row whose DATA column equals the absolute path. Try-with-resources closes
        // the cursor, including on the early return.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0)));
            }
        }
        // Only a file that exists is registered; otherwise the result is null.
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // insert returns the new row's Uri, or null if the provider rejects it.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void write(InputStream in, File file) throws IOException {
        // Creates parent folders first, so a nested asset or zip entry can be written even when
        // its folder entry came later or was absent.
        file.getParentFile().mkdirs();
        // Only the output is closed; the input stays open for the caller.
        try (OutputStream out = new FileOutputStream(file)) {
            IOUtil.copy(in, out);
        }
    }
}
