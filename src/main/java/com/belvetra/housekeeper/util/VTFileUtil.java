/*
 * Copies the content behind a content Uri into a local file, and gets the name part of a path.
 */
package com.belvetra.housekeeper.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具: 把相册等 content Uri 的内容复制成本地文件。
 */
public class VTFileUtil {

    /**
     * 路径中的文件名(最后一个 / 之后的部分)
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no slash, lastIndexOf gives -1 and the whole path is returned. A trailing slash
        // gives an empty string, e.g. "a/b/" gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 把 uri 的内容复制到 dir/name 并返回该文件
     */
    public static File from(Context context, Uri uri, String dir, String name) throws IOException {
        // An existing file at dir/name is overwritten, not appended to.
        File file = new File(dir, name);
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            if (in != null) {
                in.close();
            }
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
