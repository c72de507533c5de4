// Host stand-in (Robolectric has no system media-session service): hands a controller's transport controls
// to the media session's own callback, as the system does on a device.
package host;

import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(MediaController.TransportControls.class)
public class ShadowTransportControls {

    static Object session;

    private static void send(String name, ClassParameter<?>... extra) {
        if (session == null) {
            return;
        }
        ClassParameter<?>[] params = new ClassParameter<?>[3 + extra.length];
        params[0] = ClassParameter.from(String.class, "br.com.cymeto.radio.radio012news");
        params[1] = ClassParameter.from(int.class, android.os.Process.myPid());
        params[2] = ClassParameter.from(int.class, android.os.Process.myUid());
        System.arraycopy(extra, 0, params, 3, extra.length);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session, "mCbStub"), name, params);
    }

    @Implementation
    protected void play() {
        send("onPlay");
    }

    @Implementation
    protected void pause() {
        send("onPause");
    }

    @Implementation
    protected void stop() {
        send("onStop");
    }

    /**
     * Passes any Uri on, null or empty included, unlike the framework's prepareFromUri, which
     * throws IllegalArgumentException for those.
     */
    @Implementation
    protected void prepareFromUri(Uri uri, Bundle extras) {
        send("onPrepareFromUri", ClassParameter.from(Uri.class, uri), ClassParameter.from(Bundle.class, extras));
    }
}
