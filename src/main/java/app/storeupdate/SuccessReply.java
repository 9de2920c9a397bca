/*
 * When run, answers an update check with a map holding versionCode, boxed as a Long, and version,
 * which is passed on as it is, null included.
 */
package app.storeupdate;

import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

/** Answers an update check with the version code and version name. */
public final class SuccessReply implements Runnable {
    public final Result reply;
    public final long versionCode;
    public final String version;

    public SuccessReply(Result reply, long versionCode, String version) {
        this.reply = reply;
        this.versionCode = versionCode;
        this.version = version;
    }

    @Override
    public void run() {
        Map<String, Object> answer = new HashMap<>();
        answer.put("versionCode", versionCode);
        answer.put("version", version);
        reply.success(answer);
    }
}
