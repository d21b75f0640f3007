/* Stand-in for the phone's sound device (MMAPI): told of a player's events. */
package javax.microedition.media;

public interface PlayerListener {
	String STARTED = "started";
	String STOPPED = "stopped";

	void playerUpdate(Player player, String event, Object eventData);
}
