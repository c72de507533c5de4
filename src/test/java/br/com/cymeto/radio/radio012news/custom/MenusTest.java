/*
 * Drives the home screen and the drawer through AppTestCase helpers to check the menus. The tests
 * cover which drawer options are listed, how the bottom bar splits its width, how each side-menu
 * style moves the content, how a recycled drawer row rebinds, and that a drawer fragment removed
 * early still finishes its load. Config changes are written to the database with query before the
 * home is reopened, so the screen reads the stored value.
 */
package br.com.cymeto.radio.radio012news.custom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.activities.WebViewActivity;
import br.com.cymeto.radio.radio012news.adapters.MenuItemsRVAdapter;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.fragments.DrawerFragment;

import com.squareup.picasso.Picasso;

import host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenusTest extends AppTestCase {

    /**
     * A minimal activity that implements DrawerFragment's listener with a no-op, so the last test
     * can host a DrawerFragment on its own.
     */
    public static class Screen extends AppCompatActivity implements DrawerFragment.OnDrawerLeftActionListener {
        public void onDrawerLeftAction(Cmenu item) { }
    }

    @Test
    public void theDrawerListsVisibleOptionsButMenuAndTheBottomBarSharesItsWidthAmongFeatured() throws Exception {
        WebViewActivity home = openHome(startApp());

        RecyclerView drawer = home.findViewById(R.id.rv_menu_items);
        List<String> names = new ArrayList<>();
        // Reads the title of each drawer row currently laid out as a child view.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            names.add(((TextView) drawer.getChildAt(i).findViewById(R.id.title_menu)).getText().toString());
        }
        // The list has no "Menu" entry; per the test name, the drawer shows the visible options
        // except the menu one.
        assertEquals(Arrays.asList("Programação", "Notícias", "Compartilhar", "Site"), names);

        RecyclerView bottom = home.findViewById(R.id.rv_bottom_menu_items);
        assertEquals(3, bottom.getChildCount());
        // The first bottom item is the one whose content description is "Menu".
        assertEquals("Menu", bottom.getChildAt(0).getContentDescription());
        for (int i = 0; i < 3; i++) {
            // The width is split evenly with integer division; for example, a 1080 px bar gives
            // 360 px to each of the three items.
            assertEquals(bottom.getWidth() / 3, bottom.getChildAt(i).getWidth());
        }
    }

    @Test
    public void revealAndPushMoveTheContentAsideOverlayDoesNot() throws Exception {
        android.content.Intent intent = startApp();
        for (String style : Arrays.asList("reveal", "push", "overlay")) {
            // Reads the stored config, changes the style and writes it back; the update lambda
            // returns null only because query expects a result.
            Config config = query(dao -> dao.getConfig());
            config.sidemenustyle = style;
            query(dao -> { dao.updateConfig(config); return null; });
            // Each style opens a fresh home from the same intent, so the new sidemenustyle is read
            // at creation.
            WebViewActivity home = openHome(intent);
            AdvanceDrawerLayout drawerLayout = home.findViewById(R.id.dl_home);
            // The drawer opens without animation (false), so the content translation is already
            // final when it is read.
            drawerLayout.openDrawer(GravityCompat.START, false);

            View menu = home.findViewById(R.id.left_drawer_fragment);
            // The drawer layout's first child is the content that reveal and push move aside.
            View content = drawerLayout.getChildAt(0);
            assertTrue(drawerLayout.isDrawerOpen(menu));
            // For reveal and push, the content moves by the menu's full width; for overlay it
            // stays at 0. The tolerance of 1 absorbs rounding, and the style is the failure
            // message.
            assertEquals(style, style.equals("overlay") ? 0f : menu.getWidth(), content.getTranslationX(), 1f);
        }
    }

    @Test
    public void aRecycledDrawerRowTakesItsNewOptionsIconAndClickAndNotTheOldOnesImage() throws Exception {
        startApp();
        List<Cmenu> options = query(dao -> dao.getMenuOptions());
        // Takes the options at index 1 and 5, so the stored menu must hold at least six options.
        Cmenu linked = options.get(1), plain = options.get(5);
        linked.micon += "?linha"; // an icon Picasso has not kept yet
        // With type "text", the option is expected to get no click listener when bound.
        plain.mtype = "text";
        // The list holds linked, plain, linked, so one holder binds the linked option, then the
        // plain one, then the linked one again.
        MenuItemsRVAdapter adapter = new MenuItemsRVAdapter(new ArrayList<>(Arrays.asList(linked, plain, linked)), context);
        // A single holder is reused for all three positions, as RecyclerView does when it recycles
        // a row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        ImageView icon = row.itemView.findViewById(R.id.icon_menu);

        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertFalse(row.itemView.hasOnClickListeners());
        // Waits up to 2000 ms and expects the icon to stay empty: the still-pending load for the
        // linked option's icon must not land in the row now showing the plain option.
        assertFalse(Host.idleAtMost(2000, () -> icon.getDrawable() != null));
        adapter.onBindViewHolder(row, 2);
        // Rebinding the linked option must make its icon view visible again.
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void aDrawerRemovedBeforeItsStoredConfigArrivesIsLeftAlone() throws Exception {
        startApp();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null); // a process whose first image is the drawer's
        Screen screen = Robolectric.setupActivity(Screen.class);
        DrawerFragment drawer = new DrawerFragment();
        // Both transactions use commitNow, so the fragment is attached and removed at once, before
        // its stored config has been delivered.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer).commitNow();
        screen.getSupportFragmentManager().beginTransaction().remove(drawer).commitNow();
        // Passes once cmenus is filled in and nothing throws while the removed fragment handles
        // the late data.
        idleUntil(() -> ReflectionHelpers.getField(drawer, "cmenus") != null);
    }
}
