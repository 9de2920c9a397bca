/*
 * Exercises the sk_ipc plugin end to end inside Robolectric, with the app playing both client and
 * server. ipc sends one method with its arguments, waits for the reply, and returns the error code
 * when there is one, otherwise the value. events collects the sk_ipc calls the plugin made to Dart
 * since the last look and remembers the last connId. bindSelf creates the service, has the shadow
 * application route the BIND intent to it, and binds through the plugin, returning the new
 * connection id.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Ref;

import net.brisafen.app.TestApp;
import net.brisafen.sk_ipc.SkIpcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sk_ipc channel of the running app, which binds its own SkIpcService and so is its own peer. */
@RunWith(RobolectricTestRunner.class)
public class IpcTest {
    private final TestApp app = TestApp.start();
    private final Application application = app.activity.getApplication();

    private Object ipc(String method, Object... pairs) throws InterruptedException {
        Map<String, Object> args = new java.util.HashMap<>();
        // Arguments come as alternating keys and values; for example, "connId", 1, "line", "x"
        // builds a map with connId 1 and line x.
        for (int i = 0; i < pairs.length; i += 2) args.put((String) pairs[i], pairs[i + 1]);
        var reply = TestApp.await(app.send("sk_ipc", method, args));
        // Returning the code in place of the value lets a single assertion check either case, as
        // the bad_request and io_error checks below do.
        return reply.code != null ? reply.code : reply.value;
    }

    /** Events fired to Dart since the last look: "method line", and the last connId seen. */
    private final List<String> events = new ArrayList<>();
    private int lastConnId;

    private List<String> events() {
        // Idling first lets posted work finish, so its events are recorded before they are read.
        TestApp.idle();
        events.clear();
        for (Object[] sent : app.dart.sent) {
            if (!sent[0].equals("sk_ipc")) continue;
            MethodCall call = (MethodCall) sent[1];
            lastConnId = call.argument("connId");
            // A call without a line gives just the method name, such as serverConnected; otherwise
            // the method and line are joined by one space.
            events.add(call.method + (call.argument("line") != null ? " " + call.argument("line") : ""));
        }
        app.dart.sent.clear();
        return events;
    }

