/* Stand-in for the phone's sound device (MMAPI): an object that hands out its controls by name. */
package javax.microedition.media;

public interface Controllable {
	/**
	 * MMAPI also declares getControls(); this stub does not.
	 */
	Control getControl(String controlType);
}
