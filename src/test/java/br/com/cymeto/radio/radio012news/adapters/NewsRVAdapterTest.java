/*
 * Builds a NewsRVAdapter holding one News item and one null item, then creates and binds view
 * holders by hand against a RecyclerView parent. A real item must fill its title, body and image
 * views, while the null row gets a holder whose layout has no title view.
 */
package br.com.cymeto.radio.radio012news.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.model.News;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class NewsRVAdapterTest extends AppTestCase {

    @Test
    public void bindsTitleBodyAndPlaceholderAndShowsLoadingForAnEmptyRow() {
        NewsRVAdapter adapter = new NewsRVAdapter(new ArrayList<>(), context);
        adapter.addItem(new News("1", base("radio012news.platform") + "/logo.png", "Chuva no fim de semana", "Previsão para sábado"));
        // The null entry is the loading row; getItemViewType(1) below picks its view type from
        // this entry.
        adapter.addItem(null);
        // The parent gets a layout manager so that onCreateViewHolder has a working RecyclerView
        // to inflate rows into.
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));

        RecyclerView.ViewHolder news = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(news, 0);
        assertEquals("Chuva no fim de semana", ((TextView) news.itemView.findViewById(R.id.title_news)).getText().toString());
        assertEquals("Previsão para sábado", ((TextView) news.itemView.findViewById(R.id.body_news)).getText().toString());
        // Only the presence of a drawable is checked, since the test expects a placeholder right
        // after binding rather than the logo fetched from the URL.
        assertNotNull(((ImageView) news.itemView.findViewById(R.id.img_news)).getDrawable());

        RecyclerView.ViewHolder loading = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        // The loading row's layout has no title_news view, so findViewById returns null.
        assertNull(loading.itemView.findViewById(R.id.title_news));
    }
}
