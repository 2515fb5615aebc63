/*
 * Turns a local path, either a content URI string or a filesystem path, into an OkHttp multipart
 * file part. The constructor classifies the path once and keeps a parsed Uri or a File. getType
 * takes the subtype from the URI's MIME lookup or from the file's contents. buildPart combines it
 * with an "image/" media type, a name from the path's MD5 hex and a body that streams the source.
 */
package okhttp3;

import android.net.Uri;
import android.text.TextUtils;

import com.app.kotlin.CharsUtilKt;
import com.app.lib.log.LogUtils;
import com.app.tool.Tools;
import com.app.tool.UriUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class MultipartUriBody {

    /**
     * Decides which of uri or file the constructor set; the other stays null.
     */
    private boolean isUri;
    private String localPath;
    private Uri uri;
    private File file;

    public MultipartUriBody(String localPath) {
        this.localPath = localPath;
        isUri = UriUtils.isUriContent(localPath);
        if (isUri) {
            uri = Uri.parse(localPath);
        } else {
            file = new File(localPath);
        }
    }

    public static RequestBody create(final Uri uri, final MediaType contentType) {
        if (uri == null) {
            return null;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Queried from the URI on every call rather than cached.
                long lenght = UriUtils.getUriLenght(uri);
                return lenght;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    LogUtils.v("okhttp", "提交uri file RequestBody uri:" + uri.getPath());
                    // A new stream is opened on each writeTo, so a repeated write rereads the URI;
                    // finally closes it even when writing throws.
                    source = Okio.source(UriUtils.openInputStream(uri));
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }

    public static RequestBody buildTextBody(Object value) {
        return RequestBody.create(String.valueOf(value), MediaType.parse("text/plain"));
    }

    public static MultipartBody.Part buildPart(String localPath, String key) {
        // Remote URLs are not uploaded as file parts
        if (TextUtils.isEmpty(localPath) || localPath.startsWith("http")) {
            // Null tells callers there is no part to add, for empty paths as well as remote ones.
            return null;
        }
        MultipartUriBody body = new MultipartUriBody(localPath);
        return body.buildPart(key);
    }

    public MediaType getMediaType() {
        return MediaType.parse("image/" + getType());
    }

    public String getType() {
        if (isUri) {
            return UriUtils.getUriMimeType(uri);
        } else {
            String type = Tools.ImageType.readType(file);
            if (type == null) {
                // Fallback when the contents are not read as an image type; a null here becomes
                // "jpeg" in buildPart.
                type = Tools.FileType.getFileType(file);
            }
            return type;

        }
    }

    public MultipartBody.Part buildPart(String key) {
        String type = getType();
        if (type == null)
            type = "jpeg";
        // A PNG file gives "<md5 of path>.png", so one path always gets the same name.
        String fileName = Tools.Strings.join(new String[]{CharsUtilKt.md5Hex(localPath), ".", type});
        MediaType mediaType = MediaType.parse("image/" + type);
        if (isUri) {
            return MultipartBody.Part.createFormData(key, fileName, create(uri, mediaType));
        } else {
            return MultipartBody.Part.createFormData(key, fileName, RequestBody.create(file, mediaType));
        }
    }
}
