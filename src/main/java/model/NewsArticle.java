package model;

/**
 * A commentary author's column as listed in the news authors data: the author, the column title,
 * the author's picture, the news type it belongs to, its topic key (title + separator + author)
 * and the page that sharing links to.
 */
public class NewsArticle {

    private final String author;
    private final String title;
    private final String imageUrl;
    private final String newsType;
    private final String topic;
    private final String shareUrl;

    public NewsArticle(String author, String title, String imageUrl, String newsType, String topic, String shareUrl) {
        this.author = author;
        this.title = title;
        this.imageUrl = imageUrl;
        this.newsType = newsType;
        this.topic = topic;
        this.shareUrl = shareUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTopic() {
        return topic;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
