/*
 * Maps a URL or file name to a MIME type through Android's MimeTypeMap, going from its extension
 * to the registered type.
 */
package eu.europa.emsa.ims.helper;

import android.webkit.MimeTypeMap;

public class FileHelper {

    /**
     * Returns null when no extension is found or MimeTypeMap knows no type for it; a URL ending in
     * ".pdf" is looked up by "pdf".
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
