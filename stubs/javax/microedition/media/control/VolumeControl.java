/* Stand-in for the phone's sound device (MMAPI): a player's volume, 0 to 100. */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {
	/**
	 * MMAPI also has setMute and isMuted; this stub does not.
	 */
	int setLevel(int level);

	int getLevel();
}
