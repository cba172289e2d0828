/*
 * Renders each GIF frame the decoder yields into the display geometry of a PhotoView, shrinks it
 * to a 200-pixel-wide thumbnail and layers it between an optional wallpaper below and a screen
 * bitmap on top. The constructor snapshots the view's image matrix and size. doInBackground walks
 * the decoder frame by frame and collects the composited thumbnails. The UI-thread callbacks
 * forward progress and the final list to the listener until the task is cancelled.
 */
package com.lantatix.fineadscreensdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.lantatix.fineadscreensdk.view.photoview.PhotoView;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.themesdk.feature.gif.glide.KbdGifDrawable;
import com.themesdk.feature.gif.listener.EditBitmapListener;

import java.util.ArrayList;
import java.util.List;

/**
 * GifDrawable 의 프레임 이미지들을 편집한다.
 */
public class EditBitmapFromGifDrawable extends AsyncTask<Void, Double, Boolean>{
    
	private final static String TAG = EditBitmapFromGifDrawable.class.getSimpleName();
	/**
	 * Target width in pixels of each output frame; the height follows the view's aspect ratio.
	 */
	private final static int GIF_THUMBNAMIL_WIDTH = 200;
	
	private KbdGifDrawable mGifDrawable;
	private EditBitmapListener mEditBitmapListener;
	private Bitmap mScreenBitmap;
	private Bitmap mWallpaperBitmap;
	private List<Bitmap> mBitmaps = new ArrayList();       // 편집된 Bitmap들

	private Matrix mMatrix = new Matrix();
	private int mWidth = 0;
	private int mHeight = 0;

	
	/**
	 * 생성자
	 * 
	 * @param gifDrawable
	 * @param view
	 * @param screenBitmap
	 * @param wallpaperBitmap
	 * @param editBitmapListener
	 */
    public EditBitmapFromGifDrawable(KbdGifDrawable gifDrawable, PhotoView view, Bitmap screenBitmap, Bitmap wallpaperBitmap, EditBitmapListener editBitmapListener) {
    	mGifDrawable = gifDrawable;
    	mEditBitmapListener = editBitmapListener;
    	mScreenBitmap = screenBitmap;
    	mWallpaperBitmap = wallpaperBitmap;
    	
    	init(view);
    }

    /**
     * Reads the view's matrix and size once, so later zoom or layout changes do not affect the
     * frames this task renders.
     */
    private void init(PhotoView view) {
    	mMatrix = view.getImageMatrix();
    	mWidth = view.getWidth();
    	mHeight = view.getHeight();
    }
    
    /**
     * Task 가 취소되면 리스너를 해제한다.
     */
    @Override
    public void onCancelled(){
    	super.onCancelled();
    	// Once the listener is null, the progress and result callbacks below skip delivery.
    	mEditBitmapListener = null;
    }
    
    @Override
    public Boolean doInBackground(Void... params) {
        try {

        	GifDecoder decoder = mGifDrawable.getDecoder();
        	int maxFrame = mGifDrawable.getFrameCount();

        	// Worked example: a 400x800 view gives ratio 0.5 and 200x400 thumbnails. Screen and
        	// wallpaper are scaled to that same size so all layers line up at the origin.
        	float ratio =  ((float)GIF_THUMBNAMIL_WIDTH / mWidth);
   		 	Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        	
   		 	int resizeWidth = (int)(mWidth*ratio);
   		 	int resizeHeight = (int)(mHeight*ratio);
   		 	
        	Bitmap screenBitmap = GraphicsUtil.getResizedBitmap(mScreenBitmap, resizeWidth, resizeHeight);
        	
    		Bitmap wallpaperBitmap = null;
    		if ( mWallpaperBitmap != null ){
    			 wallpaperBitmap = GraphicsUtil.getResizedBitmap(mWallpaperBitmap, resizeWidth, resizeHeight);
    		}
    		
    		LogUtil.d(TAG, "width : " + resizeWidth);
    		LogUtil.d(TAG, "height : " + resizeHeight);
    		
    		// The first advance positions the decoder on frame 0; each later advance runs only
    		// after a frame was produced.
    		decoder.advance();
        	for ( int i = 0 ; i < maxFrame; i++ ) {
	        	Bitmap frameBitmap = decoder.getNextFrame();
	        	// When getNextFrame returns null, nothing is added and neither advance nor
	        	// publishProgress runs for that iteration.
	        	if ( frameBitmap != null ){
		        	Bitmap editingBitmap = Bitmap.createBitmap(mWidth, mHeight, frameBitmap.getConfig());
	    	        
	    	       	Canvas canvas = new Canvas(editingBitmap);
	    	       	// The view's image matrix draws the frame at the zoom and offset the user
	    	       	// sees, into a bitmap the size of the view.
	    	       	canvas.setMatrix(mMatrix);
	    	       	canvas.drawBitmap(frameBitmap, 0, 0, p);
		            Bitmap frameBitmapMiniature = GraphicsUtil.getResizedBitmap(editingBitmap,resizeWidth,resizeHeight);
		            editingBitmap.recycle();  
		            // Layer order is a transparent base, then the wallpaper, then the frame, then
		            // the screen bitmap, which is drawn last so it covers the frame.
		            Bitmap g = Bitmap.createBitmap(resizeWidth, resizeHeight, Bitmap.Config.ARGB_8888);
		            Canvas c = new Canvas(g);
		            c.drawColor(Color.TRANSPARENT);
		            if ( wallpaperBitmap != null ){
		            	c.drawBitmap(wallpaperBitmap, 0,0, p);
		            }
		            c.drawBitmap(frameBitmapMiniature, 0,0, p);
		            c.drawBitmap(screenBitmap, 0,0, p);
		            
		            mBitmaps.add(g);
		            frameBitmap.recycle();;
		            frameBitmapMiniature.recycle();
		            decoder.advance();
		            // Progress tops out at half: with 10 frames the last update is 10/20 = 0.5.
		            publishProgress((double)(i+1)/(maxFrame*2));
	            }
        	}
        	
        	// Only the scaled helper bitmaps are recycled here; the composited bitmaps stay in
        	// mBitmaps for the listener.
        	screenBitmap.recycle();
        	if ( wallpaperBitmap != null ){
        		wallpaperBitmap.recycle();
        	}
        	return true;
        } catch (OutOfMemoryError e) {
        	// On failure the listener still receives the frames added before the error, with
        	// result false.
        	e.printStackTrace();
        	return false;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
    }
    
    @Override
    public void onPostExecute(Boolean result) {
    	super.onPostExecute(result);
    	
    	if ( mEditBitmapListener != null ){
    		mEditBitmapListener.onFinished(result, mBitmaps);
    	}
    	
    }

    @Override
    public void onProgressUpdate(Double... progress) {
    	super.onProgressUpdate(progress);
    	
    	if ( mEditBitmapListener != null ){
    		mEditBitmapListener.onUpdate(progress[0]);
    	}
    	
    }
}
