package app.category;

import com.caldenor.network.Result;
import com.caldenor.network.beans.CategoryListBean;
import com.caldenor.network.beans.LibraryCategoryListBean;
import com.caldenor.network.beans.RetailCategoryListBean;
import com.caldenor.prisaria.MainApp;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import app.api.LibraryApi;
import app.api.PrisaRiaApi;
import app.api.RetailApi;

/**
 * The three category fetches, each as a Callable so they can run side by side in FutureTasks.
 */
public final class CategoryLoader {
    private CategoryLoader() {
    }

    /**
     * Waits for the task. An interrupted or failed fetch gives null.
     */
    public static <T> T getResult(FutureTask<T> task) {
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class BookCategoryCall implements java.util.concurrent.Callable<Result<CategoryListBean>> {
        @Override
        public Result<CategoryListBean> call() {
            return PrisaRiaApi.getInstance().getCategories();
        }
    }

    public static class RetailCategoryCall implements java.util.concurrent.Callable<Result<RetailCategoryListBean>> {
        @Override
        public Result<RetailCategoryListBean> call() {
            return RetailApi.getInstance().getCategories();
        }
    }

    /**
     * Library categories of the library the member is logged in to.
     */
    public static class LibraryCategoryCall implements java.util.concurrent.Callable<Result<LibraryCategoryListBean>> {
        @Override
        public Result<LibraryCategoryListBean> call() {
            return LibraryApi.getInstance().getCategories(MainApp.crashTag);
        }
    }
}
