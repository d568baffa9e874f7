package unnamed;

import java.io.Serializable;

/**
 * A sticker pack from the content server: a face pack (type 1) or a background (type 0). The
 * field names are the ones DatabaseManager queries use.
 */
public class DownloadItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private int type;
    private String url;
    private String thumbUrl;
    private String path;
    private boolean isDownload;
    private long timeDownload;

    public DownloadItem(long id, String name, int type, String url, String thumbUrl) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /** The local folder the pack was unpacked into. */
    public String getPath() {
        return path;
    }

    /** Same folder as getPath. */
    public String getFolder() {
        return path;
    }

    public boolean isDownloaded() {
        return isDownload;
    }

    public void setDownloaded(boolean downloaded) {
        isDownload = downloaded;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTimeDownload(long timeDownload) {
        this.timeDownload = timeDownload;
    }
}
