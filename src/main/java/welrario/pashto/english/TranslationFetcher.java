/*
 * Translates one text by querying translation endpoints in turn and leaves the result in the
 * static GlobalState.translatedText. The constructor does all the work on the calling thread, and
 * callers read that field afterwards. The chain runs from the constructor through fetchGtx and
 * fetchDictionary to fetchMyMemory, and each step moves on when its request throws, its first
 * reply line is too short, or parsing leaves no text. The first three steps share the same parsing
 * code, which recognises nested-array and sentences/dict JSON shapes by substring. The last step
 * reads MyMemory's JSON and ends the chain with an empty string on failure.
 */
package welrario.pashto.english;

import util.StringHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationFetcher {
    /**
     * Raw first line of the most recent reply. The fallbacks reset it to "", and fetchDictionary's
     * catch reparses it as an array.
     */
    String lastResponse;

    // Each endpoint falls back to the next one when it yields no text.
    public TranslationFetcher(String inputResult, String language1, String language2) {
        // Cleared up front; whichever step ends the chain overwrites the field.
        GlobalState.translatedText = "";
        // Language codes and text are joined into the query exactly as given, and the dt flags and
        // dj=1 add parameters that the shorter fetchGtx query leaves out.
        String url = "https://translate.googleapis.com/translate_a/single?client=gtx&dt=t&dt=bd&dj=1&dt=ex&dt=ld&dt=md&dt=qca&dt=rw&dt=rm&dt=ss&dt=at&sl=" + language1 + "&tl=" + language2 + "&q=" + inputResult;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            HttpParams myHttpParams = client.getParams();
            // Both timeouts are in milliseconds, 10 s each for connecting and for waiting on data.
            myHttpParams.setParameter("http.connection.timeout", Integer.valueOf(10000));
            myHttpParams.setParameter("http.socket.timeout", Integer.valueOf(10000));
            myHttpParams.setParameter("http.protocol.content-charset", "UTF-8");
            HttpProtocolParams.setUserAgent(myHttpParams, "AndroidTranslate/2.5.3 2.5.3 (gzip)");
            // Only the first line of the body is read, so a reply spread over several lines is
            // parsed from its first line alone; 8 is the reader's buffer size in chars.
            String responseLine = new BufferedReader(new InputStreamReader(client.execute(post).getEntity().getContent(), StandardCharsets.UTF_8), 8).readLine();
            this.lastResponse = responseLine;
            // A line of four characters or fewer, such as "[]" or "null", counts as no answer.
            if (responseLine == null || responseLine.length() <= 4) {
                GlobalState.translatedText = fetchGtx(inputResult, language1, language2);
            } else {
                // The five-bracket test must come before the three-bracket one, since any line
                // with five brackets also contains three; only this shape gets a trailing newline.
                if (this.lastResponse.contains("[[[[[\"")) {
                    JSONArray jArray = (JSONArray) new JSONArray(this.lastResponse).get(0);
                    StringBuilder myArrayText = new StringBuilder();
                    for (int x = 0; x < jArray.length(); x++) {
                        JSONArray array = (JSONArray) jArray.get(x);
                        myArrayText.append(array.get(0).toString());
                    }
                    GlobalState.translatedText = myArrayText + "\n";
                } else if (this.lastResponse.contains("[[[\"")) {
                    // Element 0 of the top array lists segments, and element 0 of each segment is
                    // its translated piece. For example, [[["Hola ","Hello "],["mundo","world"]]]
                    // gives "Hola mundo".
                    JSONArray jArray2 = (JSONArray) new JSONArray(this.lastResponse).get(0);
                    StringBuilder myArrayText2 = new StringBuilder();
                    for (int x2 = 0; x2 < jArray2.length(); x2++) {
                        JSONArray array2 = (JSONArray) jArray2.get(x2);
                        myArrayText2.append(array2.get(0).toString());
                    }
                    GlobalState.translatedText = myArrayText2.toString();
                } else if (this.lastResponse.contains("\"trans\"")) {
                    // Object form: the "trans" values of the sentences are concatenated.
                    // getJSONArray throws when a key is missing, and the catch below then moves to
                    // fetchGtx.
                    JSONObject jsonObject = new JSONObject(this.lastResponse);
                    GlobalState.translatedText = "";
                    if (jsonObject.getJSONArray("sentences") != null) {
                        StringBuilder translation = new StringBuilder(GlobalState.translatedText);
                        for (int x3 = 0; x3 < jsonObject.getJSONArray("sentences").length(); x3++) {
                            if (jsonObject.getJSONArray("sentences").getJSONObject(x3).has("trans")) {
                                translation.append(jsonObject.getJSONArray("sentences").getJSONObject(x3).getString("trans"));
                            }
                        }
                        GlobalState.translatedText = translation.toString();
                    }
                    // Dictionary terms follow after a blank line, one per line.
                    if (jsonObject.has("dict")) {
                        GlobalState.translatedText += "\n\n";
                        for (int x4 = 0; x4 < jsonObject.getJSONArray("dict").length(); x4++) {
                            if (jsonObject.getJSONArray("dict").getJSONObject(x4).getJSONArray("terms") != null) {
                                StringBuilder withTerms = new StringBuilder(GlobalState.translatedText);
                                for (int y = 0; y < jsonObject.getJSONArray("dict").getJSONObject(x4).getJSONArray("terms").length(); y++) {
                                    String s = jsonObject.getJSONArray("dict").getJSONObject(x4).getJSONArray("terms").getString(y);
                                    // A term is skipped when the text so far already contains it
                                    // as a case-insensitive substring. For example, after
                                    // "greeting" has been added, "greet" is skipped, while "hi"
                                    // after "hello" is added.
                                    if (!withTerms.toString().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()))) {
                                        withTerms.append(s);
                                        withTerms.append("\n");
                                    }
                                }
                                GlobalState.translatedText = withTerms.toString();
                            }
                        }
                    }
                }
                // A recognised shape with no text, or an unrecognised shape that left the field as
                // cleared above, also falls back to fetchGtx.
                if (GlobalState.translatedText.length() == 0) {
                    GlobalState.translatedText = fetchGtx(inputResult, language1, language2);
                }
            }
        } catch (Exception e) {
            // Any exception, from the network or from JSON parsing, leads to the same fallback.
            GlobalState.translatedText = fetchGtx(inputResult, language1, language2);
            e.printStackTrace();
        }
    }

    /**
     * Second step: it clears the shared state, sends a shorter query and parses the reply the same
     * way as the constructor, falling back to fetchDictionary in the same cases. The returned
     * value is also already stored in GlobalState.translatedText.
     */
    private String fetchGtx(String inputResult, String language1, String language2) {
        GlobalState.translatedText = "";
        this.lastResponse = "";
        try {
            // Only source, target and text are sent, without the dt and dj parameters.
            String url = "https://translate.googleapis.com/translate_a/single?client=gtx&sl=" + language1 + "&tl=" + language2 + "&q=" + inputResult;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            HttpParams myHttpParams = client.getParams();
            myHttpParams.setParameter("http.connection.timeout", Integer.valueOf(10000));
            myHttpParams.setParameter("http.socket.timeout", Integer.valueOf(10000));
            myHttpParams.setParameter("http.protocol.content-charset", "UTF-8");
            HttpProtocolParams.setUserAgent(myHttpParams, "AndroidTranslate/2.5.3 2.5.3 (gzip)");
            String responseLine = new BufferedReader(new InputStreamReader(client.execute(post).getEntity().getContent(), StandardCharsets.UTF_8), 8).readLine();
            this.lastResponse = responseLine;
            if (responseLine == null || responseLine.length() <= 4) {
                GlobalState.translatedText = fetchDictionary(inputResult, language1, language2);
            } else {
                if (this.lastResponse.contains("[[[[[\"")) {
                    JSONArray jArray = (JSONArray) new JSONArray(this.lastResponse).get(0);
                    StringBuilder myArrayText = new StringBuilder();
                    for (int x = 0; x < jArray.length(); x++) {
                        JSONArray array = (JSONArray) jArray.get(x);
                        myArrayText.append(array.get(0).toString());
                    }
                    // As in the constructor, only the five-bracket shape ends with a newline.
                    GlobalState.translatedText = myArrayText + "\n";
                } else if (this.lastResponse.contains("[[[\"")) {
                    JSONArray jArray2 = (JSONArray) new JSONArray(this.lastResponse).get(0);
                    StringBuilder myArrayText2 = new StringBuilder();
                    for (int x2 = 0; x2 < jArray2.length(); x2++) {
                        JSONArray array2 = (JSONArray) jArray2.get(x2);
                        myArrayText2.append(array2.get(0).toString());
                    }
                    GlobalState.translatedText = myArrayText2.toString();
                } else if (this.lastResponse.contains("\"trans\"")) {
                    JSONObject jsonObject = new JSONObject(this.lastResponse);
                    GlobalState.translatedText = "";
                    if (jsonObject.getJSONArray("sentences") != null) {
                        StringBuilder translation = new StringBuilder(GlobalState.translatedText);
                        for (int x3 = 0; x3 < jsonObject.getJSONArray("sentences").length(); x3++) {
                            if (jsonObject.getJSONArray("sentences").getJSONObject(x3).has("trans")) {
                                translation.append(jsonObject.getJSONArray("sentences").getJSONObject(x3).getString("trans"));
                            }
                        }
                        GlobalState.translatedText = translation.toString();
                    }
                    if (jsonObject.has("dict")) {
                        GlobalState.translatedText += "\n\n";
                        for (int x4 = 0; x4 < jsonObject.getJSONArray("dict").length(); x4++) {
                            if (jsonObject.getJSONArray("dict").getJSONObject(x4).getJSONArray("terms") != null) {
                                StringBuilder withTerms = new StringBuilder(GlobalState.translatedText);
                                for (int y = 0; y < jsonObject.getJSONArray("dict").getJSONObject(x4).getJSONArray("terms").length(); y++) {
                                    String s = jsonObject.getJSONArray("dict").getJSONObject(x4).getJSONArray("terms").getString(y);
                                    if (!withTerms.toString().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()))) {
                                        withTerms.append(s);
                                        withTerms.append("\n");
                                    }
                                }
                                GlobalState.translatedText = withTerms.toString();
                            }
                        }
                    }
                }
                // An unrecognised shape leaves the field empty from the reset at the top, so it
                // falls back too.
                if (GlobalState.translatedText.length() == 0) {
                    GlobalState.translatedText = fetchDictionary(inputResult, language1, language2);
                }
            }
        } catch (Exception e) {
            GlobalState.translatedText = fetchDictionary(inputResult, language1, language2);
            e.printStackTrace();
        }
        return GlobalState.translatedText;
    }

    /**
     * Third step: the reply is parsed straight as the sentences/dict object, and fetchMyMemory
     * follows when no text results.
     */
    private String fetchDictionary(String inputResult, String language1, String language2) {
        GlobalState.translatedText = "";
        this.lastResponse = "";
        try {
            // ie and oe declare UTF-8 for the text sent and the text returned.
            String url = "https://clients5.google.com/translate_a/t?client=dict-chrome-ex&sl=" + language1 + "&tl=" + language2 + "&ie=UTF-8&oe=UTF-8&q=" + inputResult;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            HttpParams myHttpParams = client.getParams();
            myHttpParams.setParameter("http.connection.timeout", Integer.valueOf(10000));
            myHttpParams.setParameter("http.socket.timeout", Integer.valueOf(10000));
            myHttpParams.setParameter("http.protocol.content-charset", "UTF-8");
            HttpProtocolParams.setUserAgent(myHttpParams, "AndroidTranslate/2.5.3 2.5.3 (gzip)");
            this.lastResponse = new BufferedReader(new InputStreamReader(client.execute(post).getEntity().getContent(), StandardCharsets.UTF_8), 8).readLine();
            // A null or empty line skips parsing and reaches the empty check below with the field
            // still cleared.
            if (this.lastResponse != null && this.lastResponse.length() > 0) {
                JSONObject jsonObject = new JSONObject(this.lastResponse);
                GlobalState.translatedText = "";
                if (jsonObject.getJSONArray("sentences") != null) {
                    StringBuilder translation = new StringBuilder(GlobalState.translatedText);
                    for (int x = 0; x < jsonObject.getJSONArray("sentences").length(); x++) {
                        if (jsonObject.getJSONArray("sentences").getJSONObject(x).has("trans")) {
                            translation.append(jsonObject.getJSONArray("sentences").getJSONObject(x).getString("trans"));
                        }
                    }
                    GlobalState.translatedText = translation.toString();
                }
                // The dictionary terms merge the same way as in the earlier steps, skipping any
                // term already contained case-insensitively.
                if (jsonObject.has("dict")) {
                    GlobalState.translatedText += "\n\n";
                    for (int x2 = 0; x2 < jsonObject.getJSONArray("dict").length(); x2++) {
                        if (jsonObject.getJSONArray("dict").getJSONObject(x2).getJSONArray("terms") != null) {
                            StringBuilder withTerms = new StringBuilder(GlobalState.translatedText);
                            for (int y = 0; y < jsonObject.getJSONArray("dict").getJSONObject(x2).getJSONArray("terms").length(); y++) {
                                String s = jsonObject.getJSONArray("dict").getJSONObject(x2).getJSONArray("terms").getString(y);
                                if (!withTerms.toString().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()))) {
                                    withTerms.append(s);
                                    withTerms.append("\n");
                                }
                            }
                            GlobalState.translatedText = withTerms.toString();
                        }
                    }
                }
            }
            // Catches a null reply and an object that yielded no text.
            if (GlobalState.translatedText.length() == 0) {
                GlobalState.translatedText = fetchMyMemory(inputResult, language1, language2);
            }
        } catch (Exception e) {
            // Without reply text the chain goes straight to fetchMyMemory. With reply text, the
            // line is reparsed as an array whose first element is the translation; for example,
            // ["Hola","es"] gives "Hola".
            if (this.lastResponse == null || this.lastResponse.length() <= 0) {
                GlobalState.translatedText = fetchMyMemory(inputResult, language1, language2);
                e.printStackTrace();
            } else {
                try {
                    GlobalState.translatedText = new JSONArray(this.lastResponse).getString(0);
                    if (GlobalState.translatedText.length() == 0) {
                        GlobalState.translatedText = fetchMyMemory(inputResult, language1, language2);
                    }
                } catch (JSONException e2) {
                    // When the line is not a JSON array either, fetchMyMemory ends the chain.
                    GlobalState.translatedText = fetchMyMemory(inputResult, language1, language2);
                    e2.printStackTrace();
                }
            }
        }
        return GlobalState.translatedText;
    }

    /**
     * Last step, sent as a GET. Only status 200 is parsed, and any other status or any exception
     * leaves an empty string, which is then the final result of the whole chain.
     */
    private String fetchMyMemory(String inputResult, String language1, String language2) {
        try {
            // Each code passes through StringHelper.beforeSeparator with "_", the two results are
            // joined by "|", and the pair is URL-encoded, so "|" is sent as %7C; the text is
            // appended as given.
            String url = "https://mymemory.translated.net/api/get?q=" + inputResult + "&langpair=" + URLEncoder.encode(StringHelper.beforeSeparator(language1, "_") + "|" + StringHelper.beforeSeparator(language2, "_"), "UTF-8");
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == 200) {
                // Takes responseData.translatedText; a reply missing either key throws and is
                // caught below.
                GlobalState.translatedText = new JSONObject(EntityUtils.toString(response.getEntity())).getJSONObject("responseData").getString("translatedText");
            } else {
                GlobalState.translatedText = "";
            }
        } catch (Exception e) {
            GlobalState.translatedText = "";
            e.printStackTrace();
        }
        return GlobalState.translatedText;
    }
}
