/*
 * Shows a centered image decoded from an embedded Base64 resource, sized from the screen dimension
 * chosen by orientation. The image is 60% of that dimension wide and 30% of that width tall.
 */
package com.briratia.impl.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briratia.impl.common.AppUtils;
import com.briratia.impl.res.ImageResources;

import java.io.ByteArrayInputStream;

/**
 * Title view
 */

public class TitleView extends FrameLayout {
    private int         screenWidth;

    public TitleView( Context context ) {
        super(context);

        int orientation = context.getResources().getConfiguration()
                                 .orientation;

        // Element 1 of getScreenSize is used in landscape and element 0 in portrait; any other
        // orientation leaves screenWidth at 0, giving a zero-size image.
        if ( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            screenWidth = AppUtils.getScreenSize( context )[ 1 ];
        } else if ( orientation == Configuration.ORIENTATION_PORTRAIT ) {
            screenWidth = AppUtils.getScreenSize( context )[ 0 ];
        }

        // Example: screenWidth 1080 gives width 648 and height (int) 194.4 = 194.
        int width = (int) ( screenWidth * 0.6 );
        int height = (int) ( width * 0.3 );

        ImageView imageView = new ImageView( context );
        LayoutParams lp = new LayoutParams( width, height );
        lp.gravity = Gravity.CENTER;
        // CENTER_CROP scales the image to fill the box, cropping any overflow.
        imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
        imageView.setLayoutParams( lp );

        // The image bytes come from the ImageResources constant, decoded with the default Base64
        // flags.
        byte[] bytes = Base64.decode( ImageResources.REDIRECT_LOADING_IMG.base64Data, Base64
                .DEFAULT );

        imageView.setImageDrawable( new BitmapDrawable( null, new
                ByteArrayInputStream( bytes ) ) );

        addView( imageView );
    }
}
