package app.quote;

/**
 * One entry of the index list that the server's index json gives per language and market
 * ("local", "china", "global"): the index code with its short and long display names.
 */
public class IndexItem {

    private String code;
    private String name;
    private String longName;
    private String header;
    private String hasDetail;
    private String realtime;

    public IndexItem(String code, String name, String longName, String header, String hasDetail, String realtime) {
        this.code = code;
        this.name = name;
        this.longName = longName;
        this.header = header;
        this.hasDetail = hasDetail;
        this.realtime = realtime;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLongName() {
        return longName;
    }
}
