/*
 * Static helpers for copying files and streams, naming and pruning share images under external
 * storage, turning content and document URIs into filesystem paths, and simple image-type checks.
 * Share images carry a millisecond timestamp between the last underscore and the extension, and
 * the cleanup reads it back to delete files older than one hour. getRealPath picks a path-lookup
 * strategy by SDK level, and several strategies funnel into getDataColumn's query of the _data
 * column. Many helpers catch exceptions and return a fallback such as 0, null, false or "tmp"
 * instead of throwing.
 */
package com.lantatix.fineadscreensdk.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import utils.ImageHeaderUtil;
import app.ui2.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileUtil {
    
    /**
     * Returns the number of bytes written before the copy ended. A failure midway is only printed,
     * so a short count is the caller's only sign of it.
     */
    public static long copy(File fromFile, File toFile) {
        FileInputStream is = null;
        FileOutputStream os = null;
        long count = 0;
        try {
            // createNewFile does nothing if the target exists; opening the output stream then
            // truncates it before writing.
            toFile.createNewFile();
            is = new FileInputStream(fromFile);
            os = new FileOutputStream(toFile);
            byte[] buf = new byte[8192];
            int nbytes = 0;
            // The loop stops when read returns -1 at the end of the stream.
            while ((nbytes = is.read(buf, 0, buf.length)) > 0) {
                os.write(buf, 0, nbytes);
                count += nbytes;
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ViewUtils.closeStream(is);
            ViewUtils.closeStream(os);
        }
        return count;
    }
    
    /**
     * Copies with a single channel transfer of the source's size, starting at offset 0 of the
     * target. A missing source returns without creating the target, and errors are only printed.
     */
    public static void copyFile(File from, File to){
        try{
            if ( !from.exists()) {
                return;
            }
            if ( !to.exists() ){
                to.createNewFile();
            }
            FileChannel fromChannel = new FileInputStream(from).getChannel();
            FileChannel toChannel = new FileOutputStream(to).getChannel();
            if ( toChannel != null && fromChannel != null ) {
                toChannel.transferFrom(fromChannel, 0, fromChannel.size());
            }
            if ( fromChannel != null ){
                fromChannel.close();
            }
            if ( toChannel != null ){
                toChannel.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Builds, but does not create, <external
     * root>/<package>/keyboard/share/desingKeyboardShare_<millis>.<ext>, creating the folder if
     * needed. getFileCreateTimeSecFromNow parses the timestamp between the last underscore and the
     * dot, so this name pattern must stay.
     */
    public static File createShareImageFile(Context context, String ext){
        String dir = context.getPackageName()+"/keyboard/share";
        String fname = "desingKeyboardShare_"+System.currentTimeMillis()+"."+ext;
        File rootFolder = new File(getShareImageRoot()+File.separator+dir);
        if(!rootFolder.exists()){
            rootFolder.mkdirs();
        }
        return new File(rootFolder.getAbsoluteFile()+File.separator+fname);
    }
    
    /**
     * Returns the _data column of the first row, or null when the query gives no cursor, gives no
     * row, or throws. The cursor is closed in all cases.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = { column };
        String retStrPath = null;
        try {

            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if ( cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                retStrPath = cursor.getString(column_index);
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return retStrPath;
    }
    
    /**
     * Takes the text after the last slash, so "image/png" gives "png". Without a slash,
     * lastIndexOf returns -1 and the whole string comes back. A null type throws inside the try
     * and yields "tmp".
     */
    public static String getExtFromMimeType(String sMimeType) {
    	String ext = "tmp";
    	try{
	    	int nPos = sMimeType.lastIndexOf("/");
	    	ext = sMimeType.substring(nPos + 1);
    	}catch ( Exception e){
    		
    	}
    	return ext;
    }
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        Log.d("CommonTAG", "getRealPathFromURI_API19 ::: getAuthority : " + uri.getAuthority());
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;

        if ( needToCheckUri && DocumentsContract.isDocumentUri(context, uri)) {
            if ( isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // A docId like "primary:DCIM/a.jpg" maps to <external storage>/DCIM/a.jpg; other
                // volumes fall through to the final return null.
                if ( "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            else if ( isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                final Uri contentUri;
                try {
                    // Download document ids must be numeric; anything else returns null instead of
                    // throwing.
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }

                return getDataColumn(context, contentUri, null, null);
            }
            else if ( isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = null;
                if ( "image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if ( "video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if ( "audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The part after the colon is the row id in the chosen MediaStore table.
                selection = "_id=?";
                selectionArgs = new String[] { split[1] };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        else if ( "content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned as is, without a query.
            if ( isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }

            return getDataColumn(context, uri, null, null);
        }
        else if ( "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
    
    /**
     * Dispatches on SDK level: below 11, 11 to 18, and 19 and above each use a different lookup.
     */
    public static String getRealPath(Context context, Uri contentUri){
        if ( Build.VERSION.SDK_INT < 11 )
            return getRealPathFromURI_BelowAPI11(context, contentUri);

        // SDK >= 11 && SDK < 19
        else if ( Build.VERSION.SDK_INT < 19 )
            return getRealPathFromURI_API11to18(context, contentUri);

        // SDK >= 19 (Android 4.4)
        else
            return getRealPathFromURI_API19(context, contentUri);
    }
    
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        if ( cursor != null ){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if ( cursor.moveToFirst() ) {
                result = cursor.getString(column_index);
            }
        }

        return result;
    }
    
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        Cursor cursor = null;
        try{
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The moveToFirst result is not checked; an empty cursor makes getString throw, which
            // the catch turns into null.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }catch ( Exception e){
            e.printStackTrace();
        }finally {
            if ( cursor != null ){
                cursor.close();
            }
        }
        return null;
    }
    
    public static String getShareImageRoot(){
        File sdCard = Environment.getExternalStorageDirectory();
        return sdCard.getAbsolutePath();
    }
    
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
    
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
    
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
    
    /**
     * Treats the URI path as a local file path and reads its header. Signature id 1 means PNG, and
     * any read failure gives false.
     */
    public static boolean isPNG(Uri uri){
        boolean bPng = false;
        try{
            String strFilePath = uri.getPath();
            if ( !TextUtils.isEmpty(strFilePath)) {
                int sigId = ImageHeaderUtil.getSignatureIdFromHeader(new FileInputStream(new File(strFilePath)));
                if ( sigId == 1 ) {
                    bPng = true;
                }
            }
        }
        catch ( Exception e) {
            e.printStackTrace();
        }
        return bPng;
    }
    
    /**
     * Deletes regular files in the share folder whose name-encoded timestamp is more than 3600
     * seconds old. Names that cannot be parsed give an age of 0 and are kept, and subfolders are
     * left alone.
     */
    public static void removeAllSharedImage(Context context){
        try{
            
            String dir = context.getPackageName()+"/keyboard/share";
            File rootFolder = new File(getShareImageRoot()+File.separator+dir);
            File[] files = rootFolder.listFiles();
            if(files!=null){
                for(File f : files){
                    if(f.exists() && !f.isDirectory() && getFileCreateTimeSecFromNow(f) > 60*60){
                        f.delete();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Age in whole seconds: a name stamped M, with the clock at M + 7,200,000 ms, gives 7200.
     * Returns 0 when there is no underscore before a dot or the text between them is not a
     * positive number.
     */
    private static long getFileCreateTimeSecFromNow(File f){
        try{
            String path = f.getAbsolutePath();
            // The search runs over the whole absolute path, so an underscore in a folder name is
            // used when the file name has none.
            int start = path.lastIndexOf('_');
            int end = path.lastIndexOf('.');
            if(start>0 && end>0 && start<end){
                start++;
                long l = Long.parseLong(path.substring(start, end));
                if(l>0){
                    long l2 = System.currentTimeMillis();
                    return (l2-l)/(1000);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /** True when the path or URI string names a .gif file. */
    public static boolean isGif(String path) {
        // Only the suffix counts, so "a.gif?x=1" returns false.
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /** True when the path names a .gif file or the MIME type is image/gif. */
    public static boolean isGif(String path, String mimeType) {
        return isGif(path) || "image/gif".equalsIgnoreCase(mimeType);
    }

    /** 1 = PNG, 2 = GIF, 3 = JPEG, 0 = other (ImageHeaderUtil). */
    public static int getSignatureIdFromHeader(java.io.InputStream in) {
        return ImageHeaderUtil.getSignatureIdFromHeader(in);
    }

    /** Copies the whole stream; both streams are closed. */
    public static void copyFile(java.io.InputStream in, java.io.OutputStream out) {
        try {
            byte[] buf = new byte[8192];
            int nbytes;
            while ((nbytes = in.read(buf)) != -1) {
                out.write(buf, 0, nbytes);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ViewUtils.closeStream(in);
            ViewUtils.closeStream(out);
        }
    }

}
