/*
 * Static helpers used by the splash screen: bounded random numbers, a stepwise sleep, loading
 * images stored with reversed bytes, wrapping text to a pixel width and drawing white text. Only
 * randomRange keeps state, a call counter mixed into its seed.
 */
package Main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class Utils {

    /**
     * Grows by 3 per randomRange call, so calls within the same millisecond still get different
     * seeds.
     */
    private static int counter = 0;

    public static int randomRange(int n1, int n2) {

        counter += 2;
        Random r = new Random(System.currentTimeMillis() + (counter << 1));
        int result = 0;

        if (n1 <= n2) {
            // For randomRange(1, 15) the span is 15, the remainder lies in -14..14, its absolute
            // value in 0..14, and adding n1 gives 1..15 inclusive; when n1 > n2 the result stays
            // 0.
            result = r.nextInt() % ((n2 + 1) - (n1));

            if (result < 0) {
                result = -result;
            }
            result += (n1);
        }
        counter++;
        return result;
    }

    public static void sleep(long ms) {
        // An interruption ends the wait early and is ignored.
        try {

            final long start = System.currentTimeMillis();

            // sleep in short steps until the requested time has passed
            while ((System.currentTimeMillis() - start) < ms) {
                // Sleeps in steps of GameConstants.sleepStep ms, so the total can overshoot ms by
                // up to one step.
                Thread.sleep(GameConstants.sleepStep);
            }
        } catch (InterruptedException e) {
        }
    }

    // image resources are stored with their bytes in reverse order
    public static Image loadImage(final String name) {

        DataInputStream istr = null;
        byte[] data;
        byte[] data2;
        Image retImage = null;

        try {

            istr = new DataInputStream(Object.class.getResourceAsStream(name));
            // The resource is reversed into data2 so the decoder gets bytes in normal order; on an
            // IOException null is returned.
            data = new byte[istr.available()];
            istr.read(data);
            data2 = new byte[data.length];

            for (int i = 0; i < data.length; i++) {
                data2[i] = data[data.length - 1 - i];
            }

            retImage = Image.createImage(new ByteArrayInputStream(data2));

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (istr != null) {
                    istr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return (retImage);
    }

    public static Vector wrapText(String text, Font font, int width, String delim) {

        Vector vect = new Vector();

        // find the best length of each line, and create a new string
        // containing the text for the first line and the remaining text,
        // which may need to be wrapped to the next line.
        int len = 1;
        // len carries the previous line's length as the starting guess for the width search, so
        // each search usually moves only a few characters.
        String remText = text;
        String currentLine;
        try {
            while (!remText.equals("")) {

                int eol;
                // A newline ends the line only if the text before it fits; a newline at index 0
                // leaves eol at 0, giving an empty line, and the newline is dropped below.
                if ((eol = remText.indexOf("\n")) > 0 && font.stringWidth(remText.substring(0, eol)) > width) {
                    eol = -1;
                }

                if (eol == -1) {
                    if (len > remText.length()) {
                        eol = remText.length();
                    } else {
                        eol = len;
                        // Steps down while the prefix is too wide, or up while one more character
                        // still fits, stopping at the end of the text.
                        int incr = (font.stringWidth(remText.substring(0, eol)) > width) ? -1 : 1;
                        if (eol < remText.length()) {
                            while ((font.stringWidth(remText.substring(0, eol)) > width) || (font.stringWidth(remText.substring(0, eol + 1)) <= width)) {
                                eol += incr;
                                if (eol == remText.length()) {
                                    break;
                                }
                            }
                        }
                    }

                    // Backs eol up to just after the last delimiter, e.g. 'hello world' cut at 9
                    // with a space delimiter becomes 'hello '; if none is found eol reaches 0 and
                    // the width cut is restored.
                    if (!delim.equals("")) {
                        int eol2 = eol;
                        if (eol < remText.length()) {
                            do {
                                if (delim.indexOf(remText.substring(eol - 1, eol)) != -1) {
                                    break;
                                }
                            } while (--eol != 0);
                        }
                        if (eol == 0) {
                            eol = eol2;
                        }
                    }
                }

                len = eol;

                currentLine = remText.substring(0, eol);
                vect.addElement(currentLine);

                if (eol == remText.length()) {
                    remText = "";
                } else {
                    remText = remText.substring(eol);

                    // Only one newline is consumed, so a blank line in the text yields an empty
                    // entry on the next pass.
                    if (remText.substring(0, 1).equals("\n")) {
                        remText = remText.substring(1);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends wrapping, and the lines collected so far are returned.
            System.out.println("getSubsection:" + e);
        }
        return (vect);
    }

    // draws the text in white
    public static void drawWhiteText(final String text, final int x, final int y, final int anchor, final Graphics g) {

        g.setColor(0xffffff);
        g.drawString(text, x, y, anchor);
    }
}
