/*
 * Holds one row of the translations store as strings: id, the two texts, their language tags and
 * the fav flag. Each field has a getter and a setter with no checks, so a field stays null until
 * it is set.
 */
package welrario.pashto.english;

public class HistoryItem {
    /**
     * The row id is kept as text, so it must be parsed to an int before it is passed to
     * DatabaseHelper.deleteById.
     */
    private String id;
    private String strLang1;
    private String strLang2;
    private String tagLang1;
    private String tagLang2;
    private String fav;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStrLang1() {
        return this.strLang1;
    }

    public void setStrLang1(String strLang1) {
        this.strLang1 = strLang1;
    }

    public String getStrLang2() {
        return this.strLang2;
    }

    public void setStrLang2(String strLang2) {
        this.strLang2 = strLang2;
    }

    public String getTagLang1() {
        return this.tagLang1;
    }

    public void setTagLang1(String tagLang1) {
        this.tagLang1 = tagLang1;
    }

    public String getTagLang2() {
        return this.tagLang2;
    }

    public void setTagLang2(String tagLang2) {
        this.tagLang2 = tagLang2;
    }

    public String getFav() {
        return this.fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }
}
