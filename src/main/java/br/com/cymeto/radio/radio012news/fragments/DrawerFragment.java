/*
 * Builds a navigation drawer that shows an optional background image and a list of menu entries.
 * Once the view exists, it reads a Config record asynchronously to pick the background and reads
 * Cmenu records to fill a RecyclerView with visible entries whose type is not "menu". The
 * background comes from Picasso by URL; when canSave is set, a file named after the URL's last
 * segment is read through FilesManager first, and downloaded bitmaps are written there. Clicks go
 * to the host activity, whose type is checked in onAttach, and setCanSave can turn saving on later
 * by rebuilding the list.
 */
package br.com.cymeto.radio.radio012news.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.adapters.MenuItemsRVAdapter;
import br.com.cymeto.radio.radio012news.database.Database;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.database.tasks.CmenuTask;
import br.com.cymeto.radio.radio012news.database.tasks.ConfigTask;
import br.com.cymeto.radio.radio012news.enums.Method;
import br.com.cymeto.radio.radio012news.interfaces.CallbackTask;
import br.com.cymeto.radio.radio012news.util.FilesManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class DrawerFragment extends Fragment implements MenuItemsRVAdapter.OnItemClickedListener {

    private OnDrawerLeftActionListener mActionListener;

    private ImageView bgImage;
    /**
     * Held in a field because Picasso keeps Targets only through weak references, so a Target
     * referenced nowhere else could be collected before its bitmap arrives.
     */
    private Target bgTarget;
    private RecyclerView rvItems;
    private MenuItemsRVAdapter mAdapter;
    /**
     * clearItems removes entries from this list directly and notifies the adapter position by
     * position.
     */
    private List<Object> mList;
    private FilesManager filesManager;
    /**
     * Starts false; onCreate takes it from the "can-save" argument, and setCanSave may switch it
     * on later.
     */
    private boolean canSave = false;
    /**
     * Visible entries from the last Cmenu load, including "menu" types, kept so setCanSave can
     * rebuild the list; null until that load returns.
     */
    private List<Cmenu> cmenus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the listener fails here, at attach time, rather than
            // on the first click.
            mActionListener = (OnDrawerLeftActionListener) context;
        } catch (ClassCastException error){
            throw new ClassCastException("You must implement OnDrawerLeftActionListener on " +
                    context.getClass() + " to make this work!");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getBoolean returns false for a missing key, so saving stays off unless the
            // argument is present.
            canSave = getArguments().getBoolean("can-save");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_menu_drawer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View root = getView();
        filesManager = new FilesManager(getContext());
        if(root!= null) {
            bgImage = root.findViewById(R.id.bg_image_drawer);
            rvItems = root.findViewById(R.id.rv_menu_items);
            setupInformations();
        }
    }

    private void setupInformations() {
        new ConfigTask(Database.getAppDatabase(getContext())).setCalkback(new CallbackTask() {
            @Override
            public void onResult(Object result) {
                Config config = (Config) result;
                // The result can arrive after the fragment has detached, and then there is no
                // context to load an image with.
                if(getContext() == null){
                    return;
                }
                if(config.cmbgimage != null && !config.cmbgimage.isEmpty()){
                    loadImageBackgroundMenu(config.cmbgimage);
                } else {
                    // With no background URL configured, the image view is removed from the layout
                    // entirely.
                    bgImage.setVisibility(View.GONE);
                }
            }
        }).execute(Method.GET);

        // The menu list is set up without waiting for the config task, so both loads run
        // independently.
        setupRVMenuItems();
        loadMenuItems();
    }

    private void loadImageBackgroundMenu(String urlBackground) {
        final String[] aux = urlBackground.split("/");
        // The cache name is the URL's last path segment with every "jpg" turned into "png"; for
        // example, ".../img/bg.jpg" becomes "bg.png".
        final String filename = aux[aux.length-1].replace("jpg","png");

        if(canSave) {
            // A stored file is used instead of downloading; if it cannot be decoded, the view is
            // left unchanged and no download is attempted.
            if(filesManager.checkFileExists(filename)){
                Bitmap image = filesManager.readImageFile(filename);
                if(image != null){
                    bgImage.setImageBitmap(image);
                    bgImage.setVisibility(View.VISIBLE);
                }
            } else {
                Picasso.with(getContext()).load(urlBackground).into(bgTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        bgImage.setImageBitmap(bitmap);
                        bgImage.setVisibility(View.VISIBLE);
                        // The field is read when the bitmap arrives, not when the request was
                        // made.
                        if(canSave){
                            filesManager.saveImageFile(bitmap, filename);
                        }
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
            // Without saving, the image is always downloaded; the check inside stores it only if
            // setCanSave enabled saving before the download finished.
            Picasso.with(getContext()).load(urlBackground).into(bgTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    bgImage.setImageBitmap(bitmap);
                    bgImage.setVisibility(View.VISIBLE);
                    if(canSave){
                        filesManager.saveImageFile(bitmap, filename);
                    }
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

    private void setupRVMenuItems(){

        mList = new ArrayList<>();
        LinearLayoutManager linearLayoutManagerV = new LinearLayoutManager(getContext());
        rvItems.setHasFixedSize(true);
        rvItems.setLayoutManager(linearLayoutManagerV);
        // The listener and the save flag are given to the adapter before it is attached, so the
        // first items are shown with them in place.
        mAdapter = new MenuItemsRVAdapter(mList, getContext());
        mAdapter.setListener(this);
        mAdapter.setCanSave(canSave);
        rvItems.setAdapter(mAdapter);
    }

    private void loadMenuItems() {
        new CmenuTask(Database.getAppDatabase(getContext())).setCallback(new CallbackTask() {
            @Override
            public void onResult(Object result) {
                // Entries with mvisible false are dropped before storing and display.
                List<Cmenu> allOptions = (List<Cmenu>) result;
                List<Cmenu> options = new ArrayList<>();

                for (Cmenu option: allOptions){
                    if(option.mvisible){
                        options.add(option);
                    }
                }
                cmenus= options;
                populateItems(options);

            }
        }).execute(Method.GET);
    }

    private void populateItems(List<Cmenu> options) {
        // A null or empty list adds nothing.
        if(options != null && options.size() > 0){
            for(Cmenu option: options){
                // Entries of type "menu" are kept in cmenus but never shown as rows.
                if(!option.mtype.equals("menu")){
                    mAdapter.addItem(option);
                }
            }
        }
    }

    @Override
    public void onItemClick(View itemView, Cmenu item, int position) {
        mActionListener.onDrawerLeftAction(item);
    }

    public interface OnDrawerLeftActionListener {
        void onDrawerLeftAction(Cmenu item);
    }

    /**
     * Only a change from false to true does more than store the flag. Before the view exists,
     * mAdapter is null, so only the field changes, and setupRVMenuItems later passes it to the
     * adapter.
     */
    public void setCanSave(boolean canSave) {
        boolean oldCanSave = this.canSave;
        this.canSave = canSave;

        if(!oldCanSave && canSave){

            filesManager = new FilesManager(getContext());

            if(mAdapter != null){
                mAdapter.setFilesManager(filesManager);
                mAdapter.setCanSave(canSave);
                // Rebuilds only when items have already loaded; otherwise loadMenuItems fills the
                // already configured adapter later.
                if(cmenus != null && !cmenus.isEmpty()){
                    clearItems();
                    populateItems(cmenus);
                }
            }
        }
    }

    private void clearItems() {
        // Removing from the end keeps each notified index equal to the position just removed; with
        // three items it removes 2, then 1, then 0.
        while (mList.size() > 0){
            int last = mList.size() -1;
            mList.remove(last);
            mAdapter.notifyItemRemoved(last);
        }
    }
}
