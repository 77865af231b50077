package listener;

/**
 * A tapped row of a list: its position and its item.
 */
public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}
