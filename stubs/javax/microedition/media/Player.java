/* Stand-in for the phone's sound device (MMAPI): the members of a player that the game calls. */
package javax.microedition.media;

public interface Player extends Controllable {
	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;

	void realize() throws MediaException;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void setLoopCount(int count);

	int getState();

	void addPlayerListener(PlayerListener playerListener);
}
