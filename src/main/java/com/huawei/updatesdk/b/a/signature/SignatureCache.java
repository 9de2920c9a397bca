/*
 * Computes and keeps the SHA-256 digest of a package's APK file at two levels: an in-memory map
 * per package, and PreferenceStore entries that persist. getPackageSignature checks the map first,
 * then the stored version stamp and digest. It hashes the file only when the stamp differs or no
 * digest is stored, then refreshes both levels.
 */
package com.huawei.updatesdk.b.a.signature;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.huawei.updatesdk.service.init.PreferenceStore;
import com.huawei.updatesdk.support.common.utils.FileDigestUtil;

import java.util.HashMap;

public class SignatureCache
{
    public final HashMap entries = new HashMap();

    public static SignatureCache getInstance()
    {
        return Holder.INSTANCE;
    }

    public String getPackageSignature(PackageInfo info)
    {
        String pkgSha256 = null;
        // Null info, a null package name or an empty sourceDir returns null.
        if (info == null || info.packageName == null || TextUtils
            .isEmpty(info.applicationInfo.sourceDir))
        {
            return pkgSha256;
        }
        SignatureEntry entry = (SignatureEntry) entries
            .get(info.packageName);
        // A memory hit needs both lastUpdateTime and versionCode to match the current PackageInfo.
        if ((entry != null && entry.getLastUpdateTime() == info.lastUpdateTime) && entry
            .getVersionCode() == info.versionCode)
        {
            return entry.getSha256();
        }
        // The stamp joins lastUpdateTime, versionCode and package name; e.g. 500, 12 and "a.b"
        // give "50012a.b".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(info.lastUpdateTime);
        stringBuilder.append(info.versionCode);
        stringBuilder.append(info.packageName);
        String packageKey = "packagekey" + info.packageName;
        String fileShaKey = "fileshakey" + info.packageName;
        boolean sameVer = TextUtils.equals(stringBuilder.toString(),
            PreferenceStore.getInstance().getString(packageKey));
        // The new stamp is written before hashing, so a later call compares against the current
        // install.
        if (!sameVer)
        {
            PreferenceStore.getInstance()
                .putString(packageKey, stringBuilder.toString());

        }
        pkgSha256 = PreferenceStore.getInstance().getString(fileShaKey);
        // Rehashes when no digest is stored or the stamp changed, and overwrites the stored
        // digest.
        if (TextUtils.isEmpty(pkgSha256) || !sameVer)
        {
            pkgSha256 = FileDigestUtil.getFileDigest(info.applicationInfo.sourceDir,
                "SHA-256");
            PreferenceStore.getInstance().putString(fileShaKey, pkgSha256);
        }
        entry = new SignatureEntry();
        entry.setSha256(pkgSha256);
        entry.setLastUpdateTime(info.lastUpdateTime);
        entry.setVersionCode(info.versionCode);
        entries.put(info.packageName, entry);
        return pkgSha256;
    }

    public static class Holder
    {
        public final static SignatureCache INSTANCE = new SignatureCache();
    }
}
