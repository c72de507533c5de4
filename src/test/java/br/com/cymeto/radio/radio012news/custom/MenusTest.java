package br.com.cymeto.radio.radio012news.custom;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.activities.WebViewActivity;
import br.com.cymeto.radio.radio012news.database.entities.Config;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenusTest extends AppTestCase {

    @Test
    public void theDrawerListsVisibleOptionsButMenuAndTheBottomBarSharesItsWidthAmongFeatured() throws Exception {
        WebViewActivity home = openHome(startApp());

        RecyclerView drawer = home.findViewById(R.id.rv_menu_items);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            names.add(((TextView) drawer.getChildAt(i).findViewById(R.id.title_menu)).getText().toString());
        }
        assertEquals(Arrays.asList("Programação", "Notícias", "Compartilhar", "Site"), names);

        RecyclerView bottom = home.findViewById(R.id.rv_bottom_menu_items);
        assertEquals(3, bottom.getChildCount());
        assertEquals("Menu", bottom.getChildAt(0).getContentDescription());
        for (int i = 0; i < 3; i++) {
            assertEquals(bottom.getWidth() / 3, bottom.getChildAt(i).getWidth());
        }
    }

    @Test
    public void revealAndPushMoveTheContentAsideOverlayDoesNot() throws Exception {
        android.content.Intent intent = startApp();
        for (String style : Arrays.asList("reveal", "push", "overlay")) {
            Config config = query(dao -> dao.getConfig());
            config.sidemenustyle = style;
            query(dao -> { dao.updateConfig(config); return null; });
            WebViewActivity home = openHome(intent);
            AdvanceDrawerLayout drawerLayout = home.findViewById(R.id.dl_home);
            drawerLayout.openDrawer(GravityCompat.START, false);

            View menu = home.findViewById(R.id.left_drawer_fragment);
            View content = drawerLayout.getChildAt(0);
            assertTrue(drawerLayout.isDrawerOpen(menu));
            assertEquals(style, style.equals("overlay") ? 0f : menu.getWidth(), content.getTranslationX(), 1f);
        }
    }
}
