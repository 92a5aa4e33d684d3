/*
 * Checks three helpers under Robolectric: ImageLoader showing an image as an ImageView background,
 * ProductXmlParser reading product, channel and type from XML, and TextFetcher reading text over
 * HTTP. The HTTP cases run against a local server from Host on port 0, read the real port back
 * through getAddress, and stop it when done. Native graphics mode makes bitmap encoding and
 * decoding produce real pixels.
 */
package com.fendetra.lovewallpaper.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fendetra.lovewallpaper.Host;
import com.fendetra.lovewallpaper.dao.ProductInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 13, 14 and 15: image loading, the product XML and text over HTTP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes an 8x8 bitmap filled with one colour as a PNG in the cache dir and returns its path;
     * since every pixel matches, pixel (0,0) equals the colour passed in.
     */
    private String imageFile(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void imageLoaderShowsTheFileAndIgnoresAViewThatMovedOn() throws Exception {
        ImageLoader loader = new ImageLoader();
        ImageView reused = new ImageView(context);
        loader.load(imageFile("a.png", Color.RED), reused);
        // Changing the tag after the load means the result for a.png must not reach this view, so
        // its background stays null.
        reused.setTag("another key");
        // The request to this server yields no usable image, so the failed view must also stay
        // without a background.
        HttpServer server = Host.serve(0, new byte[0], null);
        ImageView failed = new ImageView(context);
        loader.load("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png", failed);
        ImageView view = new ImageView(context);
        loader.load(imageFile("b.png", Color.GREEN), view);

        // Polls until the green view has a background; the null checks below then confirm the
        // other two views got none.
        Host.waitFor(() -> view.getBackground() != null);
        server.stop(0);
        assertEquals(Color.GREEN, ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0));
        assertNull(reused.getBackground());
        assertNull(failed.getBackground());
    }

    @Test
    public void productXmlIsParsedOrNullOnBadInput() {
        String xml = "<config><product>love</product><chanel>store</chanel><type>3</type></config>";
        // The XML element is spelled chanel, and its text is expected back from getChannel.
        ProductInfo info = new ProductXmlParser().parse2(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("love", info.getProduct());
        assertEquals("store", info.getChannel());
        assertEquals(3, info.getType());
        // An unclosed root and a null stream must each give null rather than throw.
        assertNull(new ProductXmlParser().parse2(new ByteArrayInputStream("<config>".getBytes(StandardCharsets.UTF_8))));
        assertNull(new ProductXmlParser().parse2(null));
    }

    @Test
    public void fetchTextJoinsLinesOrGivesEmptyOnFailure() throws Exception {
        HttpServer server = Host.serve(0, "first\nsecond\n".getBytes(StandardCharsets.UTF_8), null);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Lines are joined with no separator, so "first\nsecond\n" becomes "firstsecond"; a
            // failing path gives an empty string.
            assertEquals("firstsecond", TextFetcher.fetchText(base + "/text"));
            assertEquals("", TextFetcher.fetchText(base + "/missing"));
        } finally {
            server.stop(0);
        }
    }
}
