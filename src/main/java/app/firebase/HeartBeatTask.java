package app.firebase;

import android.util.Base64OutputStream;

import app.dialog.DialogBuilder;

import com.google.firebase.platforminfo.UserAgentPublisher;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the controller's executor. Kind 0 drains stored heart beats into an encoded payload; any
 * other kind records one.
 */
public final class HeartBeatTask implements Callable {
    public final int kind;
    public final HeartBeatController controller;

    public HeartBeatTask(HeartBeatController heartBeatController, int i) {
        this.kind = i;
        this.controller = heartBeatController;
    }

    private Object buildPayload() throws IOException, JSONException {
        // Locks the controller, the same monitor used by tryRecordHeartBeat and the store branch,
        // so reading and clearing never interleave with a write.
        synchronized (this.controller) {
            DialogBuilder dialogBuilder = (DialogBuilder) this.controller.cache.get();
            ArrayList heartBeats = dialogBuilder.readAll();
            // Storage is cleared right after reading, so each stored heart beat is returned by one
            // call only.
            dialogBuilder.clearAll();
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < heartBeats.size(); i++) {
                HeartBeatResult heartBeatResult = (HeartBeatResult) heartBeats.get(i);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("agent", heartBeatResult.userAgent);
                jSONObject.put("dates", new JSONArray(heartBeatResult.usedDates));
                jSONArray.put(jSONObject);
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("heartbeats", jSONArray);
            // The payload shape is {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"}. An
            // empty store still yields this object with an empty array.
            jSONObject2.put("version", "2");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Gzip the JSON, then Base64-encode it URL-safe without padding or line wraps (flags 11).
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11)) {
                // Gzip sits inside Base64. Closing in reverse order flushes the gzip trailer
                // before the final Base64 bytes are written.
                try (GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(base64OutputStream)) {
                    gZIPOutputStream.write(jSONObject2.toString().getBytes("UTF-8"));
                }
            }
            // Base64 output is ASCII, so reading it back as UTF-8 loses nothing.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    @Override
    public final Object call() throws IOException, JSONException {
        switch (this.kind) {
            case 0:
                return buildPayload();
            default:
                // Stores the current time with the provider's agent, under the same controller
                // lock as the payload read.
                synchronized (this.controller) {
                    ((DialogBuilder) this.controller.cache.get()).store(System.currentTimeMillis(), ((UserAgentPublisher) this.controller.provider.get()).getUserAgent());
                    return null;
                }
        }
    }
}
