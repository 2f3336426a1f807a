/*
 * Saves three category results through the owner's cacheStore, then writes the current time under
 * the owner's prefix plus "_loadingtime", the key refreshCategories checks for freshness.
 * refreshCategories runs it on a single-thread executor after a forced network refresh. The time
 * is written only after all three save calls return, and each result is stored as passed, whether
 * or not it succeeded.
 */
package elmetec;

import android.content.Context;


import com.caldenor.network.Result;

public class CategoryRefreshTask implements Runnable {

  public final CategoryCache owner;
  public final Context context;
  public final Result prisariaResult;
  public final Result retrailResult;
  public final Result libraryResult;

  public CategoryRefreshTask(
      CategoryCache owner,
      Context context,
      Result prisariaResult,
      Result retrailResult,
      Result libraryResult) {

    this.owner = owner;
    this.context = context;
    this.prisariaResult = prisariaResult;
    this.retrailResult = retrailResult;
    this.libraryResult = libraryResult;
  }

  @Override
  public void run() {

    owner.cacheStore.saveBookCategories(context, prisariaResult);
    owner.cacheStore.saveRetailCategories(context, retrailResult);
    owner.cacheStore.saveLibraryCategories(context, libraryResult);
    String key = owner.prefix + "_" + "loadingtime";
    long currentTimeMillis = System.currentTimeMillis();
    app.cache.CategoryCache.writeLong(context, key, currentTimeMillis);
  }
}
