// Stand-in for the Huawei update SDK's byte encoder: bytes as lower-case hex.
package com.huawei.updatesdk.support.common.utils;

public final class ByteEncoder {
    public static String encode(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        return hex.toString();
    }
}
