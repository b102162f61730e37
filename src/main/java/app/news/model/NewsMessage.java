package app.news.model;

/**
 * One message of the notification centre's news list: its date ("yyyy-MM-dd HH:mm..."), the
 * type that decides where a tap leads, the text in the current language and, for news pushes,
 * the article's refid and language.
 */
public class NewsMessage {

    private String date;
    private String typeId;
    private String msg;
    private String refid;
    private String lang;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
