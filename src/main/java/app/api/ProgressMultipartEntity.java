/*
 * Wraps a multipart form entity so that writing it out reports upload progress. Each added part
 * refreshes the stored total length. writeTo then sends the body through an inner stream that
 * counts bytes and passes the running count and that total to the listener after every write. Set
 * progressListener before writeTo runs, because the stream takes the listener at that moment.
 */
package app.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

import app.util.ProgressListener;

public class ProgressMultipartEntity extends MultipartEntity {
    /**
     * Read once per writeTo call; when it is null, the body is written with no progress calls.
     */
    public ProgressListener progressListener;
    public long contentLength = 0;

    public ProgressMultipartEntity(HttpMultipartMode httpMultipartMode) {
        super(httpMultipartMode);
    }

    @Override
    public void addPart(FormBodyPart bodyPart) {
        super.addPart(bodyPart);
        // Recomputed after each part so the total seen during writeTo covers every part added so
        // far.
        contentLength = getContentLength();
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(new ProgressOutputStream(outputStream, progressListener));
    }

    @Override
    public void addPart(String name, ContentBody contentBody) {
        super.addPart(name, contentBody);
        contentLength = getContentLength();
    }

    public class ProgressOutputStream extends FilterOutputStream {
        public ProgressListener listener;
        public long bytesWritten;

        public ProgressOutputStream(OutputStream outputStream, ProgressListener listener) {
            super(outputStream);
            this.listener = listener;
            this.bytesWritten = 0;
        }

        /**
         * Sends the whole block to the underlying stream in one call, so a 4096-byte block of a
         * 10000-byte entity gives one report of (4096, 10000) instead of one report per byte.
         */
        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            bytesWritten += length;
            if (listener != null) {
                listener.onProgress(bytesWritten, contentLength);
            }
        }

        @Override
        public void write(int i) throws IOException {
            out.write(i);
            bytesWritten += 1;
            if (listener != null) {
                listener.onProgress(bytesWritten, contentLength);
            }
        }
    }
}
