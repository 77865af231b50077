/*
 * A singleton Glide Key that writes nothing into the disk cache digest, so a load signed with it
 * keeps the cache key it would have without one.
 */
package cache.key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    private static final EmptySignature instance = new EmptySignature();
    private EmptySignature() {}
    @NonNull public static EmptySignature getInstance() { return instance; }
    @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) { }
    @Override public String toString() { return "EmptySignature"; }
}
