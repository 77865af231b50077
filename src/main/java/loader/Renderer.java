package loader;

/**
 * Glide model for an asset whose path AssetCipher maps to an encrypted file: ImageLoader loads it
 * through the loader the app's Glide module registers for this class. Two models are the same
 * image when their paths are equal.
 */
public class Renderer {
    public final String path;

    public Renderer(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Renderer)) {
            return false;
        }
        Renderer other = (Renderer) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
