/*
 * Holds a news list response parsed by Gson: a message, a success flag kept as text, and a list of
 * rows whose fields map to the JSON keys named in each annotation. isRowDataValid decides whether
 * the rows are worth showing. An absent or empty list fails, two or more rows pass without being
 * inspected, and a single row passes only if at least one of its fields is non-null. The static
 * read helpers on the row let that check reach the private fields, while the public getters expose
 * the values callers display.
 */
package app.news2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsResponse {
    @SerializedName("msg")
    @Expose
    private String msg;

    /**
     * The success flag arrives as a string rather than a boolean, and Gson leaves it null when the
     * key is absent.
     */
    @SerializedName("succeed")
    @Expose
    private String succeed;

    /**
     * This stays null when the JSON has no rows key, and isRowDataValid treats that the same as an
     * empty list.
     */
    @SerializedName("rows")
    @Expose
    private List<NewsRow> rows = null;

    public List<NewsRow> getRows() {
        return rows;
    }

    public String getSucceed() {
        return succeed;
    }

    /**
     * Example: three rows give true even if every row is blank. One row with only topic set gives
     * true. One row with every field null gives false.
     */
    public boolean isRowDataValid() {
        final List<NewsRow> rows = this.getRows();
        // The null test must come first, or size() on an absent list would throw.
        if (rows == null || this.getRows().size() == 0) return false;
        if (this.getRows().size() == 1) {
            final NewsRow row = this.getRows().get(0);
            // A single row only counts when at least one of its fields was filled in
            return (
                NewsRow.readHeadline(row) != null || NewsRow.readTopic(row) != null ||
                    NewsRow.readBreakingNews(row) != null || NewsRow.readPackageCode(row) != null ||
                    NewsRow.readNewsId(row) != null || NewsRow.readRefId(row) != null ||
                    NewsRow.readNewsDate(row) != null || NewsRow.readContentReady(row) != null ||
                    NewsRow.readLanguage(row) != null || NewsRow.readDatatype(row) != null ||
                    NewsRow.readDatatypeText(row) != null ||
                    NewsRow.readThumbnailUrl(row) != null ||
                    NewsRow.readTopicId(row) != null
            );
        }
        // Two or more rows are accepted without looking at their contents.
        return true;
    }

    /**
     * One news item. Every field is a string, including dates, identifiers and flags, so nothing
     * is parsed or converted during deserialization.
     */
    public static class NewsRow {
        @SerializedName("headline")
        @Expose
        private String headline;

        @SerializedName("topic")
        @Expose
        private String topic;

        @SerializedName("BreakingNews")
        @Expose
        private String breakingNews;

        @SerializedName("packageCd")
        @Expose
        private String packageCode;

        @SerializedName("newsID")
        @Expose
        private String newsId;

        @SerializedName("refID")
        @Expose
        private String refId;

        @SerializedName("newsDate")
        @Expose
        private String newsDate;

        @SerializedName("contentReady")
        @Expose
        private String contentReady;

        @SerializedName("language")
        @Expose
        private String language;

        @SerializedName("datatype")
        @Expose
        private String datatype;

        @SerializedName("datatypeText")
        @Expose
        private String datatypeText;

        @SerializedName("thumbnailUrl")
        @Expose
        private String thumbnailUrl;

        @SerializedName("topicID")
        @Expose
        private String topicId;

        /**
         * These package-private readers cover all thirteen fields so isRowDataValid can test each
         * of them; the public getters below expose only six.
         */
        static String readHeadline(NewsRow row) {
            return row.headline;
        }

        static String readTopic(NewsRow row) {
            return row.topic;
        }

        static String readBreakingNews(NewsRow row) {
            return row.breakingNews;
        }

        static String readPackageCode(NewsRow row) {
            return row.packageCode;
        }

        static String readNewsId(NewsRow row) {
            return row.newsId;
        }

        static String readRefId(NewsRow row) {
            return row.refId;
        }

        static String readNewsDate(NewsRow row) {
            return row.newsDate;
        }

        static String readContentReady(NewsRow row) {
            return row.contentReady;
        }

        static String readLanguage(NewsRow row) {
            return row.language;
        }

        static String readDatatype(NewsRow row) {
            return row.datatype;
        }

        static String readDatatypeText(NewsRow row) {
            return row.datatypeText;
        }

        static String readThumbnailUrl(NewsRow row) {
            return row.thumbnailUrl;
        }

        static String readTopicId(NewsRow row) {
            return row.topicId;
        }

        public String getHeadline() {
            return headline;
        }

        public String getDatatypeText() {
            return datatypeText;
        }

        public String getNewsDate() {
            return this.newsDate;
        }

        public String getRefID() {
            return this.refId;
        }

        public String getTopic() {
            return this.topic;
        }

        public String getLanguage() {
            return this.language;
        }
    }

}
