/*
 * Holds the cached key-set result for one package: its name, the APK modification time that
 * KeySetCache compares to decide whether the entry is current, and a KeySetList holding the
 * encoded key strings. Setters assign the given references directly.
 */
package com.huawei.updatesdk.b.a.keyset;

import java.util.List;

public class KeySetEntry
{
    public String packageName;

    public long lastModified;

    /**
     * Null when the parse found no usable key sets; a cache hit then yields null.
     */
    public KeySetList keySets;

    public KeySetList getKeySets()
    {
        return keySets;
    }

    public void setLastModified(long lastModifiedTemp)
    {
        this.lastModified = lastModifiedTemp;
    }

    public void setKeySets(KeySetList keySetsTemp)
    {
        this.keySets = keySetsTemp;
    }

    public void setPackageName(String packageNameTemp)
    {
        packageName = packageNameTemp;
    }

    public long getLastModified()
    {
        return lastModified;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public static class KeySetList
    {
        public List keys;

        public List<String> getKeys()
        {
            return keys;
        }

        public void setKeys(List<String> keysTemp)
        {
            keys = keysTemp;
        }
    }
}
