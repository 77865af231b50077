/*
 * Asks a list of ImageHeaderParser objects, in list order, for an image's type or orientation,
 * reading from a ByteBuffer, an InputStream or a rewindable file descriptor, and stops at the
 * first parser that gives a known answer. Each public method wraps its source in a callback
 * (tejSX_2 for types, BhOPd_2 for orientations) that puts the source back at its start after every
 * parser, and hands that callback to tejSX or C, which run the loop. Putting the source back is
 * what lets every parser read the same header bytes from the beginning. The InputStream variants
 * make sure the stream supports mark and set the mark once, before the loop.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class f_2 {
    /**
     * Reads an orientation through one parser; a result of -1 tells C the parser could not decide
     * and the next one is tried.
     */
    private interface BhOPd_2 {
        int f(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Reads an image type through one parser; UNKNOWN tells tejSX to try the next parser.
     */
    private interface tejSX_2 {
        ImageHeaderParser.ImageType f(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * A null buffer gives UNKNOWN without asking any parser.
     */
    @NonNull
    public static ImageHeaderParser.ImageType BhOPd(@NonNull List<ImageHeaderParser> parsers, @Nullable ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return tejSX(parsers, new tejSX_2() {
            @Override
            public ImageHeaderParser.ImageType f(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(byteBuffer);
                } finally {
                    // Rewinding in finally puts the position back to zero even when the parser
                    // throws, so the next parser sees the whole buffer.
                    byteBuffer.rewind();
                }
            }
        });
    }

    /**
     * Returns the first result that is not -1 and skips the remaining parsers; for example,
     * results -1 then 6 give 6 and a third parser is never called. An empty list, or one where
     * every parser returns -1, gives -1.
     */
    private static int C(@NonNull List<ImageHeaderParser> parsers, BhOPd_2 callback) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int result = callback.f(parsers.get(i));
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Each parser gets a new buffered stream over the descriptor, taken after rewindAndGet, so it
     * starts reading at the beginning of the file.
     */
    @RequiresApi(21)
    @NonNull
    public static ImageHeaderParser.ImageType H(@NonNull List<ImageHeaderParser> parsers, @NonNull ParcelFileDescriptorRewinder pfdRewinder, @NonNull ArrayPool byteArrayPool) throws IOException {
        return tejSX(parsers, new tejSX_2() {
            @Override
            public ImageHeaderParser.ImageType f(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(pfdRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    // The stream is closed after every parser and a failed close is swallowed, so
                    // it cannot replace the parser's result or exception.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    // Rewinding again leaves the descriptor at its start for the next parser and
                    // for whoever uses the descriptor after this call.
                    pfdRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives UNKNOWN without asking any parser.
     */
    @NonNull
    public static ImageHeaderParser.ImageType YVxN(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // reset needs mark support, so a stream without it is wrapped, and from then on the data
        // is read through the wrapper.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        final InputStream finalIs = is;
        // A single mark with a read limit of 5242880 bytes (5 MiB); every reset goes back here,
        // and under the InputStream contract reset may throw once a parser has read past that
        // limit.
        finalIs.mark(5242880);
        return tejSX(parsers, new tejSX_2() {
            @Override
            public ImageHeaderParser.ImageType f(ImageHeaderParser parser) throws IOException {
                try {
                    ImageHeaderParser.ImageType type = parser.getType(finalIs);
                    return type;
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * The orientation counterpart of H, with the same fresh stream, close and rewind for each
     * parser; it returns -1 when no parser knows.
     */
    @RequiresApi(21)
    public static int f(@NonNull List<ImageHeaderParser> parsers, @NonNull ParcelFileDescriptorRewinder pfdRewinder, @NonNull ArrayPool byteArrayPool) throws IOException {
        return C(parsers, new BhOPd_2() {
            @Override
            public int f(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(pfdRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    int orientation = parser.getOrientation(is, byteArrayPool);
                    return orientation;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    pfdRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives -1 without asking any parser; otherwise the stream is marked and reset
     * around each parser, as in YVxN.
     */
    public static int iYdo(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        final InputStream finalIs = is;
        finalIs.mark(5242880);
        return C(parsers, new BhOPd_2() {
            @Override
            public int f(ImageHeaderParser parser) throws IOException {
                try {
                    int orientation = parser.getOrientation(finalIs, byteArrayPool);
                    return orientation;
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * Works like C but uses UNKNOWN as the sentinel: the first other type is returned, and an
     * empty list gives UNKNOWN.
     */
    @NonNull
    private static ImageHeaderParser.ImageType tejSX(@NonNull List<ImageHeaderParser> parsers, tejSX_2 parserCallback) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = parserCallback.f(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
