package com.garreza.lalacamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DatabaseManager;
import unnamed.DownloadItem;
import unnamed.GalleryRepository;
import unnamed.QueryResults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {

    @Test
    public void changesToLiveItemsAreStoredAtCommitAndSeenByALaterLaunch() {
        DatabaseManager database = DatabaseManager.getInstance();
        database.beginTransaction();
        database.insert(new DownloadItem(1, "cat", 1, "http://host/cat.zip", "http://host/cat.png"));
        database.insert(new DownloadItem(5, "ocean", 0, "http://host/ocean.zip", "http://host/ocean.png"));
        database.commitTransaction();
        GalleryRepository.getInstance().updateItem(5, "/packs/ocean", true, 100);
        GalleryRepository.getInstance().updateItem(1, "/packs/cat", true, 200);

        // A later launch opens the store again from the app's storage.
        GalleryRepository.init(AppHost.app());
        QueryResults<DownloadItem> downloaded = GalleryRepository.getInstance().queryDownloaded();
        assertEquals(2, downloaded.size());
        assertEquals(1, downloaded.get(0).getId());
        assertEquals("/packs/cat", downloaded.get(0).getFolder());
        assertTrue(downloaded.get(1).isDownloaded());
        assertEquals(5, GalleryRepository.getInstance().queryRecent().get(0).getId());
        assertEquals(1, GalleryRepository.getInstance().queryFavorites().size());
    }
}
