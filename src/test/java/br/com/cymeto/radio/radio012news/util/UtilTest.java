/*
 * Tests two Util helpers. getColor turns rgb and rgba strings into Android color ints, and
 * onErrorMessage shows the error field of a JSON body in a dialog but ignores text that is not
 * JSON.
 */
package br.com.cymeto.radio.radio012news.util;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.cymeto.radio.radio012news.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UtilTest extends AppTestCase {

    @Test
    public void getColorReadsRgbAndRgbaClampsAlphaAndFallsBackToWhite() {
        assertEquals(Color.rgb(230, 57, 70), Util.getColor("rgb(230,57,70)"));
        // An alpha of 0.5 gives 127, so the fraction is scaled by 255 and truncated (127.5 becomes
        // 127).
        assertEquals(Color.argb(127, 29, 53, 87), Util.getColor("rgba(29, 53, 87, 0.5)"));
        // An alpha above 1 is held at 255, and text that is neither rgb nor rgba gives white.
        assertEquals(Color.argb(255, 1, 2, 3), Util.getColor("rgba(1,2,3,9)"));
        assertEquals(Color.WHITE, Util.getColor("azul"));
    }

    @Test
    public void onErrorMessageShowsTheJsonErrorInADialog() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Util.onErrorMessage(activity, "não é json");
        // Text that doesn't parse as JSON shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        Util.onErrorMessage(activity, "{\"error\": \"Rádio fora do ar\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rádio fora do ar", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
