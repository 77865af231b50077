/*
 * Wraps any non-null object as a Glide Key, with equality and hashing delegated to the object and
 * the disk cache digest fed the object's toString() bytes in Key.CHARSET.
 */
package cache.key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import java.util.Objects;

public final class ObjectKey implements Key {
    private final Object object;
    public ObjectKey(@NonNull Object object) { this.object = Objects.requireNonNull(object); }
    @Override public boolean equals(Object other) { return other instanceof ObjectKey ? object.equals(((ObjectKey) other).object) : false; }
    @Override public int hashCode() { return object.hashCode(); }
    /**
     * Two objects whose toString() output matches give the same disk digest even when equals()
     * says they differ.
     */
    @Override public void updateDiskCacheKey(@NonNull MessageDigest md) {
        md.update(object.toString().getBytes(Key.CHARSET));
    }
    @Override public String toString() { return "ObjectKey{object=" + object + "}"; }
}
