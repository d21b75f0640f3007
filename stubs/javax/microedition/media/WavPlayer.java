/* Stand-in for the phone's sound device (MMAPI): a player that keeps its state and level and plays
 * in silence for the sound's length times its loop count. */
package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

final class WavPlayer implements Player, VolumeControl {
	private final long lengthMillis;
	private int state = UNREALIZED;
	private int loopCount = 1;
	private int level = 100;
	private long startedAt;
	private PlayerListener listener;

	WavPlayer(long lengthMillis) {
		this.lengthMillis = lengthMillis;
	}

	public void realize() {
		if (state < REALIZED) {
			state = REALIZED;
		}
	}

	public void prefetch() {
		if (state < PREFETCHED) {
			state = PREFETCHED;
		}
	}

	public void start() {
		if (getState() != STARTED) {
			state = STARTED;
			startedAt = System.currentTimeMillis();
			tell(PlayerListener.STARTED);
		}
	}

	public void stop() {
		if (getState() == STARTED) {
			state = PREFETCHED;
			tell(PlayerListener.STOPPED);
		}
	}

	public void setLoopCount(int count) {
		if (getState() == STARTED) {
			throw new IllegalStateException("setLoopCount on a started player");
		}
		loopCount = count;
	}

	public int getState() {
		// Playback ends only when the state is read, and the listener gets no END_OF_MEDIA event,
		// unlike MMAPI, which reports the end.
		if (state == STARTED && loopCount != -1 && System.currentTimeMillis() - startedAt >= lengthMillis * loopCount) {
			state = PREFETCHED;
		}
		return state;
	}

	public void addPlayerListener(PlayerListener playerListener) {
		// Replaces the earlier listener, unlike MMAPI, which keeps every listener added.
		listener = playerListener;
	}

	public Control getControl(String controlType) {
		if ("VolumeControl".equals(controlType) || "javax.microedition.media.control.VolumeControl".equals(controlType)) {
			return this;
		}
		return null;
	}

	public int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		return this.level;
	}

	public int getLevel() {
		return level;
	}

	private void tell(String event) {
		if (listener != null) {
			listener.playerUpdate(this, event, null);
		}
	}
}
