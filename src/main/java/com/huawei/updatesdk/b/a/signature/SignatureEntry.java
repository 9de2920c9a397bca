/*
 * Stores one package's cached APK SHA-256 with the versionCode and lastUpdateTime it was computed
 * for; SignatureCache serves sha256 from memory only while both stored values equal the current
 * PackageInfo's.
 */
package com.huawei.updatesdk.b.a.signature;

public class SignatureEntry
{
    public int versionCode;

    public long lastUpdateTime;

    public String sha256;

    public String getSha256()
    {
        return sha256;
    }

    public void setVersionCode(int versionCodeTemp)
    {
        this.versionCode = versionCodeTemp;
    }

    public void setLastUpdateTime(long lastUpdateTimeTemp)
    {
        this.lastUpdateTime = lastUpdateTimeTemp;
    }

    public void setSha256(String sha256Temp)
    {
        this.sha256 = sha256Temp;
    }

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public int getVersionCode()
    {
        return versionCode;
    }
}
