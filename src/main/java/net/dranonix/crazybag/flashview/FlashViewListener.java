package net.dranonix.crazybag.flashview;

/**
 * Receives the zero-based index of the tapped page.
 */
public interface FlashViewListener {
	void onClick(int position);
}
