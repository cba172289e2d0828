/*
 * Decodes a File into a FileFetcher over that same file, ignoring the requested size and options,
 * and accepts every file it is offered.
 */
package app.file;

import androidx.annotation.NonNull;

import java.io.File;

import w.i_2;
import w.k_2;

import z.v_2;

public class FileDecoder implements k_2<File, File> {

    @Override
    public v_2<File> decode(@NonNull File source, int width, int height, @NonNull i_2 options) {
        return new FileFetcher(source);
    }

    @Override
    public boolean handles(@NonNull File source, @NonNull i_2 options) {
        return true;
    }
}
