/*
 * Wraps DatabaseManager for DownloadItem records. It offers one update that marks an item as
 * downloaded and three sorted queries that feed the sticker lists. init forwards a Context to
 * DatabaseManager.init, and getInstance builds a repository around DatabaseManager.getInstance.
 */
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

    public static void init(Context context){
        DatabaseManager.init(context);
    }

    public void updateItem(long id, String path, boolean downloaded, long timeDownload) {
        // The lookup runs before the transaction; only the three field writes fall between
        // beginTransaction and commitTransaction.
        DownloadItem item = database.where(DownloadItem.class).equalTo("id",id).findFirst();
        database.beginTransaction();
        item.setDownloaded(downloaded);
        item.setPath(path);
        item.setTimeDownload(timeDownload);
        database.commitTransaction();
    }

    public DatabaseManager getDatabase() {
        return database;
    }

    /**
     * Type 0 is a background and type 1 a face pack (see DownloadItem and
     * DownloadedStickerFragment.queryItems).
     */
    public QueryResults<DownloadItem> queryBackgrounds(){
        return database.where(DownloadItem.class).equalTo("type", 0).findAllSorted("id", SortOrder.ASCENDING);
    }

    public QueryResults<DownloadItem> queryFacePacks(){
        return database.where(DownloadItem.class).equalTo("type", 1).findAllSorted("id", SortOrder.ASCENDING);
    }

    public QueryResults<DownloadItem> queryDownloaded(){
        // Filters on the isDownload field and sorts by timeDownload, newest first, so the item
        // downloaded last leads the list.
        return database.where(DownloadItem.class).equalTo("isDownload", true).findAllSorted("timeDownload", SortOrder.DESCENDING);
    }
}
