// Stand-in for the app's REST API (the ministry's mobile backend), which cannot be reached here.
// The small media files its data points at, made in code: a 30-second PCM WAV tone per name under
// /media/<name>.wav, a 30-second silent MP3 per name under /media/<name>.mp3 (the download file), and a plain solid-colour PNG per name under /image/<name>.png.
// An HLS stream per name under /media/<name>.m3u8: the MP3 as its one audio segment, plus a WebVTT
// subtitle rendition (<name>.subs.m3u8, one cue in <name>.vtt).
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class MediaFiles {

    private static final int SAMPLE_RATE = 22050;
    private static final int SECONDS = 30;

    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    /** The WAV for a name; each name gets its own pitch so items sound different. */
    byte[] wav(String name) {
        byte[] cached = cache.get("wav:" + name);
        if (cached != null) return cached;
        double freq = 220 + Math.abs(name.hashCode() % 440);
        int samples = SAMPLE_RATE * SECONDS;
        int dataLen = samples * 2;
        byte[] out = new byte[44 + dataLen];
        writeAscii(out, 0, "RIFF");
        writeInt(out, 4, 36 + dataLen);
        writeAscii(out, 8, "WAVE");
        writeAscii(out, 12, "fmt ");
        writeInt(out, 16, 16);            // fmt chunk size
        writeShort(out, 20, 1);           // PCM
        writeShort(out, 22, 1);           // mono
        writeInt(out, 24, SAMPLE_RATE);
        writeInt(out, 28, SAMPLE_RATE * 2); // byte rate
        writeShort(out, 32, 2);           // block align
        writeShort(out, 34, 16);          // bits per sample
        writeAscii(out, 36, "data");
        writeInt(out, 40, dataLen);
        for (int i = 0; i < samples; i++) {
            // fade in and out over 50 ms so the tone starts and stops without clicks
            double env = Math.min(1.0, Math.min(i, samples - i) / (SAMPLE_RATE * 0.05));
            short v = (short) (Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * 12000 * env);
            writeShort(out, 44 + i * 2, v);
        }
        cache.put("wav:" + name, out);
        return out;
    }

    /** A 30-second MP3 of silent frames (MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono). */
    byte[] mp3(String name) {
        byte[] cached = cache.get("mp3:" + name);
        if (cached != null) return cached;
        int frameLen = 417;               // 144 * 128000 / 44100, no padding
        int frames = SECONDS * 44100 / 1152;
        byte[] out = new byte[frames * frameLen];
        for (int f = 0; f < frames; f++) {
            // frame header; the side information and main data that follow stay zero (silence)
            out[f * frameLen] = (byte) 0xFF;
            out[f * frameLen + 1] = (byte) 0xFB;
            out[f * frameLen + 2] = (byte) 0x90;
            out[f * frameLen + 3] = (byte) 0xC0;
        }
        cache.put("mp3:" + name, out);
        return out;
    }

    /** The HLS playlists of a name (master, .audio.m3u8, .subs.m3u8) and its WebVTT subtitles (.vtt). */
    byte[] hls(String file) {
        String name = file.substring(0, file.indexOf('.'));
        String text;
        if (file.endsWith(".audio.m3u8") || file.endsWith(".subs.m3u8")) {
            String segment = name + (file.endsWith(".audio.m3u8") ? ".mp3" : ".vtt");
            text = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:" + SECONDS + ".0,\n" + segment + "\n#EXT-X-ENDLIST\n";
        } else if (file.endsWith(".vtt")) {
            text = "WEBVTT\n\n00:00:00.000 --> 00:00:" + SECONDS + ".000\nWords for " + name + ".\n";
        } else {
            text = "#EXTM3U\n"
                    + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=NO,AUTOSELECT=NO,URI=\""
                    + name + ".subs.m3u8\"\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=128000,CODECS=\"mp4a.40.34\",SUBTITLES=\"subs\"\n"
                    + name + ".audio.m3u8\n";
        }
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A 480x270 PNG in a colour taken from the name, with a darker lower band. */
    byte[] png(String name) throws IOException {
        byte[] cached = cache.get("png:" + name);
        if (cached != null) return cached;
        float hue = (Math.abs(name.hashCode()) % 360) / 360f;
        BufferedImage img = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.75f));
        g.fillRect(0, 0, 480, 270);
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.45f));
        g.fillRect(0, 190, 480, 80);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        byte[] out = bytes.toByteArray();
        cache.put("png:" + name, out);
        return out;
    }

    private static void writeAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void writeInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void writeShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
