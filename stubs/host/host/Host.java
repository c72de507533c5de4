// Host stand-in: what Android does by itself for the app on a device, done here for Robolectric (its host here):
// create the content providers at process start, bind StreamingService for MediaBrowserCompat, deliver the
// transport controls to its media session and tell MediaPlayer about the streams.
package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import br.com.cymeto.radio.radio012news.database.Database;
import br.com.cymeto.radio.radio012news.services.StreamingService;
import br.com.cymeto.radio.radio012news.util.AlertDialogManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    public static void start(String... streams) {
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "br.com.cymeto.radio.radio012news.firebaseinitprovider");
        for (String stream : streams) {
            // Each stream gets a fixed length of 3600000 ms (one hour) and no preparation delay,
            // whatever it holds, while on a device MediaPlayer learns both from the stream.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
    }

    // StreamingService as the first activity's MediaBrowserCompat would bind it
    public static StreamingService bindStreaming() {
        Application app = RuntimeEnvironment.getApplication();
        StreamingService service = Robolectric.buildService(StreamingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamingService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mMediaSession");
        ShadowTransportControls.session = session.getMediaSession();
        return service;
    }

    // a task still running (a playlist being read) ends on this test's main thread, not on the next test's
    public static void stop() throws Exception {
        idleUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTransportControls.session = null;
        ReflectionHelpers.setStaticField(AlertDialogManager.class, "mDialog", null);
        FirebaseApp.clearInstancesForTest();
        FirebaseInstanceId.clearInstancesForTest();
        Database database = ReflectionHelpers.getStaticField(Database.class, "instance");
        if (database != null) {
            database.close();
            ReflectionHelpers.setStaticField(Database.class, "instance", null);
        }
    }

    // runs the main looper and its clock until done, as the device's main thread would, for at most 15 s
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        if (!idleAtMost(15000, done)) {
            throw new AssertionError("timed out");
        }
    }

    // the same for at most the given time; tells whether it got done
    public static boolean idleAtMost(long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return true;
    }
}
