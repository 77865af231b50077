/*
 * Callback for page events: one gets a selected position, the other the current page.
 */
package callbacks;

public interface PageCallback {
    void onPageSelected(int position);

    void onPageChanged(int currentPage);
}
