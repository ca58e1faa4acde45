/*
 * Tests the trash screen: listing with days left, closing for other albums, the upgrade paths with
 * and without billing, and clearing. Media rows go straight into MediaManager's table, each
 * pointing at a real PNG. The activity is built with the album parcelled into its intent. It is
 * then awaited until it closes, has items, or holds an album with no media. Dialogs are reached
 * through the activity's fields, and events through the event bus.
 */
package com.syrania.keepsafe.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TestSafeApp;
import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.events.MediaEvent;
import com.syrania.keepsafe.inappbilling.NoAdHandler;
import com.syrania.keepsafe.mgr.MediaManager;
import com.syrania.keepsafe.mgr.model.SecretAlbum;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvanceUpgradeActivityTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * MediaEvent types received while this test is registered on the bus.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onMediaEvent(MediaEvent event) {
        events.add(event.type);
    }

    /**
     * Writes a 4x4 PNG to a temp file and inserts a row whose path points at it; delete_time is
     * now minus deletedAgo, so larger values mean older trash.
     */
    private static File addMedia(String albumKey, boolean image, boolean withThumb, long deletedAgo) throws Exception {
        File thumb = File.createTempFile("thumb", ".png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("album_key", albumKey);
        values.put("path", thumb.getPath());
        // withThumb false stores no usable thumbnail path; position 2 below shows such an item as
        // the empty image.
        values.put("thumb_path", withThumb ? thumb.getPath() : "");
        values.put("is_image", image ? 1 : 0);
        values.put("delete_time", System.currentTimeMillis() - deletedAgo);
        MediaManager.getInstance().getWritableDatabase().insert("media", null, values);
        return thumb;
    }

    private static AdvanceUpgradeActivity open(String albumKey) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceUpgradeActivity.class);
        if (albumKey != null) {
            // The album travels as a Parcelable extra under SecretAlbum, with its row count from
            // getAlbum; with no album the extra is absent.
            intent.putExtra("SecretAlbum", MediaManager.getInstance().getAlbum(albumKey));
        }
        AdvanceUpgradeActivity activity = Robolectric.buildActivity(AdvanceUpgradeActivity.class, intent).setup().get();
        // Opening settles in one of three ways: the activity closes, items are loaded, or its
        // album counts no media.
        TestSafeApp.await(() -> activity.isFinishing() || !activity.items.isEmpty() || activity.album.mediaCount == 0);
        return activity;
    }

    private static View cell(AdvanceUpgradeActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.aau_recycler_v);
        list.measure(0, 0);
        // A manual measure and layout into a 1000 by 4000 box makes the RecyclerView bind holders,
        // so findViewHolderForAdapterPosition finds one.
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String daysLeft(AdvanceUpgradeActivity activity, int position) {
        return ((TextView) cell(activity, position).findViewById(R.id.api_video_name)).getText().toString();
    }

    @Test
    public void listsSixTrashedItemsWithTheirDaysLeftThenTheFooter() throws Exception {
        addMedia("__album_trash__", true, true, 0);
        addMedia("__album_trash__", false, true, DAY + DAY / 2);
        addMedia("__album_trash__", true, false, 28 * DAY + DAY / 2);
        addMedia("__album_trash__", true, true, 31 * DAY);
        for (int i = 0; i < 3; i++) {
            addMedia("__album_trash__", true, true, 40 * DAY);
        }
        // Seven rows go in, but the list holds six media and a footer entry at index 6.
        AdvanceUpgradeActivity activity = open("__album_trash__");
        assertEquals(7, activity.items.size());
        assertFalse(activity.items.get(6).hasMedia);
        // The expected labels fit 29 minus whole days elapsed, never below 0: 0 days gives 29, 1.5
        // gives 28, 28.5 gives 1 and 31 gives 0.
        assertEquals("29 days left", daysLeft(activity, 0));
        assertEquals("28 days left", daysLeft(activity, 1));
        assertEquals("1 day left", daysLeft(activity, 2));
        assertEquals("0 day left", daysLeft(activity, 3));
        // The expected height is 104 dp converted to pixels and truncated.
        assertEquals((int) (activity.getResources().getDisplayMetrics().density * 104), cell(activity, 0).getHeight());
        assertEquals(View.GONE, cell(activity, 0).findViewById(R.id.api_video_flg).getVisibility());
        // Only position 1, the one video, shows the video flag; newest-first order puts it second.
        assertEquals(View.VISIBLE, cell(activity, 1).findViewById(R.id.api_video_flg).getVisibility());
        ImageView empty = cell(activity, 2).findViewById(R.id.img);
        // Position 2 has no thumbnail, so it shows the empty placeholder.
        assertEquals(R.mipmap.main_img_empty, shadowOf(empty.getDrawable()).getCreatedFromResId());
        ImageView thumb = cell(activity, 0).findViewById(R.id.img);
        // Thumbnails load asynchronously; the loading mipmap shows until a bitmap replaces it.
        TestSafeApp.await(() -> thumb.getDrawable() instanceof BitmapDrawable
                && shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.mipmap.img_vid_loading);
        assertTrue(shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.mipmap.img_vid_loading);
    }

    @Test
    public void anyOtherAlbumOrNoneCloses() throws Exception {
        assertTrue(open("album_1").isFinishing());
        assertTrue(open(null).isFinishing());
    }

    private static void tapItemAndSayYes(AdvanceUpgradeActivity activity) {
        cell(activity, 0).performClick();
        // The tap must raise the activity's upgrade dialog as the latest one shown.
        assertSame(ShadowDialog.getLatestDialog(), activity.advUpgradeDialog);
        ((AlertDialog) activity.advUpgradeDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutBillingUpgradeShowsTheFailNoticeAgain() throws Exception {
        addMedia("__album_trash__", true, true, 0);
        TestSafeApp.store.setPurchase("inapp", "{\"productId\":\"premium_forever\"}", "c2lnbmF0dXJl");
        AdvanceUpgradeActivity activity = open("__album_trash__");
        // Unlike the next test, inventory readiness is not awaited, and upgrade shows the fail
        // notice instead of the paywall.
        activity.findViewById(R.id.aau_upgrade_btn).performClick();
        Dialog notice = activity.upgradeFailDialog;
        assertSame(notice, ShadowDialog.getLatestDialog());
        // Dismissed first, so isShowing below proves the item path showed this same dialog object
        // again.
        notice.dismiss();
        tapItemAndSayYes(activity);
        assertSame(notice, activity.upgradeFailDialog);
        assertTrue(notice.isShowing());
        // The failure path starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withBillingUpgradeAndATappedItemOpenThePaywall() throws Exception {
        addMedia("__album_trash__", true, true, 0);
        // Once the inventory is ready, both the button and a tapped item open
        // AdvanceFeatureActivity.
        TestSafeApp.await(NoAdHandler.getInstance()::isInventoryReady);
        AdvanceUpgradeActivity activity = open("__album_trash__");
        activity.findViewById(R.id.aau_upgrade_btn).performClick();
        assertEquals(AdvanceFeatureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapItemAndSayYes(activity);
        assertEquals(AdvanceFeatureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With billing ready, no fail notice is ever built.
        assertNull(activity.upgradeFailDialog);
    }

    @Test
    public void clearDeletesEveryTrashedItemAndCloses() throws Exception {
        File file = addMedia("__album_trash__", true, true, 0);
        // Registered before opening so the event posted by clearing is caught.
        EventBus.getDefault().register(this);
        AdvanceUpgradeActivity activity = open("__album_trash__");
        activity.findViewById(R.id.aau_clear_btn_tv).performClick();
        ((AlertDialog) activity.clearConfirmDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSafeApp.await(activity::isFinishing);
        EventBus.getDefault().unregister(this);
        assertTrue(activity.isFinishing());
        // The activity's own album object is zeroed too, as SecretAlbum.deleteAllMedia does.
        assertEquals(0, activity.album.mediaCount);
        assertTrue(MediaManager.getInstance().getAlbumMedia("__album_trash__").isEmpty());
        // The item's path pointed at this file, so clearing removed it from disk.
        assertFalse(file.exists());
        // Exactly one MediaEvent, of type 2, was posted.
        assertEquals(List.of(2), events);
    }

    @Test
    public void clearWithAnEmptyTrashDoesNothing() throws Exception {
        // No media was added, so open settles on the album's zero count.
        AdvanceUpgradeActivity activity = open("__album_trash__");
        activity.findViewById(R.id.aau_clear_btn_tv).performClick();
        // An empty trash never builds the confirm dialog, and the screen stays open.
        assertNull(activity.clearConfirmDialog);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnpurchasedUserStaysOnResume() throws Exception {
        // With nothing purchased, opening neither closes the screen nor starts another activity.
        AdvanceUpgradeActivity activity = open("__album_trash__");
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
