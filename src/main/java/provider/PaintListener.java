package provider;

/**
 * Marker of a service contract kept in the route table (app.router.Router): every provider
 * interface extends it, and the table maps each interface to its implementation.
 */
public interface PaintListener {
}
