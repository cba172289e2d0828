/*
 * Reads up to eight bytes once from the stream's current position and tries the signature checks
 * in order. A read failure is logged and, like no match, gives 0.
 */
package utils;

import java.io.InputStream;

/**
 * Tells an image file's type from its first bytes: 1 = PNG, 2 = GIF, 3 = JPEG, 0 = other.
 */
public class ImageHeaderUtil {
    public static int getSignatureIdFromHeader(InputStream in) {
        byte[] header = new byte[8];
        try {
            // Each check needs enough bytes read for its own signature: 8, then 6, then 3.
            int read = in.read(header);
            if (read >= 8 && (header[0] & 0xFF) == 0x89 && header[1] == 'P' && header[2] == 'N' && header[3] == 'G') {
                return 1;
            }
            if (read >= 6 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8') {
                return 2;
            }
            if (read >= 3 && (header[0] & 0xFF) == 0xFF && (header[1] & 0xFF) == 0xD8 && (header[2] & 0xFF) == 0xFF) {
                return 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
