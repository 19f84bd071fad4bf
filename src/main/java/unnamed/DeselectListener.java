/*
 * A one-method callback interface for the sticker screens.
 */
package unnamed;

/** Told when a tap outside the stickers should take the selected one out of edit mode. */
public interface DeselectListener {
    void onDeselect();
}
