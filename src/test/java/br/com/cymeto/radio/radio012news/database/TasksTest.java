/*
 * Runs ConfigTask, CmenuTask and BannerTask against the app database and checks their insert, get,
 * get-all, update and delete results, with a Method value as the first argument. Each helper
 * starts its task, waits with idleUntil for the callback, and unwraps the result. The calls run
 * one after another, so each check sees the earlier writes.
 */
package br.com.cymeto.radio.radio012news.database;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.database.entities.Banner;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.database.tasks.BannerTask;
import br.com.cymeto.radio.radio012news.database.tasks.CmenuTask;
import br.com.cymeto.radio.radio012news.database.tasks.ConfigTask;
import br.com.cymeto.radio.radio012news.enums.Method;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TasksTest extends AppTestCase {

    private Database database() {
        return Database.getAppDatabase(context);
    }

    /**
     * The result is wrapped in a one-element array so that a callback with a null result still
     * counts as arrived; the GET calls after DELETE need this.
     */
    private Object config(Object... args) throws Exception {
        AtomicReference<Object[]> result = new AtomicReference<>();
        new ConfigTask(database()).setCalkback(r -> result.set(new Object[]{r})).execute(args);
        idleUntil(() -> result.get() != null);
        return result.get()[0];
    }

    private Object menu(Object... args) throws Exception {
        AtomicReference<Object[]> result = new AtomicReference<>();
        new CmenuTask(database()).setCallback(r -> result.set(new Object[]{r})).execute(args);
        idleUntil(() -> result.get() != null);
        return result.get()[0];
    }

    private Object banner(Object... args) throws Exception {
        AtomicReference<Object[]> result = new AtomicReference<>();
        new BannerTask(database()).setCallback(r -> result.set(new Object[]{r})).execute(args);
        idleUntil(() -> result.get() != null);
        return result.get()[0];
    }

    /**
     * Builds a Config in which only cver varies, with local stream and home addresses and most
     * text fields empty.
     */
    private static Config newConfig(String cver) {
        return new Config("http://127.0.0.1/radio.pls", "", "rgb(255,255,255)", "", "", "", "", "", "", "", "", 18,
                "", "", "", "", "", "Notificações", "", "", true, "reveal", "left", false, "", "", cver, "", "",
                "video", "", "http://127.0.0.1/home.html");
    }

    @Test
    public void configMenuAndBannerGoThroughTheirTasks() throws Exception {
        config(Method.INSERT, newConfig("2.0.7"));
        config(Method.INSERT, newConfig("2.0.8"));
        // GET returns the latest insert, so the second config with cver 2.0.8.
        Config newest = (Config) config(Method.GET);
        assertEquals("2.0.8", newest.cver);
        // GET_ALL lists the newest first: 2.0.8 at index 0, then 2.0.7.
        List<Config> all = (List<Config>) config(Method.GET_ALL);
        assertEquals("2.0.8", all.get(0).cver);
        assertEquals("2.0.7", all.get(1).cver);
        newest.cpntitle = "Avisos";
        // UPDATE hands the updated Config back to the callback, with the new cpntitle.
        assertEquals("Avisos", ((Config) config(Method.UPDATE, newest)).cpntitle);
        config(Method.DELETE);
        // After DELETE, GET gives null, which the array wrapper still lets the wait see.
        assertNull(config(Method.GET));

        menu(Method.INSERT, new Cmenu("weblink", "", "Site", "https://www.event-site.example", "", 16, 0, "", 0, "", true, "", "", "", ""));
        menu(Method.INSERT, new Cmenu("news", "", "Notícias", "", "", 16, 1, "", 0, "", true, "", "", "", ""));
        // Index 1 is the option inserted second, the one whose order value is 1.
        assertEquals("Notícias", ((List<Cmenu>) menu(Method.GET)).get(1).mname);
        menu(Method.DELETE);
        // After DELETE, menu GET gives an empty list rather than null.
        assertTrue(((List<Cmenu>) menu(Method.GET)).isEmpty());

        banner(Method.INSERT, new Banner("1", "http://127.0.0.1/banner1.png", "Anuncie", "https://www.event-site.example"));
        // pardesc is read from the single stored banner.
        assertEquals("Anuncie", ((Banner) banner(Method.GET)).pardesc);
        banner(Method.DELETE);
        // After DELETE, banner GET gives null.
        assertNull(banner(Method.GET));
    }
}
