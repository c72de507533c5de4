/*
 * Saves a UserApp through SharedPreferencesManager, clears the logged-in user with
 * logUserIn(null), and reads the saved user back. It then logs that user in again and opens
 * PVendaFragment to check that its pontoVenda is shown as rendered text. Finally, saving null
 * clears the stored user.
 */
package br.com.cymeto.radio.radio012news.model;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.fragments.PVendaFragment;
import br.com.cymeto.radio.radio012news.util.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UserAppTest extends AppTestCase {

    @Test
    public void aSavedUserIsReadBackAfterANewStartAndItsPontoVendaShown() {
        UserApp user = new UserApp();
        user.setNumberWhats("5511999990012");
        user.setUrlStream("http://127.0.0.1/stream");
        user.setPontoVenda("<b>Loja Centro</b>, Rua A 12");
        SharedPreferencesManager.setLoggedUser(user);
        // Clearing the current user mimics a new start, so the next read has to come from the
        // saved preferences.
        UserApp.logUserIn(null);

        UserApp saved = SharedPreferencesManager.getLoggedUser();
        assertEquals("5511999990012", saved.getNumberWhats());
        assertEquals("http://127.0.0.1/stream", saved.getUrlStream());
        // The user is logged in again before the fragment is added, since the fragment's text is
        // checked against this user's pontoVenda.
        UserApp.logUserIn(saved);

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PVendaFragment.newInstance()).commitNow();
        // "<b>Loja Centro</b>, Rua A 12" must appear as "Loja Centro, Rua A 12": the b tags are
        // rendered, not shown as text.
        assertEquals("Loja Centro, Rua A 12", ((TextView) activity.findViewById(R.id.tv_pvenda)).getText().toString());

        SharedPreferencesManager.setLoggedUser(null);
        // Saving null leaves no stored user, so getLoggedUser returns null.
        assertNull(SharedPreferencesManager.getLoggedUser());
    }
}
