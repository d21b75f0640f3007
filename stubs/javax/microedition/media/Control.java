/* Stand-in for the phone's sound device (MMAPI): a control of a player. */
package javax.microedition.media;

public interface Control {
}
