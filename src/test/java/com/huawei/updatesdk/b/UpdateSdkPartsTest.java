/*
 * Checks the update SDK's device factory, package-signature cache and key-set cache, using a
 * PackageInfo whose sourceDir points at a one-byte temp file. setUp gives the SDK the application
 * context and nulls the factory's cached instance, so each test picks a device class afresh. The
 * signature test shows that a hash is kept until versionCode or lastUpdateTime changes. The
 * key-set test shows that entries are refreshed when the file's modification time changes and are
 * not created for a missing file.
 */
package com.huawei.updatesdk.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.huawei.updatesdk.b.a.keyset.KeySetCache;
import com.huawei.updatesdk.b.a.keyset.KeySetEntry;
import com.huawei.updatesdk.b.a.signature.SignatureCache;
import com.huawei.updatesdk.b.device.DeviceFactory;
import com.huawei.updatesdk.b.device.DeviceInfo;
import com.huawei.updatesdk.b.device.PhoneDeviceInfo;
import com.huawei.updatesdk.b.device.TabletDeviceInfo;
import com.huawei.updatesdk.support.app.context.AppContext;
import com.huawei.updatesdk.support.common.utils.ByteEncoder;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update SDK's device, signature and key-set parts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateSdkPartsTest {
    private File apk;
    private PackageInfo info;

    @Before
    public void setUp() throws Exception {
        // Gives the SDK the Robolectric application before any of its parts is built.
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Clears the factory's cached device so the next getInstance chooses again from the
        // current configuration.
        DeviceFactory.instance = null;
        apk = File.createTempFile("app", ".apk");
        Files.write(apk.toPath(), new byte[] {1});
        info = new PackageInfo();
        info.packageName = "com.example.target";
        // versionCode and lastUpdateTime are the values whose change makes the signature cache
        // hash the file again.
        info.versionCode = 12;
        info.lastUpdateTime = 1700;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();
    }

    /**
     * Encodes a SHA-256 digest with the SDK's ByteEncoder, which gives the same form the signature
     * cache returns.
     */
    private static String sha256(byte[] bytes) throws Exception {
        return ByteEncoder.encode(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    @Test
    public void deviceClassesByTypeCode() {
        // getInstance caches its result, so the instance has to be nulled before each new pick
        // below.
        DeviceInfo phone = DeviceFactory.getInstance();
        assertTrue(phone instanceof PhoneDeviceInfo);
        assertSame(phone, DeviceFactory.getInstance());
        // A large screen makes the factory pick the class under type 2, the tablet one. With that
        // entry removed from deviceClasses the factory falls back to the phone class. The entry is
        // put back afterwards so later tests see the full map.
        RuntimeEnvironment.setQualifiers("+large");
        DeviceFactory.instance = null;
        assertTrue(DeviceFactory.getInstance() instanceof TabletDeviceInfo);
        Object tablet = DeviceFactory.deviceClasses.remove(2);
        DeviceFactory.instance = null;
        assertEquals(PhoneDeviceInfo.class, DeviceFactory.getInstance().getClass());
        DeviceFactory.deviceClasses.put(2, tablet);

        // Queries that answer empty, unknown and null make getModel and getManufacturer fall back
        // to the Build values.
        DeviceInfo blank = new DeviceInfo() {
            @Override public String queryManufacturer() { return ""; }
            @Override public String queryModel() { return "unknown"; }
            @Override public String queryBrand() { return null; }
            @Override public List<String> listFeatures() { return null; }
        };
        assertEquals(Build.MODEL, blank.getModel());
        assertEquals(Build.MANUFACTURER, blank.getManufacturer());
    }

    @Test
    public void signatureIsKeptUntilTheVersionChangesAndAcrossRestarts() throws Exception {
        // The first lookup hashes the byte 1. Rewriting the file alone does not change the answer,
        // even through a new cache object, so the stored hash outlives the instance.
        assertEquals(sha256(new byte[] {1}), SignatureCache.getInstance().getPackageSignature(info));
        Files.write(apk.toPath(), new byte[] {2});
        assertEquals(sha256(new byte[] {1}), SignatureCache.getInstance().getPackageSignature(info));
        assertEquals(sha256(new byte[] {1}), new SignatureCache().getPackageSignature(info));
        // A new versionCode forces a fresh hash, which picks up the byte 2. A later lastUpdateTime
        // change does the same for the byte 3.
        info.versionCode = 13;
        assertEquals(sha256(new byte[] {2}), SignatureCache.getInstance().getPackageSignature(info));
        Files.write(apk.toPath(), new byte[] {3});
        info.lastUpdateTime = 1800;
        assertEquals(sha256(new byte[] {3}), SignatureCache.getInstance().getPackageSignature(info));
        // An empty sourceDir leaves nothing to hash, so the lookup answers null.
        info.applicationInfo.sourceDir = "";
        assertNull(SignatureCache.getInstance().getPackageSignature(info));
    }

    @Test
    public void keySetsAreCachedByTheApkModificationTime() {
        // The key sets come back null, yet the lookup still records an entry under the package
        // name with the file's modification time.
        assertNull(KeySetCache.getInstance().getKeySets(info));
        KeySetEntry entry = (KeySetEntry) KeySetCache.getInstance().entries.get("com.example.target");
        assertEquals(apk.lastModified(), entry.getLastModified());
        assertNull(entry.getKeySets());
        // A second lookup with the modification time unchanged reuses that same entry object.
        assertNull(KeySetCache.getInstance().getKeySets(info));
        assertSame(entry, KeySetCache.getInstance().entries.get("com.example.target"));
        // Moving the modification time back a minute makes the next lookup replace the entry with
        // one that carries the new time.
        apk.setLastModified(apk.lastModified() - 60000);
        KeySetCache.getInstance().getKeySets(info);
        assertEquals(apk.lastModified(), ((KeySetEntry) KeySetCache.getInstance().entries.get("com.example.target")).getLastModified());
        // For a missing file the lookup answers null and records no entry under the new package
        // name.
        info.packageName = "com.example.gone";
        info.applicationInfo.sourceDir = "/no/such.apk";
        assertNull(KeySetCache.getInstance().getKeySets(info));
        assertNull(KeySetCache.getInstance().entries.get("com.example.gone"));
    }
}
