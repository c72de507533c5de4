/*
 * Base for the app's Robolectric tests. Before each test it starts the host with a stream address
 * under the platform's base URL and binds the streaming service. After each test it stops every
 * server the test started, closes the broken socket if there is one, and stops the host. Server
 * addresses come from system properties, and serve starts a PlatformServer on the port of such an
 * address over a data directory. launch and openHome drive the splash and the web home until their
 * asynchronous work is done, while fromPage and query run calls off the main thread.
 */
package br.com.cymeto.radio.radio012news;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.activities.SplashActivity;
import br.com.cymeto.radio.radio012news.activities.WebViewActivity;
import br.com.cymeto.radio.radio012news.database.Dao;
import br.com.cymeto.radio.radio012news.database.Database;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.services.StreamingService;
import br.com.cymeto.radio.radio012news.util.BaseApplication;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

import host.Host;
import platform.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

// the app under Robolectric with the host's part done, and the platform's replacement when a test asks for it
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Bound in startHost before each test, so every test can inspect the service's fields.
     */
    protected StreamingService service;
    /**
     * Only startApp sets it; tests use it to stop the platform partway through.
     */
    protected HttpServer platform;
    /**
     * Set by openHome so a test can drive the home's later lifecycle steps.
     */
    protected ActivityController<WebViewActivity> homeController;
    /**
     * Holds every server started through serve; stopHost stops each one with no delay.
     */
    private final List<HttpServer> servers = new ArrayList<>();
    /**
     * Set only by serveBroken and null otherwise, hence the null check in stopHost.
     */
    private ServerSocket broken;

    @Before
    public void startHost() {
        Host.start(base("radio012news.platform") + "/stream.wav");
        service = Host.bindStreaming();
    }

    @After
    public void stopHost() throws Exception {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        if (broken != null) {
            broken.close();
        }
        // The host stops only after the servers and the socket are closed.
        Host.stop();
    }

    /**
     * Returns null when the property is not set.
     */
    protected static String base(String property) {
        return System.getProperty(property);
    }

    protected HttpServer serve(String property) throws Exception {
        return serve(property, new File(System.getProperty("platform.data")));
    }

    protected HttpServer serve(String property, File data) throws Exception {
        // Only the port of the configured address is used; the server is registered before
        // returning, so stopHost stops it even if the test fails later.
        servers.add(PlatformServer.start(URI.create(base(property)).getPort(), data));
        return servers.get(servers.size() - 1);
    }

    // a server whose answers break off after their first line, as a dropped connection does; its address
    protected String serveBroken() throws Exception {
        // Port 0 lets the system pick a free port, which is returned below as the server's
        // address.
        broken = new ServerSocket(0);
        // The loop ends only when stopHost closes the socket and accept throws; the executor keeps
        // that exception in its Future.
        Executors.newSingleThreadExecutor().submit(() -> {
            while (true) {
                try (Socket socket = broken.accept()) {
                    // A single read of at most 4096 bytes consumes the request, and its content is
                    // ignored.
                    socket.getInputStream().read(new byte[4096]);
                    // The chunk header announces 0x40, that is 64 bytes, but only the 11 bytes of
                    // "[playlist]\n" follow before try-with-resources closes the socket, so the
                    // reader sees the body end mid-chunk.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n[playlist]\n".getBytes());
                }
            }
        });
        return "http://127.0.0.1:" + broken.getLocalPort();
    }

    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        Host.idleUntil(done);
    }

    // the launcher against the platform's replacement: config and menu stored, the web home's intent returned
    protected Intent startApp() throws Exception {
        platform = serve("radio012news.platform");
        // The intent the splash started is the web home's, ready to pass to openHome.
        return shadowOf(launch()).getNextStartedActivity();
    }

    protected SplashActivity launch() throws Exception {
        // setup runs create, start and resume, so onCreate has already queued the config request.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the home only after its database tasks call back, so waiting for a
        // started activity waits for the whole store.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    // the web home once its page, radio controller, drawer and bottom bar are there
    protected WebViewActivity openHome(Intent intent) throws Exception {
        homeController = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity home = homeController.get();
        // Every condition is checked again on each pass of idleUntil; the child counts require
        // both menu lists to have laid out at least one item.
        idleUntil(() -> shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl() != null
                && MediaControllerCompat.getMediaController(home) != null
                && home.findViewById(R.id.rv_menu_items) != null
                && ((RecyclerView) home.findViewById(R.id.rv_menu_items)).getChildCount() > 0
                && ((RecyclerView) home.findViewById(R.id.rv_bottom_menu_items)).getChildCount() > 0);
        return home;
    }

    protected Config config() {
        // The splash's openHome put this config on the application object.
        return ((BaseApplication) context).getConfig();
    }

    // a bridge call as the page's JavaScript thread makes it, while the main thread runs
    protected static <T> T fromPage(Callable<T> call) throws Exception {
        // A new thread stands in for the page's JavaScript thread, and idleUntil keeps the main
        // looper running, so a call that posts to the main thread and waits can finish.
        Future<T> answer = Executors.newSingleThreadExecutor().submit(call);
        idleUntil(answer::isDone);
        // Returns the call's value, or rethrows its failure wrapped in ExecutionException.
        return answer.get();
    }

    // Room refuses the main thread
    protected <T> T query(Function<Dao, T> read) throws Exception {
        Dao dao = Database.getAppDatabase(context).databaseDao();
        // The read runs on its own thread, and get blocks the test until it returns.
        return Executors.newSingleThreadExecutor().submit(() -> read.apply(dao)).get();
    }
}
