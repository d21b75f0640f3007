/*
 * Wraps one media Player built from a WAV resource, together with its volume control. The
 * constructor realizes and prefetches the player, play starts it, playOnce sets the volume and
 * starts a single pass, and muteAndStop sets the level to 0 and stops. GameScreen.update calls
 * playOnce.
 */
package Main;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
	private Player player;
	private VolumeControl volumeControl;

	public SoundPlayer(final String file) {
		final InputStream in = this.getClass().getResourceAsStream(file);
		if(in == null) {
			System.out.println("Error happens: InputStream not found " + file);
		}
		try {
			this.player = Manager.createPlayer(in, "audio/x-wav");
			this.player.realize();
			this.player.addPlayerListener(this);
			this.player.prefetch();
			// This loop count applies only until playOnce sets it to 1 before starting.
			this.player.setLoopCount(9999);
			this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void play() {
		try {
			this.player.start();
		} catch(MediaException e) {
			e.printStackTrace();
		}
	}

	public final void muteAndStop(final int volumeLevel) {
		System.out.println("a");
		this.volumeControl.setLevel(0);
		try {
			if(this.volumeControl.getLevel() == 0) {
				this.player.stop();
			} else if(this.volumeControl.getLevel() != 0 && this.player.getState() != Player.STARTED) {
				this.play();
			}
		} catch(Exception ex) {}
	}

	public final void playOnce(final int volumeLevel) {
		// VolumeControl levels run from 0 to 100; GameScreen passes 100 * currentStep /
		// totalSteps, so step 0 gives level 0 and no sound is started.
		this.volumeControl.setLevel(volumeLevel);
		// The loop count is set and start is called only on a player that is not already playing
		// and is not muted.
		if(this.volumeControl.getLevel() != 0 && this.player.getState() != Player.STARTED) {
			this.player.setLoopCount(1);
			this.play();
		}
	}

	/**
	 * Player events are received but ignored.
	 */
	public final void playerUpdate(final Player player, final String s, final Object o) {
	}
}
