/*
 * Drives the store_update channel of the running activity for the play and appGallery stores. It
 * sends check and start calls through TestApp and asserts on the replies, the started activities
 * and the dialogs. The static offer and failure fields on m3.e_2 and UpdateSdkAPI decide what each
 * store answers. noOffers therefore clears them before every test, because a value left by one
 * test would otherwise carry into the next. The last two tests call SingleReply and
 * StoreUpdateStep directly instead of going through the channel.
 */
package app.storeupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.List;
import java.util.Map;

import net.brisafen.app.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** secret_keeper/store_update of the running MainActivity, on Google Play and Huawei AppGallery. */
@RunWith(RobolectricTestRunner.class)
public class StoreUpdateTest {
    /**
     * Each test instance starts its own app, so the shadow below always belongs to this test's
     * activity.
     */
    private final TestApp app = TestApp.start();
    private final ShadowActivity shadow = shadowOf(app.activity);

    @Before
    public void noOffers() {
        m3.e_2.offer = null;
        m3.e_2.failure = null;
        UpdateSdkAPI.offer = null;
        UpdateSdkAPI.storeError = null;
    }

    /**
     * Sends the method with a one-entry argument map holding the store key; a store key other than
     * play or appGallery answers bad_args.
     */
    private BinaryMessenger.Reply update(String method, String store) {
        return app.send("secret_keeper/store_update", method, Map.of("store", store));
    }

    /**
     * The code parameter is a long, so the map holds a boxed Long; an Integer 1 would not equal
     * the Long in the reply's map.
     */
    private static Object version(long code, String name) {
        return Map.of("versionCode", code, "version", name);
    }

    @Test
    public void playCheck() {
        // With no offer set, the play check still succeeds, answering code 1 and an empty version
        // name.
        assertEquals(version(1, ""), update("check", "play").value);
        // An offer built with 42 comes back as versionCode 42, still with an empty name.
        m3.e_2.offer = new m3.a_2(42, 2, null);
        assertEquals(version(42, ""), update("check", "play").value);
        // A set failure turns the check into a check_failed error whose message includes the
        // exception's message.
        m3.e_2.failure = new IllegalStateException("offline");
        BinaryMessenger.Reply failed = update("check", "play");
        assertEquals("check_failed", failed.code);
        assertTrue(failed.message.contains("offline"));
    }

    @Test
    public void playStart() {
        // When the offer carries a PendingIntent, start launches it as an intent-sender request
        // and answers true.
        PendingIntent flow = PendingIntent.getActivity(app.activity, 0, new Intent("update.flow"), PendingIntent.FLAG_IMMUTABLE);
        m3.e_2.offer = new m3.a_2(42, 2, flow);
        assertEquals(true, update("start", "play").value);
        ShadowActivity.IntentSenderRequest started = shadow.getLastIntentSenderRequest();
        // The activity uses this fixed request code for the update flow.
        assertEquals(23053, started.requestCode);
        assertTrue(m3.e_2.offer.d);

        // Without a flow intent, start falls back to the store's details page for the app's
        // package and still answers true.
        m3.e_2.offer = new m3.a_2(42, 2, null);
        assertEquals(true, update("start", "play").value);
        assertEquals("market://details?id=net.brisafen.app", shadow.getNextStartedActivity().getDataString());

        // A failing check also falls back to the details page instead of answering an error.
        m3.e_2.failure = new IllegalStateException("offline");
        assertEquals(true, update("start", "play").value);
        assertEquals("market://details?id=net.brisafen.app", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void appGalleryCheck() {
        assertEquals(version(1, ""), update("check", "appGallery").value);
        // An offer with code 1 gives the same answer as no offer, empty name included; only the
        // code 7 offer below passes its name through.
        UpdateSdkAPI.offer = new ApkUpgradeInfo(1, "1.0");
        assertEquals(version(1, ""), update("check", "appGallery").value);
        UpdateSdkAPI.offer = new ApkUpgradeInfo(7, "2.0");
        assertEquals(version(7, "2.0"), update("check", "appGallery").value);
        // A store error code makes the check fail with check_failed and a message naming that
        // code.
        UpdateSdkAPI.storeError = 3;
        BinaryMessenger.Reply failed = update("check", "appGallery");
        assertEquals("check_failed", failed.code);
        assertTrue(failed.message.contains("store error 3"));
    }

    @Test
    public void appGalleryStart() {
        UpdateSdkAPI.offer = new ApkUpgradeInfo(7, "2.0");
        assertEquals(true, update("start", "appGallery").value);
        // With an offer, start shows a dialog and starts no activity; with no offer, it opens the
        // appmarket details URI instead.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadow.getNextStartedActivity());
        UpdateSdkAPI.offer = null;
        assertEquals(true, update("start", "appGallery").value);
        assertEquals("appmarket://details?id=net.brisafen.app", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void oneReplyACallAndUnknownStores() {
        // Only the first answer through SingleReply counts, so the later error and notImplemented
        // leave the value in place and the code null.
        BinaryMessenger.Reply reply = new BinaryMessenger.Reply();
        SingleReply single = new SingleReply(reply, "check");
        single.success("first");
        single.error("late", null, null);
        single.notImplemented();
        assertEquals("first", reply.value);
        assertNull(reply.code);
        assertEquals("bad_args", update("check", "elsewhere").code);
    }

    @Test
    public void streamStepSetsTheHandlerThenAnswers() {
        // The step must install the handler before it answers, so that a listen sent after the
        // reply still reaches the handler.
        EventChannel events = new EventChannel(app.dart, "store_events");
        List<Object> listened = new java.util.ArrayList<>();
        EventChannel.StreamHandler handler = new EventChannel.StreamHandler() {
            @Override public void onListen(Object arguments, EventChannel.EventSink sink) { listened.add(arguments); }
            @Override public void onCancel(Object arguments) { }
        };
        BinaryMessenger.Reply reply = new BinaryMessenger.Reply();
        // Invoking the step completes the reply with a null value.
        new StoreUpdateStep(new b5.PluginBinding(events), handler, reply, 2).invoke(null);
        assertTrue(reply.done);
        assertNull(reply.value);
        // A listen with the argument go reaches the handler's onListen, which records that
        // argument.
        assertTrue(app.dart.listen("store_events", "go"));
        assertEquals(List.of("go"), listened);
    }
}
