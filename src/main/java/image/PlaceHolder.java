/*
 * Holds the bitmap shown while an image loads. It starts as the platform's report-image icon when
 * an application context is available.
 */
package image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import appcontext.AppContextHolder;

public class PlaceHolder {

    public Bitmap placeHolderBitmap;

    public PlaceHolder() {
        final Context context = AppContextHolder.getInstance().getApplicationContext();
        final Resources resources = context != null ? context.getResources() : null;
        // With no context or resources the bitmap stays null, and displayPlaceHolder then leaves
        // the view untouched.
        if (resources != null) {
            placeHolderBitmap = BitmapFactory.decodeResource(resources, android.R.drawable.ic_menu_report_image);
        }
    }

    public void displayPlaceHolder(ImageView imageView) {
        if (placeHolderBitmap != null && imageView != null) {
            imageView.setImageBitmap(placeHolderBitmap);
        }
    }

    public void setDefaultPlaceHolder(Drawable drawable) {
        // Null clears the placeholder. A drawable that drawableToBitmap cannot convert also leaves
        // it null.
        if (drawable == null) {
            placeHolderBitmap = null;
        } else {
            placeHolderBitmap = BitmapUtils.drawableToBitmap(drawable);
        }
    }
}
