/*
 * Runs one background ListTask that fetches the given method with httpGet. On success it passes
 * the resulting banner list to the rotation view.
 */
package com.nordabex.android.core.ui.view;

import android.content.Context;

import com.nordabex.android.studentphone.ui.model.api.Banner;
import com.nordabex.android.util.TaskRunner;

import java.util.List;

import provider.ModelProvider;
import task.ListTask;

/**
 * Loads the banners of a server method into a rotation view.
 */
public class BannerLoader {

    public static void load(Context context, final RotationView view, final String method, ModelProvider<Banner> provider) {
        TaskRunner.execute(context, new ListTask<Banner>(provider) {
            @Override
            protected String doHttpWork() {
                return httpGet(method);
            }

            @Override
            protected void onSuccess(List<Banner> banners) {
                // setBanners is package-private, reachable here because both classes share a
                // package.
                view.setBanners(banners);
            }
        });
    }
}
