/*
 * Tests PermissionUtils through a Robolectric activity that records which PermissionCallback
 * method fires. With rationale enabled, all-granted results call PermissionGranted. Mixed or
 * all-denied results put up an AlertDialog: its negative button leads to PartialPermissionGranted
 * or PermissionDenied, and its positive button sends a fresh request instead of calling back. Once
 * every permission is already granted, checkPermissions answers granted without a result round.
 * Under another request code with no rationale, results reach the callback without any dialog.
 */
package br.com.cymeto.radio.radio012news.util;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.interfaces.PermissionCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class PermissionUtilsTest extends AppTestCase {

    /**
     * Screen is both the activity that PermissionUtils requests from and its callback; answers
     * keeps the order of the calls for the asserts.
     */
    public static class Screen extends AppCompatActivity implements PermissionCallback {
        final List<String> answers = new ArrayList<>();

        public void PermissionGranted() { answers.add("granted"); }

        public void PartialPermissionGranted() { answers.add("partial"); }

        public void PermissionDenied() { answers.add("denied"); }
    }

    private final String[] asked = {Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * G and D shorten the two result codes in the grant arrays, whose entries line up index by
     * index with asked.
     */
    private final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;

    /**
     * Feeds one result, presses a button on the newest dialog, then idles the main looper so the
     * click's work runs before the next assert. The result must have shown an AlertDialog for the
     * cast and getButton to work.
     */
    private void answerWithDialog(PermissionUtils utils, int[] results, int button) {
        utils.onRequestPermissionsResult(1, asked, results);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPartialAndDeniedAnswersReachTheCallbackAndOkAsksAgain() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        PermissionUtils utils = new PermissionUtils(screen, screen);
        // Rationale set for every permission makes the mixed and denied results show the dialog
        // that answerWithDialog clicks.
        for (String permission : asked) {
            shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }

        utils.checkPermissions(new ArrayList<>(Arrays.asList(asked)), "Precisamos destas permissões", 1);
        // The request reaches the activity with the permissions in the order given.
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        utils.onRequestPermissionsResult(1, asked, new int[]{G, G, G});
        answerWithDialog(utils, new int[]{G, D, G}, DialogInterface.BUTTON_NEGATIVE);
        answerWithDialog(utils, new int[]{D, D, D}, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("granted", "partial", "denied"), screen.answers);

        // Kept so the next asserts can show that OK produced a new request object.
        Object firstRequest = shadowOf(screen).getLastRequestedPermission();
        answerWithDialog(utils, new int[]{D, D, D}, DialogInterface.BUTTON_POSITIVE);
        // Still three answers: OK asks again and calls no callback method.
        assertEquals(3, screen.answers.size());
        assertNotSame(firstRequest, shadowOf(screen).getLastRequestedPermission());

        // With all three granted beforehand, checkPermissions answers granted at once, with no
        // onRequestPermissionsResult call after it.
        shadowOf(screen.getApplication()).grantPermissions(asked);
        utils.checkPermissions(new ArrayList<>(Arrays.asList(asked)), "Precisamos destas permissões", 1);
        assertEquals("granted", screen.answers.get(3));
    }

    @Test
    public void anyRequestCodeIsAnsweredAndADenialWithoutRationaleIsNoGrant() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        PermissionUtils utils = new PermissionUtils(screen, screen);
        // Uses request code 7 rather than 1, and no rationale is set: each result reaches the
        // callback directly, with no dialog to press.
        utils.checkPermissions(new ArrayList<>(Arrays.asList(asked)), "Precisamos destas permissões", 7);
        utils.onRequestPermissionsResult(7, asked, new int[]{G, D, G});
        utils.onRequestPermissionsResult(7, asked, new int[]{D, D, D});
        utils.onRequestPermissionsResult(7, asked, new int[]{G, G, G});
        assertEquals(Arrays.asList("partial", "denied", "granted"), screen.answers);
    }
}
