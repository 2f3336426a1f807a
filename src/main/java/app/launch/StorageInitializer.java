package app.launch;

import android.content.Context;

import com.caldenor.beans.CommonBean;

import java.io.File;

import app.api.ApiBase;
import app.config.AppPaths;
import app.network.DomainProvider;
import app.util.StorageUtils;

/**
 * Start-up step run after the proxy data is known (launch, logout, region change): opens the
 * preference files, takes the stored domain as the API host and lays out the book folders on the
 * detected storage.
 */
public class StorageInitializer {

    public static void initStorage(Context context) {
        CommonBean.init(context);
        // The stored domain becomes AppPaths' host; constructing an ApiBase copies it to the API host.
        DomainProvider.loadAll(context);
        new ApiBase();
        StorageUtils.detectSecondaryStorage(context);
        AppPaths.ROOT_PATH = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER;
        AppPaths.BOOKS_PATH = AppPaths.ROOT_PATH + "Books/";
        AppPaths.BOOKS_DIR = AppPaths.ROOT_PATH + "Books";
        AppPaths.BOOK_FILES_PATH = AppPaths.BOOKS_PATH;
        File books = new File(AppPaths.BOOKS_PATH);
        if (!books.exists()) {
            books.mkdirs();
        }
    }

    public static void init(Context context) {
        initStorage(context);
    }
}
