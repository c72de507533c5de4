/*
 * Drives BannerLoader by calling its run method by hand and collects the id of each banner it
 * hands to its callback. The first test checks that a load attempted before the server is up
 * yields nothing and is retried on later ticks, and counts the Volley dispatcher threads those
 * ticks start. The second test checks that an empty banner list never reaches the callback.
 */
package br.com.cymeto.radio.radio012news.util;

import android.os.Looper;

import br.com.cymeto.radio.radio012news.AppTestCase;

import com.android.volley.NetworkDispatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BannerLoaderTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> shown = new ArrayList<>();
    /**
     * The callback records each shown banner's parid, in order.
     */
    private final BannerLoader loader = new BannerLoader(context, banner -> shown.add(banner.parid));

    // a few ticks of the loader's timer, the network and the main thread
    private void ticks(int count) throws Exception {
        // The 500 ms sleep gives Volley's threads time to answer before the main looper runs the
        // delivered responses.
        for (int i = 0; i < count; i++) {
            loader.run();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // the network threads of Volley's request queues
    private static long dispatchers() {
        // Counts live NetworkDispatcher threads across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void aFailedLoadIsRetriedOnTheNextTicks() throws Exception {
        // Takes a baseline, since threads left over from earlier work also count.
        long dispatchers = dispatchers();
        ticks(1);
        assertTrue(shown.isEmpty());

        // The server only answers from here on, so the banner shown later comes from a retry.
        serve("radio012news.platform");
        ticks(4);
        assertEquals("1", shown.get(0));
        // Across all five ticks, exactly four more dispatcher threads exist than before the first
        // tick.
        assertEquals(4, dispatchers() - dispatchers);
    }

    @Test
    public void withoutBannersNothingIsDispatched() throws Exception {
        File data = folder.newFolder();
        // The banner file holds an empty JSON array.
        Files.write(new File(data, "banner.json").toPath(), "[]".getBytes());
        serve("radio012news.platform", data);
        ticks(4);
        // With no banners, the callback never runs over four ticks.
        assertTrue(shown.isEmpty());
    }
}
