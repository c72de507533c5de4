/*
 * Lists news stories from a mixed list where each News entry becomes a row with a title, a body
 * and an image, and each null entry becomes a loading row. addItem and removeItem change the
 * shared list and notify the single position they touch. Each bound row loads its image through
 * Picasso with a placeholder.
 */
package br.com.cymeto.radio.radio012news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.model.News;

import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsRVAdapter extends RecyclerView.Adapter {

  private static final int VIEW_ITEM = 0;
  private static final int VIEW_PROGRESS = 1;

  private List<Object> list;
  private Context context;

  public NewsRVAdapter(List<Object> list, Context context) {
    this.list = list;
    this.context = context;
  }

  @Override
  public int getItemViewType(int position) {
    // Null marks the loading row; any other entry is cast to News when bound.
    return list.get(position) == null ? VIEW_PROGRESS : VIEW_ITEM;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == VIEW_ITEM) {
      View view = inflater.inflate(R.layout.item_news, parent, false);
      return new NewsHolder(view);
    } else {
      View view = inflater.inflate(R.layout.dialog_loading, parent, false);
      return new ProgressHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof NewsHolder) {
      News news = (News) list.get(position);
      ((NewsHolder) holder).bind(news);
    }
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  public void addItem(Object obj) {
    int position = list.size();
    list.add(obj);
    notifyItemInserted(position);
  }

  /**
   * Removes by index and notifies that position, for example to drop a null loading row; an index
   * outside the list throws from List.remove.
   */
  public void removeItem(int position) {
    list.remove(position);
    notifyItemRemoved(position);
  }

  class NewsHolder extends RecyclerView.ViewHolder {

    TextView title;
    TextView body;
    ImageView img;

    NewsHolder(View v) {
      super(v);
      this.title = v.findViewById(R.id.title_news);
      this.body = v.findViewById(R.id.body_news);
      this.img = v.findViewById(R.id.img_news);
    }

    void bind(News news) {
      // Missing or empty text is set to "" rather than skipped, so a recycled holder does not keep
      // the previous story's title; the body follows the same rule.
      if (news.ntitle != null && !news.ntitle.isEmpty()) {
        title.setText(news.ntitle);
      } else {
        title.setText("");
      }

      if (news.nbody != null && !news.nbody.isEmpty()) {
        body.setText(news.nbody);
      } else {
        body.setText("");
      }

      // Picasso replaces any earlier request for this ImageView and shows the placeholder until
      // the new image arrives.
      Picasso.with(context)
        .load(news.nimg)
        .placeholder(R.drawable.placeholder)
        .into(img);
    }
  }

  class ProgressHolder extends RecyclerView.ViewHolder {

    ProgressHolder(View v) {
      super(v);
    }
  }
}
