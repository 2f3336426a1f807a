/*
 * Finds a display name for a book's category off the UI thread, then updates the detail screen's
 * related-category text and link on the UI thread. The category type chooses the source. Types 1,
 * 7, 12 and 13 use the Prisaria map, type 2 the retail map, type 3 the library map loaded with a
 * fixed key, and type 8 the app-wide categoryDetails map in MainApp. A missing map, a missing id
 * or any other type yields an empty name, which hides the text view.
 */
package com.caldenor.prisaria;

import android.content.Context;

import com.caldenor.network.beans.sub.CategoryListDetail;

import elmetec.CategoryCache;
import app.network.DomainProvider;
import app.util.AppUtils;
import app.util.ViewUtils;

import java.util.Map;

public class CategoryNameRunnable
	implements Runnable
{
	public final BookDetailActivity activity;
	public final Context context;
	public final int categoryType;
	public final String categoryId;
	public final String extra;

	public CategoryNameRunnable(final BookDetailActivity activity, final Context context, final int categoryType, final String categoryId, final String extra)
	{
		this.activity = activity;
		this.context = context;
		this.categoryType = categoryType;
		this.categoryId = categoryId;
		this.extra = extra;
	}

	@Override
	public void run()
	{
		// A new cache is built on each run from the domain resolved for this context.
		final CategoryCache categoryCache = new CategoryCache(DomainProvider.getDomain(this.context));
		final String categoryName;
		Map<String, CategoryListDetail> categories;
		Map<String, CategoryListDetail> secondCategories;
		Map<String, CategoryListDetail> keyedCategories;
		// Each map is loaded inside its own condition, so only the source for the matching type is
		// read. For example, type 1 with an unknown id fails here, matches none of the later type
		// checks, and ends in the final else with an empty name.
		if ((this.categoryType == 1 || this.categoryType == 12 || this.categoryType == 7 || this.categoryType == 13)
				&& (categories = categoryCache.loadPrisariaCategories(this.context)) != null
				&& categories.get(this.categoryId) != null)
		{
			categoryName = categories.get(this.categoryId).getName();
		}
		else if (this.categoryType == 2
				&& (secondCategories = categoryCache.loadRetailCategories(this.context)) != null
				&& secondCategories.get(this.categoryId) != null)
		{
			categoryName = secondCategories.get(this.categoryId).getName();
		}
		else if (this.categoryType == 3
				&& (keyedCategories = categoryCache.loadLibraryCategories(this.context, "60281b81373mtfc90a363eb0c5p60199")) != null
				&& keyedCategories.get(this.categoryId) != null)
		{
			categoryName = keyedCategories.get(this.categoryId).getName();
		}
		else if (this.categoryType == 8)
		{
			MainApp.instance.categoryDetails.get(this.categoryId);
			if (MainApp.instance.categoryDetails.get(this.categoryId) != null)
			{
				categoryName = MainApp.instance.categoryDetails.get(this.categoryId).getName();
			}
			else
			{
				categoryName = "";
			}
		}
		else
		{
			categoryName = "";
		}
		this.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				CategoryNameRunnable.this.activity.setTextOrHide(CategoryNameRunnable.this.activity.bookDetail.getCategoryId(),
						AppUtils.spacedForLocale(CategoryNameRunnable.this.activity.getString(R.string.RelatedCategory)) + categoryName,
						CategoryNameRunnable.this.activity.relatedCategoryText);
				// An empty name sets the text view to gone. Otherwise it stays visible with the
				// locale-spaced label followed by the name.
				final boolean tillNoneLeft = !categoryName.isEmpty();
				ViewUtils.setVisibleOrGone(tillNoneLeft, CategoryNameRunnable.this.activity.relatedCategoryText);
				// A null extra becomes an empty string before it is passed to bindCategoryLink.
				final String safeExtra = (CategoryNameRunnable.this.extra == null) ? "" : CategoryNameRunnable.this.extra;
				// The link is bound even when the name is empty. It receives the type, the
				// resolved name and the book's category and product ids.
				CategoryNameRunnable.this.activity.bookHelper.bindCategoryLink(CategoryNameRunnable.this.context,
						CategoryNameRunnable.this.activity,
						CategoryNameRunnable.this.categoryType,
						categoryName,
						CategoryNameRunnable.this.activity.relatedCategoryText,
						AppUtils.spacedForLocale(
								CategoryNameRunnable.this.activity.getString(R.string.RelatedCategory)), safeExtra,
						CategoryNameRunnable.this.activity.bookDetail.getCategoryId(),
						CategoryNameRunnable.this.activity.bookDetail.getProductId());
			}
		});
	}
}
