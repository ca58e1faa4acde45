/*
 * Shows the trash album as a three-column grid with a full-width footer and offers an upgrade or
 * emptying the trash. The screen opens only for the trash album passed in the intent, and once the
 * billing handler reports a purchase, onResume hands over to the regular album screen. Click
 * handling, loading and deletion are done by small classes in this package that reach back into
 * the activity's package-private fields (items, adapter, album and the dialogs) and methods.
 * Dialogs are built on first use, shown again on later clicks and dismissed in onDestroy.
 */
package com.syrania.keepsafe.album;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.TaskExecutor;
import com.syrania.keepsafe.util.DialogHelper;
import com.syrania.keepsafe.util.ImageConfigHelper;
import com.syrania.keepsafe.home.BaseActivity;
import com.syrania.keepsafe.home.PhotoAlbumActivity;
import com.syrania.keepsafe.home.view.AlbumRecyclerView;
import com.syrania.keepsafe.inappbilling.NoAdHandler;
import com.syrania.keepsafe.mgr.MediaManager;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.syrania.keepsafe.mgr.model.SecretMedia;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

public class AdvanceUpgradeActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView upgradeButton;
    private TextView clearButton;

    TrashAdapter adapter;
    /**
     * One entry per grid cell; an entry whose hasMedia is false is drawn as the footer.
     */
    List<AlbumRecyclerView.AlbumItem> items = new ArrayList<>();

    /**
     * The trash album from the intent, later replaced by reloadAlbum; ClearTrashClickListener
     * reads its mediaCount.
     */
    SecretAlbum album;
    /**
     * Each dialog is built on first use, kept and shown again later.
     */
    Dialog upgradeFailDialog;
    Dialog clearConfirmDialog;
    Dialog advUpgradeDialog;

    private static final int ITEM_IMG = 0;
    /**
     * Package-visible so TrashSpanSizeLookup can compare against it.
     */
    static final int ITEM_FOOTER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advance_upgrade);

        this.album = getIntent().getParcelableExtra("SecretAlbum");
        // A missing extra or any album other than the trash closes the screen at once.
        if (album == null || !"__album_trash__".equals(album.albumKey)) {
            finish();
            return;
        }

        StatService.onEvent(SafeApp.getInstance(), "home", "trash");
        Toolbar toolbar = (Toolbar) findViewById(R.id.aau_toolbar);
        toolbar.setTitle(R.string.main_trash_album);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.ic_action_back);
        toolbar.setNavigationOnClickListener(new UpgradeBackListener(this));

        adapter = new TrashAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.aau_recycler_v);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // Gives the footer the full row width; each media cell takes one column.
        gridLayoutManager.setSpanSizeLookup(new TrashSpanSizeLookup(this, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new AlbumRecyclerView.AlbumItemDecoration());
        recyclerView.setAdapter(adapter);

        upgradeButton = (TextView) findViewById(R.id.aau_upgrade_btn);
        clearButton = (TextView) findViewById(R.id.aau_clear_btn_tv);
        upgradeButton.setOnClickListener(new UpgradeClickListener(this));
        clearButton.setOnClickListener(new ClearTrashClickListener(this));

        // The album content is loaded off the main thread.
        TaskExecutor.execute(new AlbumTrashLoader(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, including the return from the purchase page, so a user who has
        // purchased sees the trash in the normal album screen instead.
        if (NoAdHandler.getInstance().isPurchased()) {
            PhotoAlbumActivity.start(this, album);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissDialog(upgradeFailDialog);
        dismissDialog(clearConfirmDialog);
        dismissDialog(advUpgradeDialog);
    }

    // lets listeners of this package show the inherited, non-cancelable progress dialog
    void showDeletingProgress(String message) {
        // Shown as non-cancelable, so the user cannot dismiss it while deletion runs.
        showProgress(message, false);
    }

    void showAdvUpgradeDialog() {
        if (advUpgradeDialog == null) {
            // The confirm button goes to UpgradeDialogClickListener; the other button gets no
            // listener.
            advUpgradeDialog = DialogHelper.showDialog(this, getString(R.string.adv_upgrade_dlg_title),
                    getString(R.string.adv_upgrade_dlg_msg), getString(R.string.main_yes),
                    getString(R.string.main_no), new UpgradeDialogClickListener(this), null);
        } else {
            advUpgradeDialog.show();
        }
    }

    // A tapped cell asks to upgrade.
    static void onUpgradeClick(AdvanceUpgradeActivity activity) {
        activity.showAdvUpgradeDialog();
    }

    // The upgrade dialog was confirmed before billing was ready: the same notice as the upgrade button.
    static void onInventoryNotReady(AdvanceUpgradeActivity activity) {
        // UpgradeClickListener.onClick does not read its view, so null is accepted; it checks
        // readiness again and opens the purchase page if billing became ready in the meantime.
        new UpgradeClickListener(activity).onClick(null);
    }

    // Runs on the executor after the trash was emptied, so that mediaCount is current.
    void reloadAlbum() {
        // Looks the album up again by the same key, replacing the copy from the intent.
        album = MediaManager.getInstance().getAlbum(album.albumKey);
    }

    //----------------------------view holder------------------------------//
    public final class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageButton selectionButton;
        public ImageView videoFlag;
        public View videoShadow;
        public TextView videoName;

        public MediaViewHolder(View v, int viewType) {
            super(v);
            if (viewType == ITEM_IMG) {
                thumbnail = (ImageView) v.findViewById(R.id.img);
                selectionButton = (ImageButton) v.findViewById(R.id.img_selection);
                videoFlag = (ImageView) v.findViewById(R.id.api_video_flg);
                videoShadow = v.findViewById(R.id.api_video_shadow);
                videoName = (TextView) v.findViewById(R.id.api_video_name);
            }
        }
    }

    // ------------------------------adapter----------------------------//
    final class TrashAdapter extends RecyclerView.Adapter {
        /**
         * Handed to the click listener of each cell.
         */
        final AdvanceUpgradeActivity activity = AdvanceUpgradeActivity.this;
        /**
         * Inflation uses the application context rather than the activity.
         */
        private Context context = SafeApp.getInstance();
        private DisplayImageOptions displayOptions;
        private ImageLoader imageLoader;
        private ImageLoaderConfiguration loaderConfig;

        public TrashAdapter() {
            displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.img_vid_loading)
                    .showImageForEmptyUri(R.mipmap.img_vid_loading)
                    .showImageOnFail(R.mipmap.img_vid_loading)
                    .resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
            this.imageLoader = ImageLoader.getInstance();
            this.loaderConfig = ImageConfigHelper.getLoaderConfig();
            // ImageLoader is a process-wide singleton, so it is initialised only on first use and
            // reused afterwards.
            if (!imageLoader.isInited()) {
                imageLoader.init(loaderConfig);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return !items.get(position).hasMedia ? ITEM_FOOTER : ITEM_IMG;
        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = viewType == ITEM_FOOTER
                    ? LayoutInflater.from(context).inflate(R.layout.upgrade_item_footer, null)
                    : LayoutInflater.from(context).inflate(R.layout.album_photo_item, null);
            MediaViewHolder vh = new MediaViewHolder(v, viewType);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final MediaViewHolder mediaHolder = (MediaViewHolder) viewHolder;

            // The listener is set on every cell, the footer included, before the footer returns
            // early.
            mediaHolder.itemView.setOnClickListener(new TrashItemClickListener(this));

            if (getItemViewType(position) == ITEM_FOOTER) return;

            AlbumRecyclerView.AlbumItem media = items.get(position);
            if (!media.hasMedia) return;
            SecretMedia item = media.media;

            if (!TextUtils.isEmpty(item.getThumbPath())) {
                // Thumbnails are local files, so the path is given the file scheme before loading;
                // an empty path shows the placeholder image instead.
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(item.getThumbPath()), mediaHolder.thumbnail, displayOptions);
            } else {
                mediaHolder.thumbnail.setImageResource(R.mipmap.main_img_empty);
            }

            // Any item that is not an image is marked as a video.
            mediaHolder.videoFlag.setVisibility(item.isImage() ? View.GONE : View.VISIBLE);
            // The remaining-days label and its shadow appear only for items whose own album key is
            // the trash.
            final boolean isTrashAlbum = "__album_trash__".equals(item.albumKey);
            mediaHolder.videoName.setVisibility(isTrashAlbum ? View.VISIBLE : View.GONE);
            mediaHolder.videoShadow.setVisibility(isTrashAlbum ? View.VISIBLE : View.GONE);

            if (isTrashAlbum) {
                // days left of the 30-day trash period
                long deleteTime = item.deleteTime;
                // Example: deleted 10.5 days ago leaves 19.5 days, which whole-day division turns
                // into 19. Past 30 days the result is clamped to 0, and a delete time in the
                // future (diff below zero) keeps the default of 30.
                long diff = System.currentTimeMillis() - deleteTime;
                int days = 30;
                if (diff >= 0) {
                    long lessTime = 30 * 24 * 60 * 60 * 1000L - diff;
                    long lessDays = lessTime / (24 * 60 * 60 * 1000L);
                    if (lessDays < 0) lessDays = 0;
                    days = (int) (lessDays > 30 * 24 * 60 * 60 * 1000L ? 30 * 24 * 60 * 60 * 1000L : lessDays);
                }
                // 0 and 1 both use the singular string.
                final int restId = days <= 1 ? R.string.trash_remain_days_single : R.string.trash_remain_days;
                mediaHolder.videoName.setText(SafeApp.getInstance().getString(restId, days));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
