/*
 * Feeds TranslationFetcher scripted replies from a local TranslationServer, keyed by request path,
 * and reads its result from GlobalState.translatedText once the constructor returns. The tests
 * cover both reply shapes of the first service, falling through to the second and third services
 * on short or failed replies, the empty result when all three fail, and a target tag with a
 * region.
 */
package welrario.pashto.english;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.TranslationServer;

@RunWith(AppTestRunner.class)
public class TranslationFetcherTest {
    /**
     * Request paths of the three services, in the order the fetcher falls through them.
     */
    private static final String GTX = "/translate_a/single";
    private static final String DICTIONARY = "/translate_a/t";
    private static final String MY_MEMORY = "/api/get";

    private TranslationServer server;

    @Before
    public void startServices() throws Exception {
        this.server = TranslationServer.start();
    }

    @After
    public void stopServices() {
        this.server.stop();
    }

    private String fetch(String text, String targetTag) {
        // The text arrives already URL-encoded, as MainActivity passes it, so "big%20house" stands
        // for two words.
        new TranslationFetcher(text, "en", targetTag);
        return GlobalState.translatedText;
    }

    @Test
    public void theObjectFormJoinsSentencesAndAddsOnlyNewDictTerms() {
        this.server.answer(GTX, 200, "{\"sentences\":[{\"trans\":\"لوی \"},{\"trans\":\"کور\"}],"
                + "\"dict\":[{\"terms\":[\"کور\",\"ماڼۍ\"]}]}");
        // The sentences join into the first line; a dict term already in that line is skipped, so
        // only the other term follows a blank line, ending in a newline.
        assertEquals("لوی کور\n\nماڼۍ\n", fetch("big%20house", "ps"));
    }

    @Test
    public void theNestedArrayFormJoinsItsFirstCells() {
        this.server.answer(GTX, 200, "[[[\"لوی \",\"big \",null,null,1],[\"کور\",\"house\",null,null,1]],null,\"en\"]");
        assertEquals("لوی کور", fetch("big%20house", "ps"));
    }

    @Test
    public void anAnswerOfFourCharactersOrLessFallsBackToTheNextService() {
        // "[]" has two characters, four or fewer, so the answer comes from the dictionary path.
        this.server.answer(GTX, 200, "[]");
        this.server.answer(DICTIONARY, 200, "{\"sentences\":[{\"trans\":\"ماڼۍ\"}]}");
        assertEquals("ماڼۍ", fetch("house", "ps"));
    }

    @Test
    public void errorsFallDownTheChainToMyMemory() {
        assertEquals("اوبه", fetch("water", "ps"));
        this.server.answer(GTX, 500, "Server Error");
        this.server.answer(DICTIONARY, 500, "Server Error");
        assertEquals("کتاب", fetch("book", "ps"));

        this.server.answer(MY_MEMORY, 500, "Server Error");
        // With all three services failing, the result is the empty string.
        assertEquals("", fetch("book", "ps"));
    }

    @Test
    public void myMemoryGetsTheLanguageOfARegionTag() {
        this.server.answer(GTX, 500, "Server Error");
        this.server.answer(DICTIONARY, 500, "Server Error");
        // A target tag with a region, ps_AF, must still get a translation from MyMemory once the
        // other two services fail.
        assertEquals("اوبه", fetch("water", "ps_AF"));
    }
}
