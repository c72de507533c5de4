/*
 * Shows a vertical menu from a mixed list where each Cmenu entry becomes a row with an optional
 * icon and a styled title, and each null entry becomes a loading row. MenuItemHolder.bind applies
 * the entry's colour, text size and name, and sets padding from that size. It loads the icon from
 * a local file through FilesManager when canSave is set, otherwise with Picasso. Rows of type
 * "text" are labels that cannot be clicked; the other rows report clicks to the
 * OnItemClickedListener. The constructor's list is shared with the caller, and addItem writes into
 * it.
 */
package br.com.cymeto.radio.radio012news.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.util.FilesManager;
import br.com.cymeto.radio.radio012news.util.Util;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class MenuItemsRVAdapter extends RecyclerView.Adapter {

  private static final int VIEW_ITEM = 0;
  private static final int VIEW_PROGRESS = 1;

  private List<Object> list;
  private Context context;
  /**
   * When true, icons are first looked up as local files and downloaded ones are saved; when false,
   * every bind downloads.
   */
  private boolean canSave = false;
  private FilesManager filesManager;
  private OnItemClickedListener listener;

  public MenuItemsRVAdapter(List<Object> list, Context context) {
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

  /**
   * Replaces the FilesManager built in the constructor, so later icon reads and writes go through
   * the supplied instance.
   */
  public void setFilesManager(FilesManager filesManager) {
    this.filesManager = filesManager;
  }

  @Override
  public int getItemViewType(int position) {
    // A null entry is the loading row; every other entry must be a Cmenu, because onBindViewHolder
    // casts it.
    return list.get(position) == null ? VIEW_PROGRESS : VIEW_ITEM;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == VIEW_ITEM) {
      View view = inflater.inflate(R.layout.item_menu, parent, false);
      return new MenuItemHolder(view);
    } else {
      View view = inflater.inflate(R.layout.dialog_loading, parent, false);
      return new ProgressHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof MenuItemHolder) {
      final Cmenu cmenu = (Cmenu) list.get(position);
      ((MenuItemHolder) holder).bind(cmenu);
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

  public interface OnItemClickedListener {
    void onItemClick(View view, Cmenu cmenu, int position);
  }

  class MenuItemHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    /**
     * Strong reference to the pending Picasso Target, which Picasso holds only weakly; it also
     * lets the next bind cancel a stale load.
     */
    Target target;
    TextView title;
    View item;

    MenuItemHolder(View itemView) {
      super(itemView);
      this.item = itemView.findViewById(R.id.item_menu);
      this.icon = itemView.findViewById(R.id.icon_menu);
      this.title = itemView.findViewById(R.id.title_menu);
    }

    void bind(final Cmenu cmenu) {
      final ImageView icon = this.icon;
      int normal = context.getResources().getDimensionPixelSize(R.dimen.margin_normal);
      int medium = context.getResources().getDimensionPixelSize(R.dimen.margin_medium);
      int small = context.getResources().getDimensionPixelSize(R.dimen.margin_small);
      int xs = context.getResources().getDimensionPixelSize(R.dimen.margin_extra_small);
      // Cancels the download started for this holder's previous item before any new work is done.
      if (target != null) Picasso.with(context).cancelRequest(target);

      if (cmenu.mcor != null && !cmenu.mcor.isEmpty()) {
        title.setTextColor(Util.getColor(cmenu.mcor));
      }

      // A positive mtam sets the title size in sp and shrinks the vertical padding as the text
      // grows: 14 gives normal/medium, 20 gives normal/small, and 30 gives medium horizontal with
      // margin_extra_small vertical. Zero or less leaves both untouched.
      if (cmenu.mtam > 0) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) cmenu.mtam);
        if (cmenu.mtam <= 16) {
          item.setPadding(normal, medium, normal, medium);
        } else if (cmenu.mtam > 16 && cmenu.mtam <= 24) {
          item.setPadding(normal, small, normal, small);
        } else {
          item.setPadding(medium, xs, medium, xs);
        }
      }

      if (cmenu.mname != null && !cmenu.mname.isEmpty()) {
        title.setText(cmenu.mname);
      }

      // A null or empty micon hides the icon, so the title fills the row alone.
      if (cmenu.micon == null || cmenu.micon.isEmpty()) {
        icon.setVisibility(View.GONE);
      } else {
        icon.setVisibility(View.VISIBLE);
        String splitUrl[] = cmenu.micon.split("/");
        // The local file name is the last URL segment with "jpg" replaced by "png", e.g.
        // ".../a/news.jpg" becomes "news.png".
        final String filename = splitUrl[splitUrl.length - 1].replace("jpg", "png");

        if (canSave) {
          // When the file exists it is decoded directly and no download starts; a null decode
          // leaves the icon's current image.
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

      // Rows of type "text" get a transparent background and a null click listener; the null also
      // clears any listener left from the item this holder showed before.
      if (cmenu.mtype.equals("text")) {
        this.item.setBackground(new ColorDrawable(Color.TRANSPARENT));
        this.item.setOnClickListener(null);
      } else {
        this.item.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The position is read when the click happens, so it reflects inserts made since
            // binding.
            listener.onItemClick(v, cmenu, getAdapterPosition());
          }
        });
      }
    }
  }

  class ProgressHolder extends RecyclerView.ViewHolder {

    ProgressHolder(View v) {
      super(v);
    }
  }
}
