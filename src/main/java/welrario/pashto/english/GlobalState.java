/*
 * Holds mutable static fields shared by the whole app: list references, a counter, text size and
 * current and default language tags.
 */
package welrario.pashto.english;

import java.util.ArrayList;

public class GlobalState {
    public static int adCounter = 1;
    /**
     * Neither list is initialized here, so both stay null until assigned.
     */
    public static ArrayList<HistoryItem> favoriteList;
    public static ArrayList<HistoryItem> historyList;
    public static int textSize = 18;
    public static String sourceLangTag = "en";
    public static String targetLangTag = "ps";
    public static String translatedText = "";
    public static String defaultSourceLangTag = "en";
    public static String defaultTargetLangTag = "ps";
}
