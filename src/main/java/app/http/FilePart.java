package app.http;

import com.squareup.okhttp.MediaType;

import java.io.File;

/**
 * A file to upload and its media type (application/octet-stream when none is given).
 */
public class FilePart {
    private static final MediaType DEFAULT_TYPE = MediaType.parse("application/octet-stream");

    private final File file;
    private final MediaType mediaType;

    public FilePart(File file, MediaType mediaType) {
        this.file = file;
        this.mediaType = mediaType == null ? DEFAULT_TYPE : mediaType;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return file.getName();
    }

    public MediaType getMediaType() {
        return mediaType;
    }
}
