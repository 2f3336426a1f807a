/*
 * Reacts to the outcome of a Glide banner image request. On a failure it checks the fragment's
 * shared bannerFailed flag. The first time, it asks the fragment to load the image again through
 * loadImage, passing the stored activity, title, link and view, and then sets the flag. Once the
 * flag is set, a failure only makes the banner view visible.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

        public class BannerFailureListener implements RequestListener {

            public final MainFragment fragment;
            public final ImageView bannerView;
            public final Activity activity;
            public final String title;
            public final String link;

            public BannerFailureListener(MainFragment f, ImageView imageView,
                                         Activity activity, String title, String link) {
                fragment = f;
                bannerView = imageView;
                this.activity = activity;
                this.title = title;
                this.link = link;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                            Target resourceTarget, boolean isFirstResource) {
                // bannerFailed lives on the fragment, so every listener built with the same
                // fragment shares a single retry rather than getting one retry each.
                if (fragment.bannerFailed) {
                    bannerView.setVisibility(View.VISIBLE);
                    return false;
                }

                fragment.loadImage(activity, title, link, bannerView);
                fragment.bannerFailed = true;

                // Returning false leaves the failure to Glide's own handling of the request, such
                // as an error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                                           DataSource dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) resource;

                // Returning false lets Glide put the loaded resource into the target itself.
                return false;
            }
        }
