/*
 * Tests the splash in three cases: with the platform up it stores the config and menu and opens
 * the web home, with only the backup up it uses the backup's config, and with no server it shows
 * the network dialog and opens nothing.
 */
package br.com.cymeto.radio.radio012news.activities;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.util.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    /**
     * Asserts that the splash finished itself before returning the intent it started.
     */
    private Intent startAndWaitForHome() throws Exception {
        SplashActivity splash = launch();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void storesTheFetchedConfigAndMenuThenOpensTheWebHome() throws Exception {
        serve("radio012news.platform");
        // The splash runs twice, so the checks below see what repeated launches leave behind.
        startAndWaitForHome();
        Intent home = startAndWaitForHome();

        assertEquals(WebViewActivity.class.getName(), home.getComponent().getClassName());
        Config config = ((BaseApplication) context).getConfig();
        assertEquals(base("radio012news.platform") + "/home.html", config.cpghomelink);
        assertEquals(config.str, query(dao -> dao.getConfig()).str);
        // Two launches leave two config rows.
        assertEquals(2, (int) query(dao -> dao.getAllConfig().size()));
        // The menu is replaced on each launch, so it still holds the platform's six options.
        assertEquals(6, (int) query(dao -> dao.getMenuOptions().size()));
        assertEquals("Programação", query(dao -> dao.getMenuOptions().get(1).mname));
    }

    @Test
    public void theBackupHostAnswersWhenThePlatformIsDown() throws Exception {
        // No server answers at the primary address, so that request fails and the splash falls
        // back to the backup.
        serve("radio012news.backup");
        startAndWaitForHome();
        assertEquals(base("radio012news.backup") + "/home.html", ((BaseApplication) context).getConfig().cpghomelink);
    }

    @Test
    public void withoutAnyServerTheUserIsToldAndNoHomeOpens() throws Exception {
        // With no server at either address, both requests fail and the retry dialog is the result.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.s_message_network),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
