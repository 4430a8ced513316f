// Stands in for the app's backend media: tones generated as WAV from a track's data, solid-colour
// PNG placeholders, timed lyrics JSON for karaoke songs, uploaded files and a subscription page
// that charges nothing. Nothing is fetched from elsewhere.

package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Media {

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final Reply NOT_FOUND = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    private static final int RATE = 8000;

    private final Backend backend;

    Media(Backend backend) {
        this.backend = backend;
    }

    /** /media/track/ID.wav, /media/image/KIND/ID.png, /media/user/ID.jpg, /media/recording/ID */
    Reply media(HttpExchange ex) throws IOException {
        String[] seg = segments(ex);
        if (seg.length < 3) {
            return NOT_FOUND;
        }
        String id = seg[seg.length - 1].replaceAll("\\..*$", "");
        synchronized (backend) {
            switch (seg[1]) {
                case "track":
                    JsonObject t = backend.tracks.get(id);
                    return t == null ? NOT_FOUND : new Reply(200, "audio/wav", wav(id, t.get("duration").getAsInt()));
                case "image":
                    return new Reply(200, "image/png", png(seg[2] + "/" + id));
                case "user":
                    Backend.User u = backend.users.get(id);
                    if (u != null && u.imageBytes != null) {
                        return new Reply(200, "image/jpeg", u.imageBytes);
                    }
                    return new Reply(200, "image/png", png("user/" + id));
                case "recording":
                    Backend.Rec r = backend.recs.get(id);
                    if (r == null) {
                        return NOT_FOUND;
                    }
                    if (r.media != null) {
                        return new Reply(200, r.mediaType, r.media);
                    }
                    return new Reply(200, "audio/wav", wav(r.rcode + "/" + r.id, 15));
                default:
                    return NOT_FOUND;
            }
        }
    }

    /** /karaoke/SONGID/karaoke.wav (backing track) and /karaoke/SONGID/lyrics_LANG.json */
    Reply karaoke(HttpExchange ex) {
        String[] seg = segments(ex);
        if (seg.length < 3) {
            return NOT_FOUND;
        }
        String file = seg[seg.length - 1];
        String songId = seg[seg.length - 2];
        JsonObject t;
        synchronized (backend) {
            t = backend.tracks.get(songId);
        }
        if (t == null || !t.has("lyrics")) {
            return NOT_FOUND;
        }
        int seconds = t.get("duration").getAsInt();
        if (!file.endsWith(".json")) {
            return new Reply(200, "audio/wav", wav("karaoke/" + songId, seconds));
        }
        String lang = file.substring(file.lastIndexOf('_') + 1, file.length() - 5);
        JsonElement lines = t.getAsJsonObject("lyrics").get(lang);
        if (lines == null) {
            return NOT_FOUND;
        }
        JsonArray timed = new JsonArray();
        int n = lines.getAsJsonArray().size();
        long step = seconds * 1000L / n;
        for (int i = 0; i < n; i++) {
            JsonObject line = new JsonObject();
            line.addProperty("startTime", i * step);
            line.addProperty("endTime", (i + 1) * step);
            line.addProperty("text", lines.getAsJsonArray().get(i).getAsString());
            timed.add(line);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("lyrics", timed);
        return new Reply(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The subscription web page: billing can't be had here, so it offers nothing to buy. */
    Reply subscribe(HttpExchange ex) {
        String html = "<html><body><h3>Premium</h3>"
                + "<p>Payments can't be made here, so nothing is charged and your plan stays as it is.</p>"
                + "<p><a href=\"openhomepage:\">Back to home</a></p>"
                + "<p><a href=\"openaccountpage:\">My account</a></p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String[] segments(HttpExchange ex) {
        return Arrays.stream(ex.getRequestURI().getPath().split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    /** 8 kHz, 8-bit mono: a short tune whose notes follow from the seed. */
    static byte[] wav(String seed, int seconds) {
        int n = RATE * seconds;
        byte[] b = new byte[44 + n];
        header(b, n);
        double[] scale = {1, 9 / 8.0, 5 / 4.0, 3 / 2.0, 5 / 3.0};
        int h = Math.abs(seed.hashCode());
        double root = 196 + h % 200;
        double phase = 0;
        for (int i = 0; i < n; i++) {
            int note = i / (RATE / 2);
            phase += 2 * Math.PI * root * scale[(h / 7 + note * (h % 3 + 1)) % scale.length] / RATE;
            b[44 + i] = (byte) (128 + 40 * Math.sin(phase));
        }
        return b;
    }

    private static void header(byte[] b, int n) {
        byte[] riff = "RIFF".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(riff, 0, b, 0, 4);
        le(b, 4, 36 + n, 4);
        System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, b, 8, 8);
        le(b, 16, 16, 4);
        le(b, 20, 1, 2);
        le(b, 22, 1, 2);
        le(b, 24, RATE, 4);
        le(b, 28, RATE, 4);
        le(b, 32, 1, 2);
        le(b, 34, 8, 2);
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, b, 36, 4);
        le(b, 40, n, 4);
    }

    private static void le(byte[] b, int at, int v, int len) {
        for (int i = 0; i < len; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    /** A solid square whose colour follows from the key. */
    static byte[] png(String key) throws IOException {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Math.abs(key.hashCode()) % 360) / 360f, 0.55f, 0.85f);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
