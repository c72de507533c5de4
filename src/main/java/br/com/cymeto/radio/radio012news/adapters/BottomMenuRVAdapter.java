/*
 * Shows a bottom menu as a row of icons, built from a mixed list where each Cmenu entry becomes an
 * icon and each null entry becomes a loading row. onBindViewHolder passes each Cmenu to
 * MenuItemHolder.bind. bind either reads the icon from a local file or fetches it with Picasso,
 * sets its padding from the list length, and sends clicks to the OnItemClickedListener. The list
 * given to the constructor is used directly, so addItem and any outside code share it. setListener
 * must be called before an icon is clicked, and setCanSave before binding, for file caching to
 * apply.
 */
package br.com.cymeto.radio.radio012news.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.util.FilesManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class BottomMenuRVAdapter extends RecyclerView.Adapter {

  private static final int VIEW_ITEM = 0;
  private static final int VIEW_PROGRESS = 1;

  private List<Object> list;
  private Context context;
  /**
   * When true, bind looks for the icon in a local file through filesManager before downloading it,
   * and saves downloaded icons to that file.
   */
  private boolean canSave = false;
  private FilesManager filesManager;
  private OnItemClickedListener listener;

  public BottomMenuRVAdapter(List<Object> list, Context context) {
    this.list = list;
    this.context = context;
    this.filesManager = new FilesManager(context);
  }

  public void setListener(OnItemClickedListener listener) {
    this.listener = listener;
  }

  public void setCanSave(boolean canSave) {
    this.canSave = canSave;
  }

  @Override
  public int getItemViewType(int position) {
    // A null entry marks the loading row; any other entry is treated as a Cmenu and cast in
    // onBindViewHolder.
    return list.get(position) == null ? VIEW_PROGRESS : VIEW_ITEM;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == VIEW_ITEM) {
      View view = inflater.inflate(R.layout.item_bottom_menu, parent, false);
      return new MenuItemHolder(view);
    } else {
      View view = inflater.inflate(R.layout.dialog_loading, parent, false);
      return new ProgressHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof MenuItemHolder) {
      final Cmenu cmenu = (Cmenu) list.get(position);
      ((MenuItemHolder) holder).bind(cmenu);
    }
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  /**
   * Appends at the end and notifies only that one position; passing null appends a loading row.
   */
  public void addItem(Object obj) {
    int position = list.size();
    list.add(obj);
    notifyItemInserted(position);
  }

  public interface OnItemClickedListener {
    void onItemClick(View view, Cmenu cmenu, int position);
  }

  class MenuItemHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    /**
     * Holds the pending Picasso Target, because Picasso keeps Targets only weakly; it also lets
     * the next bind cancel a load meant for the item this holder showed before.
     */
    Target target;

    MenuItemHolder(View itemView) {
      super(itemView);
      this.icon = itemView.findViewById(R.id.item_bottom);
    }

    void bind(final Cmenu cmenu) {
      int small = context.getResources().getDimensionPixelSize(R.dimen.margin_small);
      int medium = context.getResources().getDimensionPixelSize(R.dimen.margin_medium);
      int normal = context.getResources().getDimensionPixelSize(R.dimen.margin_normal);

      final ImageView icon = this.icon;
      // Cancels the previous item's download so its bitmap cannot land on this recycled row after
      // the new item is bound.
      if (target != null) Picasso.with(context).cancelRequest(target);

      if (cmenu.micon.isEmpty()) {
        this.icon.setVisibility(View.GONE);
      } else {
        this.icon.setVisibility(View.VISIBLE);
        // The file name is the last URL path segment with "jpg" replaced by "png", e.g.
        // ".../icons/home.jpg" gives "home.png".
        String splitUrl[] = cmenu.micon.split("/");
        final String filename = splitUrl[splitUrl.length - 1].replace("jpg", "png");

        if (canSave) {
          // A cached file is decoded and shown; if decoding returns null, the icon keeps whatever
          // image it already had.
          if (filesManager.checkFileExists(filename)) {
            Bitmap bitmap = filesManager.readImageFile(filename);
            if (bitmap != null) icon.setImageBitmap(bitmap);
          } else {
            Picasso.with(context).load(cmenu.micon).into(target = new Target() {
              @Override
              public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                icon.setImageBitmap(bitmap);
                if (canSave) filesManager.saveImageFile(bitmap, filename);
              }

              @Override
              public void onBitmapFailed(Drawable errorDrawable) {
              }

              @Override
              public void onPrepareLoad(Drawable placeHolderDrawable) {
              }
            });
          }
        } else {
          Picasso.with(context).load(cmenu.micon).into(target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
              icon.setImageBitmap(bitmap);
              if (canSave) filesManager.saveImageFile(bitmap, filename);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
          });
        }
      }

      // Padding shrinks as the menu grows, and loading rows count too: up to 5 entries use
      // margin_normal, 6 or 7 use margin_medium, and 8 or more use margin_small.
      if (getItemCount() <= 5) {
        this.icon.setPadding(normal, normal, normal, normal);
      } else if (getItemCount() > 5 && getItemCount() <= 7) {
        this.icon.setPadding(medium, medium, medium, medium);
      } else {
        this.icon.setPadding(small, small, small, small);
      }

      this.icon.setContentDescription(cmenu.mname);
      this.icon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getAdapterPosition is read at click time, so the position stays correct after items
          // are inserted before this row.
          listener.onItemClick(v, cmenu, getAdapterPosition());
        }
      });
    }
  }

  class ProgressHolder extends RecyclerView.ViewHolder {

    ProgressHolder(View v) {
      super(v);
    }
  }
}
