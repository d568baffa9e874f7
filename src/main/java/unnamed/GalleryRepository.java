package unnamed;

import android.content.Context;

public class GalleryRepository {
    private static GalleryRepository instance;
    private DatabaseManager database;

    private GalleryRepository(){
        database = DatabaseManager.getInstance();
    }

    public static GalleryRepository getInstance(){
        instance = new GalleryRepository();
        return instance;
    }

    /**
     * Call this before getInstance(), because the constructor takes DatabaseManager.getInstance().
     */
    public static void init(Context context){
        DatabaseManager.init(context);
    }

    public void updateItem(long pId, String pPath, boolean pDownload, long pTime) {
        DownloadItem item = database.where(DownloadItem.class).equalTo("id",pId).findFirst();
        // The three field writes run between begin and commit, so they are stored together.
        database.beginTransaction();
        item.setDownloaded(pDownload);
        item.setPath(pPath);
        item.setTimeDownload(pTime);
        database.commitTransaction();
    }

    public DatabaseManager getDatabase() {
        return database;
    }

    /**
     * Type 0 feeds the "recent" list and type 1 feeds "favorites" (see
     * DownloadedStickerFragment.queryItems).
     */
    public QueryResults<DownloadItem> queryRecent(){
        return database.where(DownloadItem.class).equalTo("type", 0).findAllSorted("id", SortOrder.ASCENDING);
    }

    public QueryResults<DownloadItem> queryFavorites(){
        return database.where(DownloadItem.class).equalTo("type", 1).findAllSorted("id", SortOrder.ASCENDING);
    }

    public QueryResults<DownloadItem> queryDownloaded(){
        // The latest download comes first, ordered by the timestamp that updateItem stores.
        return database.where(DownloadItem.class).equalTo("isDownload", true).findAllSorted("timeDownload", SortOrder.DESCENDING);
    }
}