    private int bindSelf() throws InterruptedException {
        SkIpcService service = Robolectric.setupService(SkIpcService.class);
        // The shadow maps this exact intent to the service's binder, so binding to this package
        // stays inside the same process.
        Intent bind = new Intent("net.brisafen.ipc.BIND").setPackage("net.brisafen.app");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(application, SkIpcService.class), service.onBind(bind));
        return (Integer) ipc("clientBind", "package", "net.brisafen.app");
    }

    @Test
    public void clientAndServerExchangeLines() throws Exception {
        // Without a package argument, clientBind answers bad_request.
        assertEquals("bad_request", ipc("clientBind"));
        ipc("serverAttach");
        int client = bindSelf();
        // The first bound connection gets id 1.
        assertEquals(1, client);
        // Sending on an unknown connection id answers false rather than an error.
        assertEquals(false, ipc("clientSend", "connId", 9, "line", "x"));
        assertEquals(true, ipc("clientSend", "connId", client, "line", "hello"));
        // The server sees a connection and then the line; the connId of that event is kept for the
        // reply.
        assertEquals(List.of("serverConnected", "serverLine hello"), events());
        int server = lastConnId;
        assertEquals(true, ipc("serverSend", "connId", server, "line", "back"));
        assertEquals(List.of("clientLine back"), events());
        // The reply arrives as a clientLine event tagged with the client's own connId.
        assertEquals(client, lastConnId);

        ipc("serverClose", "connId", server);
        // After serverClose the old server id is dead, but the client is still bound, so its next
        // send opens a new server connection.
        assertEquals(false, ipc("serverSend", "connId", server, "line", "gone"));
        ipc("clientSend", "connId", client, "line", "again");
        assertEquals(List.of("serverConnected", "serverLine again"), events());
        Ref.ObjectRef<Integer> dead = new Ref.ObjectRef<>();
        dead.element = lastConnId;
        // Calling binderDied directly stands in for the peer dying; given the last server id, it
        // fires serverDisconnected.
        new DeathListener(1, dead).binderDied();
        assertEquals(List.of("serverDisconnected"), events());

        IpcPlugin plugin = (IpcPlugin) app.dart.handlers.get("sk_ipc");
        ClientConnection connection = plugin.connections.get(client);
        ipc("clientClose", "connId", client);
        // clientClose both unbinds the connection and drops it from the plugin's map.
        assertTrue(shadowOf(application).getUnboundServiceConnections().contains(connection));
        assertFalse(plugin.connections.containsKey(client));

        int second = bindSelf();
        // onServiceDisconnected fires clientDisconnected and also removes the connection from the
        // map.
        plugin.connections.get(second).onServiceDisconnected(null);
        assertEquals(List.of("clientDisconnected"), events());
        assertFalse(plugin.connections.containsKey(second));

        shadowOf(application).declareActionUnbindable("net.brisafen.ipc.BIND");
        // When the bind action cannot be bound, clientBind answers unavailable.
        assertEquals("unavailable", ipc("clientBind", "package", "com.example.none"));
    }

    @Test
    public void statusIsAnsweredWithoutADartListener() throws Exception {
        // With the server detached, status requests are answered by the plugin itself. Before
        // setStatusMarker they get the unavailable error, and after it they get the marker as
        // their result. Other methods keep getting the error.
        ipc("serverDetach");
        int client = bindSelf();
        ipc("clientSend", "connId", client, "line", "{\"id\":4,\"method\":\"status\"}");
        ipc("setStatusMarker", "identity", true);
        ipc("clientSend", "connId", client, "line", "{\"id\":5,\"method\":\"status\"}");
        ipc("clientSend", "connId", client, "line", "{\"id\":6,\"method\":\"open\"}");
        // A request without an id gets no reply at all, which is why only three lines come back.
        ipc("clientSend", "connId", client, "line", "{\"method\":\"status\"}");
        assertEquals(List.of(
                "clientLine {\"id\":4,\"error\":{\"code\":\"unavailable\",\"message\":\"secret keeper is not running\"}}",
                "clientLine {\"id\":5,\"result\":{\"identity\":true}}",
                "clientLine {\"id\":6,\"error\":{\"code\":\"unavailable\",\"message\":\"secret keeper is not running\"}}"), events());
    }

    @Test
    public void filesAreExchangedThroughTheFileProvider() throws Exception {
        File source = new File(app.activity.getFilesDir(), "vault.skb");
        Files.write(source.toPath(), new byte[] {4, 2});
        // exportFile returns a content URI under the app's sk_ipc.files authority that ends with
        // the file name; a package is passed as grantTo.
        String uri = (String) ipc("exportFile", "path", source.getPath(), "grantTo", "com.example.peer");
        assertTrue(uri, uri.startsWith("content://net.brisafen.app.sk_ipc.files/") && uri.endsWith("/vault.skb"));
        File exchange = new File(app.activity.getCacheDir(), "sk_ipc_exchange");
        // One export leaves exactly one entry in the exchange folder under the cache.
        assertEquals(1, exchange.list().length);
        // A missing source file answers io_error.
        assertEquals("io_error", ipc("exportFile", "path", "/no/such.skb", "grantTo", "x"));

        // Importing the exported URI yields a local copy with the same name and the same two
        // bytes.
        String path = (String) ipc("importFile", "uri", uri);
        assertEquals("vault.skb", new File(path).getName());
        assertTrue(java.util.Arrays.equals(new byte[] {4, 2}, Files.readAllBytes(new File(path).toPath())));
        // A URI with an extra character names no exported file, so the import answers io_error.
        assertEquals("io_error", ipc("importFile", "uri", Uri.parse(uri + "x").toString()));

        ipc("sweepExchange");
        // sweepExchange removes the whole exchange folder, not only its contents.
        assertFalse(exchange.exists());
    }

    @Test
    public void launchingApps() throws Exception {
        // launchApp answers false for a package it cannot launch and true for this app.
        assertEquals(false, ipc("launchApp", "package", "com.example.none"));
        assertEquals(true, ipc("launchApp", "package", "net.brisafen.app"));
        assertEquals(true, ipc("bringToFront"));
        // The first started activity is this app's MainActivity, flagged to start in a new task.
        Intent launched = shadowOf(application).getNextStartedActivity();
        assertEquals("net.brisafen.app.MainActivity", launched.getComponent().getClassName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("net.brisafen.app", ipc("selfPackage"));
    }
}
