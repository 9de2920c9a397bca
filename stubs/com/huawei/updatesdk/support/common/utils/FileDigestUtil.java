// Stand-in for the Huawei update SDK's file digest: a file's digest as hex, or null when it can't be read.
package com.huawei.updatesdk.support.common.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileDigestUtil {
    public static String getFileDigest(String path, String algorithm) {
        try (InputStream input = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) digest.update(buffer, 0, n);
            return ByteEncoder.encode(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }
}
