/*
 * Maps a CJK code point to a stroke count read once, at class load, from config/ChineseStroke.csv.
 */
package app.talrotia.widget;

import java.util.Properties;
import java.util.Scanner;

public abstract class StrokeCounter {
    private static Properties strokeTable = new Properties();

    static {
        // One line per character, starting at code point U+4E00
        int i = 19968;
        Scanner scanner = new Scanner(StrokeCounter.class.getClassLoader().getResourceAsStream("config/ChineseStroke.csv"));
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // Keys are decimal code point strings, so line k serves stroke(19968 + k).
            strokeTable.setProperty(i + "", line);
            i++;
        }
    }

    public static int stroke(int chr) {
        String s = strokeTable.getProperty(chr + "");
        // Code points outside the table give -1; a non-numeric line throws NumberFormatException.
        if (s == null) {
            s = "-1";
        }
        return Integer.valueOf(s).intValue();
    }
}
