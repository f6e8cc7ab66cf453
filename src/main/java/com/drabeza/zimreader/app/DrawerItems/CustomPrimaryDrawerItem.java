/*
 * Gives a material drawer primary item an optional custom background. Each with-method stores a
 * ColorHolder, and a later call replaces an earlier one.
 */
package com.drabeza.zimreader.app.DrawerItems;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;

import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

public class CustomPrimaryDrawerItem extends PrimaryDrawerItem {
    private ColorHolder background;

    public CustomPrimaryDrawerItem withBackgroundColor(@ColorInt int backgroundColor) {
        this.background = ColorHolder.fromColor(backgroundColor);
        return this;
    }

    public CustomPrimaryDrawerItem withBackgroundRes(@ColorRes int backgroundRes) {
        this.background = ColorHolder.fromColorRes(backgroundRes);
        return this;
    }

    @Override
    public void bindView(ViewHolder holder) {
        // The color is applied after the parent binds the row, so it replaces the parent's
        // background. With none set, the parent's look stays.
        super.bindView(holder);
        if (background != null) {
            background.applyToBackground(holder.itemView);
        }
    }
}
