// Replacement server (a stand-in for the app's missing backend, not the product):
// generates the tiny media files it serves: solid-colour PNGs, short WAV tones, plain HTML pages.
package replacement.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

final class Media {
    private Media() {}

    /** A stable, pleasant colour derived from a name. */
    static int colorFor(String name) {
        float hue = (name.hashCode() & 0xffff) / 65535f;
        return java.awt.Color.HSBtoRGB(hue, 0.55f, 0.85f) & 0xffffff;
    }

    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** PCM 16-bit mono, 8 kHz; hz = 0 gives silence. */
    static byte[] wav(int hz, int seconds) {
        int rate = 8000, n = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + 2 * n).put(ascii("WAVE")).put(ascii("fmt ")).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put(ascii("data")).putInt(2 * n);
        for (int i = 0; i < n; i++) {
            double env = Math.min(1.0, Math.min(i, n - i) / 400.0); // short fade in/out, no clicks
            b.putShort(hz == 0 ? 0 : (short) (Math.sin(2 * Math.PI * hz * i / rate) * 6000 * env));
        }
        return b.array();
    }

    static byte[] html(String title) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;");
        return ("<!doctype html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                + "</h1><p>Replacement server page (stand-in content).</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
