/*
 * Saves three kinds of category list as JSON text in app-private files and reads them back as
 * Result objects. Each save method turns the result bean into JSON with Gson and writes it with
 * writeFile. Each load method reads the same file with readFile and parses it through parseResult.
 * File names are the instance prefix, an underscore and a fixed key, so caches built with
 * different prefixes keep separate files.
 */
package app.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.caldenor.network.Result;
import com.caldenor.network.beans.CategoryListBean;
import com.caldenor.network.beans.LibraryCategoryListBean;
import com.caldenor.network.beans.RetailCategoryListBean;
import com.caldenor.network.parser.JsonParserWrapper;

public class CategoryCache extends FileStorage {
    /**
     * Starts every file name this instance uses; with prefix "u7" the library list is kept in
     * "u7_librarycategory".
     */
    public String prefix = "";
    public Gson gson = new Gson();

    public CategoryCache(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Stores the number as decimal text, so 42 becomes "42"; unlike the save methods it uses the
     * given name as is, without the prefix.
     */
    public static boolean writeLong(Context ctx, String filename, long value) {
        return writeFile(ctx, filename, String.valueOf(value));
    }

    public final <T> Result<T> parseResult(String data, Class<T> clazz) {
        JsonParserWrapper pw = new JsonParserWrapper();
        T retValue = pw.parser(data, clazz);
        Result<T> result = new Result<T>();
        // A null from the parser is the only failure signal: a null result gives success false
        // with a null bean, and any non-null bean gives success true.
        if (null != retValue) {
            result.setSuccess(true);
            result.setResultBean(retValue);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }

        return result;
    }

    public Result<CategoryListBean> loadBookCategories(Context context) {
        String json = readFile(context, prefix + "_" + "bookbuffetcategory");
        // readFile returns "" when the file is missing or cannot be read, so an empty string
        // counts as a cache miss and a failed Result is returned without parsing.
        if (null != json && !json.isEmpty())
            return parseResult(json, CategoryListBean.class);

        Result<CategoryListBean> result = new Result<CategoryListBean>();
        result.setSuccess(false);
        result.setResultBean(null);
        return result;
    }

    public boolean saveBookCategories(Context context, Result<CategoryListBean> categoryList) {
        // If the result holds no bean, Gson writes the text "null", which writeFile refuses, so
        // the save returns false and the old file stays as it was.
        String json = gson.toJson(categoryList.getResultBean());
        return writeFile(context, prefix + "_" + "bookbuffetcategory", json);
    }

    public Result<LibraryCategoryListBean> loadLibraryCategories(Context context) {
        String json = readFile(context, prefix + "_" + "librarycategory");
        if (null != json && !json.isEmpty())
            return parseResult(json, LibraryCategoryListBean.class);

        Result<LibraryCategoryListBean> result = new Result<LibraryCategoryListBean>();
        result.setSuccess(false);
        result.setResultBean(null);
        return result;
    }

    public boolean saveLibraryCategories(Context context, Result<LibraryCategoryListBean> categoryList) {
        String json = gson.toJson(categoryList.getResultBean());
        return writeFile(context, prefix + "_" + "librarycategory", json);
    }

    public Result<RetailCategoryListBean> loadRetailCategories(Context context) {
        String json = readFile(context, prefix + "_" + "retrailcategory");
        if (null != json && !json.isEmpty())
            return parseResult(json, RetailCategoryListBean.class);

        Result<RetailCategoryListBean> result = new Result<RetailCategoryListBean>();
        result.setSuccess(false);
        result.setResultBean(null);
        return result;
    }

    public boolean saveRetailCategories(Context context, Result<RetailCategoryListBean> categoryList) {
        String json = gson.toJson(categoryList.getResultBean());
        return writeFile(context, prefix + "_" + "retrailcategory", json);
    }
}
