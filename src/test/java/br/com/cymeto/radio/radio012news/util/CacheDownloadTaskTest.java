/*
 * Tests CacheDownloadTask against a local HTTP server. A first fetch reports its file path as a
 * miss. A repeat fetch reports a hit on the same non-empty file, even after the server has
 * stopped. A fetch that fails or is broken off reports nothing and leaves nothing cached.
 */
package br.com.cymeto.radio.radio012news.util;

import android.os.Looper;

import br.com.cymeto.radio.radio012news.AppTestCase;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CacheDownloadTaskTest extends AppTestCase {

    private final List<String> results = new ArrayList<>();

    private void download(String url) throws Exception {
        // execute(...).get() only waits for the background work. The callback that fills results
        // runs once the main looper is idled on the next line.
        new CacheDownloadTask(context, (path, hit) -> results.add(path + (hit ? " hit" : " miss"))).execute(url).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMissDownloadsOnceAHitServesTheCachedFileAFailureReportsNothing() throws Exception {
        String url = base("radio012news.platform") + "/bg.png";
        HttpServer platform = serve("radio012news.platform");
        download(url);
        download(base("radio012news.platform") + "/video.mp4");
        // Only the bg.png miss was recorded; the video.mp4 request added no entry.
        assertEquals(1, results.size());
        platform.stop(0);

        download(url);
        assertEquals(2, results.size());
        // Removing the suffix turns "<path> miss" into the cached file's path, which the hit must
        // repeat exactly.
        String path = results.get(0).replace(" miss", "");
        assertEquals(path + " hit", results.get(1));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void aDownloadBrokenOffLeavesNothingInTheCache() throws Exception {
        String url = serveBroken() + "/video.mp4";
        download(url);
        // If the first attempt had left a partial file, the second would report a hit, so an empty
        // list shows that neither attempt left one.
        download(url);
        assertTrue(results.isEmpty());
    }
}
