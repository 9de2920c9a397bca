/*
 * Finds, per installed package, the public keys of the APK's upgrade key sets and keeps them in a
 * single shared map keyed by package name. getKeySets parses the APK by reflection through the
 * platform's PackageParser and reads two fields of the parsed package with ReflectUtils.getField.
 * It turns each matching key into a string with ByteEncoder and stores a KeySetEntry stamped with
 * the APK file's modification time. Later calls reuse that entry until the file's timestamp
 * changes.
 */
package com.huawei.updatesdk.b.a.keyset;

import android.content.pm.PackageInfo;
import android.util.ArrayMap;
import android.util.ArraySet;

import com.huawei.updatesdk.support.common.log.core.impl.LogPrinter;
import com.huawei.updatesdk.support.common.utils.ByteEncoder;

import java.io.File;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KeySetCache
{
    /**
     * Maps package name to KeySetEntry; getKeySets reaches it through getInstance(), so every
     * caller works on this one map.
     */
    public final HashMap entries = new HashMap();

    public static KeySetCache getInstance()
    {
        return Holder.INSTANCE;
    }

    public List<String> getKeySets(PackageInfo packageInfo)
    {
        List<String> ret = null;
        // A null PackageInfo or a null sourceDir returns null and caches nothing.
        if (packageInfo == null || packageInfo.applicationInfo.sourceDir == null)
        {
            return null;
        }
        long lastModified = new File(packageInfo.applicationInfo.sourceDir)
            .lastModified();
        KeySetEntry entry = (KeySetEntry) getInstance().entries
            .get(packageInfo.packageName);
        // A hit needs the stored timestamp to equal the file's current one; an APK rewritten with
        // a newer modification time falls through and is parsed again. An entry whose parse found
        // no key sets gives null here without a new parse.
        if (entry != null && entry.getLastModified() == lastModified)
        {
            if (entry.getKeySets() != null)
            {
                return entry.getKeySets().getKeys();
            }
            return null;
        }
        entry = new KeySetEntry();
        entry.setPackageName(packageInfo.packageName);
        File apkFile = new File(packageInfo.applicationInfo.sourceDir);
        // A missing APK file is neither parsed nor cached, so the call returns null and the next
        // call tries again.
        if (apkFile.exists())
        {
            entry.setLastModified(apkFile.lastModified());
            ReflectUtils.PackageKeySets pks = new ReflectUtils.PackageKeySets();
            pks.keySetMapping = null;
            pks.upgradeKeySets = null;
            // Parse the APK with the hidden PackageParser to read its key sets
            Object pkgObj;
            try
            {
                Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
                // Calls parsePackage(File, int) on a new parser with flags 0; any reflection or
                // parse failure is caught below and leaves pkgObj null.
                pkgObj = packageParserClass.getDeclaredMethod("parsePackage", File.class, int.class)
                    .invoke(packageParserClass.newInstance(), apkFile, 0);
            }
            catch (Throwable e)
            {
                LogPrinter.warn("KeySetsUtils",
                    "can not get PackageParser: " + e.getMessage());
                pkgObj = null;
            }
            // Each field is kept only if it has the expected ArrayMap or ArraySet type; otherwise
            // it stays null.
            if (pkgObj != null)
            {
                Object obj = ReflectUtils.getField(pkgObj, "mKeySetMapping");
                if (obj instanceof ArrayMap)
                {
                    pks.keySetMapping = (ArrayMap) obj;
                }
                obj = ReflectUtils.getField(pkgObj, "mUpgradeKeySets");
                if (obj instanceof ArraySet)
                {
                    pks.upgradeKeySets = (ArraySet) obj;
                }
            }
            // Keys are collected only when both the mapping and the upgrade set are non-empty;
            // otherwise the entry is still cached with null key sets and the call returns null.
            if (pks.keySetMapping != null && !pks.keySetMapping.isEmpty() && pks.upgradeKeySets != null
                && !pks.upgradeKeySets.isEmpty())
            {
                List keysString = new ArrayList();
                Iterator iter = pks.keySetMapping.entrySet()
                    .iterator();
                while (iter.hasNext())
                {
                    Map.Entry e = (Map.Entry) iter.next();
                    // Only key sets whose names are in the upgrade set add keys; each of their
                    // public keys contributes its encoded bytes passed through ByteEncoder, in map
                    // iteration order, with no removal of repeats.
                    if (!pks.upgradeKeySets.contains(e.getKey()))
                    {
                        continue;
                    }
                    Iterator iterTemp = ((ArraySet) e.getValue()).iterator();
                    PublicKey pk;
                    while (iterTemp.hasNext())
                    {
                        pk = (PublicKey) iterTemp.next();
                        keysString.add(ByteEncoder.encode(pk.getEncoded()));
                    }
                }
                KeySetEntry.KeySetList keySets = new KeySetEntry.KeySetList();
                keySets.setKeys(keysString);
                entry.setKeySets(keySets);
                ret = keysString;
            }
            // The entry is stored even when no keys were found, so a failed parse is not retried
            // until the file's timestamp changes.
            getInstance().entries.put(entry.getPackageName(), entry);
        }
        return ret;
    }

    /**
     * INSTANCE is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    public static class Holder
    {
        public final static KeySetCache INSTANCE = new KeySetCache();
    }
}
