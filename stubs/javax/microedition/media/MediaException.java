/* Stand-in for the phone's sound device (MMAPI): a player that cannot do what it is asked. */
package javax.microedition.media;

public class MediaException extends Exception {
	/**
	 * MMAPI also has a constructor that takes no reason.
	 */
	public MediaException(String reason) {
		super(reason);
	}
}
