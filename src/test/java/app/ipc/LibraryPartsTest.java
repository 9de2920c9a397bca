/*
 * Runs several helper classes directly under Robolectric, by handing them messages or invoking
 * them, without any engine. bundle builds a Bundle from alternating keys and values, storing
 * Integer values as ints and everything else as strings. handle delivers one Message with the
 * given what and obj to a MessageHandler. Each test builds its own inputs; the codec test clears
 * the static field it counts before using it.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import app.random.PooledRandomSource;
import app.random.RandomSource;
import app.random.SdkLevel;
import app.random.ThreadLocalRandomSource;

import com.huawei.hms.update.ui.DownloadProgress;
import com.huawei.hms.update.ui.SilentUpdateWizard;

import io.flutter.plugin.common.BinaryMessenger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodec;

/** First-commit classes that serve libraries, run from their public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bundle bundle(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) bundle.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            else bundle.putString((String) pairs[i], (String) pairs[i + 1]);
        }
        return bundle;
    }

    private static void handle(MessageHandler handler, int what, Object obj) {
        // handleMessage is called directly, so the message never passes through a Looper and the
        // assertions that follow see its effect at once.
        handler.handleMessage(Message.obtain(null, what, obj));
    }

    @Test
    public void wizardProgressAndStatus() {
        // A MessageHandler around the wizard ignores progress reported for another package. For
        // the watched package, a reported 100 comes out as 99, and only message 103 brings the
        // progress to 100 with finishedCode 0.
        SilentUpdateWizard wizard = new SilentUpdateWizard("com.huawei.hwid");
        MessageHandler handler = new MessageHandler(wizard);
        handle(handler, 102, bundle("UpgradePkgName", "other", "UpgradeDownloadProgress", 10, "UpgradeAppName", "x"));
        assertNull(wizard.b);
        handle(handler, 102, bundle("UpgradePkgName", "com.huawei.hwid", "UpgradeDownloadProgress", 100, "UpgradeAppName", "x"));
        assertEquals(99, wizard.j);
        assertEquals(99, ((DownloadProgress) wizard.b).progress);
        assertEquals(20000, wizard.timeoutMs);
        // Status 4 widens timeoutMs from 20000 to 60000, and status 7 sets it back; status 5 is
        // the one stored as failedStatus.
        handle(handler, 101, bundle("UpgradePkgName", "com.huawei.hwid", "downloadtask.status", 4));
        assertEquals(60000, wizard.timeoutMs);
        handle(handler, 101, bundle("UpgradePkgName", "com.huawei.hwid", "downloadtask.status", 7));
        assertEquals(20000, wizard.timeoutMs);
        assertNull(wizard.failedStatus);
        handle(handler, 101, bundle("UpgradePkgName", "com.huawei.hwid", "downloadtask.status", 5));
        assertEquals(Integer.valueOf(5), wizard.failedStatus);
        handle(handler, 103, bundle("packagename", "com.huawei.hwid", "status", 2));
        assertEquals(100, ((DownloadProgress) wizard.b).progress);
        assertEquals(Integer.valueOf(0), wizard.finishedCode);
    }

    @Test
    public void codecInputQueue() throws Exception {
        // A raw-audio decoder is registered with the shadow so that a real MediaCodec can be
        // created, configured and started here.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> { }));
        MediaCodec codec = MediaCodec.createDecoderByType("audio/raw");
        codec.configure(MediaFormat.createAudioFormat("audio/raw", 44100, 1), null, null, 0);
        codec.start();
        e1.d_2 queue = new e1.d_2(codec);
        MessageHandler handler = new MessageHandler(queue, Looper.getMainLooper(), 3);
        e1.c_2 params = new e1.c_2();
        params.a = codec.dequeueInputBuffer(0);
        // The field is static and shared by every instance, so it is cleared first to make the
        // counts below exact.
        e1.d_2.g.clear();
        // A dequeued index goes through without an error. The made-up index 63 records an
        // exception, and later messages keep that first exception instead of replacing it.
        handle(handler, 1, params);
        assertNull(queue.d.get());
        assertSame(params, e1.d_2.g.peek());
        e1.c_2 stale = new e1.c_2();
        stale.a = 63;
        handle(handler, 1, stale);
        RuntimeException first = queue.d.get();
        assertTrue(first != null);
        handle(handler, 9, null);
        assertSame(first, queue.d.get());
        assertEquals(2, e1.d_2.g.size());
        handle(handler, 3, null);
        assertTrue(queue.e.isOpen);
        e1.d_2 fresh = new e1.d_2(codec);
        // On a fresh instance with no earlier exception, message 9 records one whose message is 9.
        handle(new MessageHandler(fresh, Looper.getMainLooper(), 3), 9, null);
        assertEquals("9", fresh.d.get().getMessage());
    }

    @Test
    public void dialogButtons() {
        List<String> seen = new ArrayList<>();
        DialogInterface dialog = new DialogInterface() {
            @Override public void cancel() { seen.add("cancel"); }
            @Override public void dismiss() { seen.add("dismiss"); }
        };
        // The dialog is held weakly in target. Messages -1, -2 and -3 call the listener passed as
        // obj with that dialog and the same number. Message 1 records neither cancel nor dismiss,
        // and message 2 dismisses.
        MessageHandler handler = new MessageHandler();
        handler.target = new WeakReference<>(dialog);
        DialogInterface.OnClickListener listener = (d, which) -> seen.add((d == dialog) + " " + which);
        for (int which : new int[] {-1, -2, -3}) handle(handler, which, listener);
        handle(handler, 1, dialog);
        handle(handler, 2, dialog);
        assertEquals(List.of("true -1", "true -2", "true -3", "dismiss"), seen);
    }

    @Test
    public void scannerErrorsGetTheirCodes() {
        // Each error class maps to its own code under the MOBILE_SCANNER_ prefix, and a plain
        // IllegalStateException falls to GENERIC.
        Exception[] errors = {new s5.b_2(), new s5.d_2(), new s5.u_2(), new IllegalStateException()};
        String[] codes = {"ALREADY_STARTED", "CAMERA", "NO_CAMERA", "GENERIC"};
        for (int i = 0; i < errors.length; i++) {
            BinaryMessenger.Reply reply = new BinaryMessenger.Reply();
            new ErrorReporter(errors[i], reply).run();
            assertEquals("MOBILE_SCANNER_" + codes[i] + "_ERROR", reply.code);
        }
        BinaryMessenger.Reply reply = new BinaryMessenger.Reply();
        // With the Reply first and the exception second, ErrorReporter answers io_error and uses
        // the exception's toString as the message.
        new ErrorReporter(reply, new IllegalStateException("disk")).run();
        assertEquals("io_error", reply.code);
        assertEquals("java.lang.IllegalStateException: disk", reply.message);
    }

    @Test
    public void cameraStreamUseCases() {
        CameraCharacteristics none = ShadowCameraCharacteristics.newCameraCharacteristics();
        CameraCharacteristics some = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(some).set(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES, new long[] {0, 1, 3});
        // Kind 1 answers true only when every number in the list is among the stream use cases the
        // camera lists. With none listed it is false; 1 and 3 against 0, 1 and 3 give true; adding
        // 2 gives false.
        assertEquals(false, new MultiTask(1, new v.k0_2(new w.j(none)), List.of(new I.M0_2(1))).invoke());
        assertEquals(true, new MultiTask(1, new v.k0_2(new w.j(some)), List.of(new I.M0_2(1), new I.M0_2(3))).invoke());
        assertEquals(false, new MultiTask(1, new v.k0_2(new w.j(some)), List.of(new I.M0_2(1), new I.M0_2(2))).invoke());
    }

    @Test
    public void serviceFactoryKinds() {
        // Kind 1's result keeps the same activity, and kind 3 returns a CameraManager. Kind 2
        // answers a package name plus .flutter.share_provider, taking the package from the second
        // argument when one is given.
        d.r_2 activity = Robolectric.buildActivity(d.r_2.class).get();
        assertSame(activity, ((d.p_2) new ServiceFactory(1, activity).invoke()).a);
        assertEquals("net.brisafen.app.flutter.share_provider", new ServiceFactory(2, new I.i_2(context, null)).invoke());
        Activity other = new Activity() {
            @Override public String getPackageName() { return "com.example.host"; }
        };
        assertEquals("com.example.host.flutter.share_provider", new ServiceFactory(2, new I.i_2(context, other)).invoke());
        assertTrue(new ServiceFactory(3, new s5.r_2(context)).invoke() instanceof CameraManager);
    }

    @Test
    public void randomSources() throws Exception {
        // The runner reports SDK level 35, and the default source is thread-local.
        assertEquals(Integer.valueOf(35), SdkLevel.value);
        assertTrue(RandomSource.defaultRandom instanceof ThreadLocalRandomSource);
        int roll = RandomSource.defaultRandom.impl().nextInt(6);
        assertTrue(roll >= 0 && roll < 6);
        PooledRandomSource pooled = new PooledRandomSource();
        Random mine = pooled.impl();
        // A pooled source returns the same Random on repeated calls from one thread and a
        // different one on another thread.
        assertSame(mine, pooled.impl());
        AtomicReference<Random> theirs = new AtomicReference<>();
        Thread thread = new Thread(() -> theirs.set(pooled.impl()));
        thread.start();
        thread.join();
        assertNotSame(mine, theirs.get());
    }
}
