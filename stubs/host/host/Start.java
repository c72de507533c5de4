// The start command's host (README: "Start"): starts the platform's replacement, then runs the app under
// Robolectric from the manifest's launcher activity, as a user would, and prints what the screen shows.
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.activities.HomeActivity;
import br.com.cymeto.radio.radio012news.activities.SplashActivity;
import br.com.cymeto.radio.radio012news.activities.WebViewActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        String base = System.getProperty("radio012news.platform");
        HttpServer platform = PlatformServer.start(URI.create(base).getPort(), new File(System.getProperty("platform.data")));
        try {
            Host.start(base + "/stream.wav");

            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Host.bindStreaming();
            // Android would start this screen itself. Here it is built from the intent the splash
            // left, after the streaming service is bound for it.
            WebViewActivity home = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
            WebView page = home.findViewById(R.id.webview);
            RecyclerView bottom = home.findViewById(R.id.rv_bottom_menu_items);
            Host.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null && bottom.getChildCount() > 0
                    && home.findViewById(R.id.rv_menu_items) != null
                    && ((RecyclerView) home.findViewById(R.id.rv_menu_items)).getChildCount() > 0);
            RecyclerView drawer = home.findViewById(R.id.rv_menu_items);
            // Unlike idleUntil, this gives up after 2 s without failing, so icons that never
            // arrive show only in the printed count.
            Host.idleAtMost(2000, () -> iconsShown(bottom) == bottom.getChildCount()); // the icons come from the platform
            System.out.println("screen: " + home.getClass().getSimpleName());
            System.out.println("page loaded: " + shadowOf(page).getLastLoadedUrl());
            System.out.println("bottom bar: " + texts(bottom));
            System.out.println("bottom bar icons shown: " + iconsShown(bottom) + " of " + bottom.getChildCount());
            System.out.println("drawer: " + texts(drawer));
            screenshot(home, new File("target/start-web-home.png"));

            home.openRadio();
            Host.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            HomeActivity player = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            Host.idleUntil(() -> MediaControllerCompat.getMediaController(player) != null
                    && player.findViewById(R.id.iv_controler).hasOnClickListeners());
            player.findViewById(R.id.iv_controler).performClick();
            TextView title = player.findViewById(R.id.tv_name_music);
            Host.idleUntil(() -> title.getText().length() > 0);
            System.out.println("screen: " + player.getClass().getSimpleName());
            System.out.println("playback state: " + MediaControllerCompat.getMediaController(player).getPlaybackState());
            System.out.println("now playing: " + title.getText());
            screenshot(player, new File("target/start-player.png"));
        } finally {
            platform.stop(0);
        }
    }

    private static int iconsShown(ViewGroup bar) {
        int shown = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((ImageView) bar.getChildAt(i)).getDrawable() != null) shown++;
        }
        return shown;
    }

    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView title = item.findViewById(R.id.title_menu);
            texts.add(title != null ? title.getText().toString() : String.valueOf(item.getContentDescription()));
        }
        return texts;
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
