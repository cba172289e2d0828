/*
 * A Picasso transformation that crops a bitmap to a centered square and draws it as an
 * anti-aliased circle on a new bitmap. A nonzero size caps the side of the square; 0 uses the
 * shorter edge.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {

    public int size = 0;

    public CircleTransformation(){

    }

    public CircleTransformation(int nSize){
        size = nSize;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: a 200x100 source with size 0 gives side 100 at x=50, y=0. With size 80 it gives
        // side 80 at x=60, y=10.
        int nSize = Math.min(source.getWidth(), source.getHeight());
        if(size != 0){
            nSize = Math.min(size, nSize);
        }
        int x = (source.getWidth() - nSize) / 2;
        int y = (source.getHeight() - nSize) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, nSize, nSize);
        // createBitmap may return the source itself when the crop covers all of it. The input is
        // recycled only when a different bitmap came back.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap;
        // A recycled source falls back to ARGB_8888. Otherwise the output keeps the source's
        // config.
        if(source.isRecycled()){
            bitmap = Bitmap.createBitmap(nSize, nSize, Bitmap.Config.ARGB_8888);
        }else{
            bitmap = Bitmap.createBitmap(nSize, nSize, source.getConfig());
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = nSize/2f;
        canvas.drawCircle(r, r, r, paint);

        // The square copy only feeds the shader, so it is recycled after drawing. When the crop
        // returned the source, this recycles the source.
        if(squaredBitmap != null && (squaredBitmap.isRecycled() == false)){
            squaredBitmap.recycle();
        }
        return bitmap;
    }

    @Override
    public String key() {
        return "circle";
    }
}
