/*
 * Mutable bean filled by setters; every field starts null. VideosAdapter reads title, text, date,
 * thumbnail and url.
 */
package beldedor.solutions.teva.model;

/**
 * One video of the event, as VideoListActivity reads it from the server's JSON.
 */
public class VideoModel {

    private String title;
    private String text;
    /**
     * URL that Utils.loadImage fetches for the row's image.
     */
    private String thumbnail;
    private String type;
    /**
     * Parsed into the ACTION_VIEW intent when the row is tapped.
     */
    private String url;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
