/*
 * Album screen opened through the static start helper, which puts the album into the intent.
 * onCreate reads the album back and shows its key and media count in a single text view that fills
 * the screen.
 */
package com.syrania.keepsafe.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syrania.keepsafe.mgr.model.SecretAlbum;

/**
 * The regular album screen, in its plainest form: the album and its number of media.
 */
public class PhotoAlbumActivity extends BaseActivity {
    public static void start(Context context, SecretAlbum album) {
        // The extra key here must match the one read in onCreate.
        context.startActivity(new Intent(context, PhotoAlbumActivity.class).putExtra("SecretAlbum", album));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecretAlbum album = getIntent().getParcelableExtra("SecretAlbum");
        TextView text = new TextView(this);
        // Requires launching through start so the extra is present.
        text.setText(album.albumKey + ": " + album.mediaCount);
        setContentView(text);
    }
}
