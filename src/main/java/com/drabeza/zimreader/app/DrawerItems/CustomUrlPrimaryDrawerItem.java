package com.drabeza.zimreader.app.DrawerItems;

import android.view.View;
import android.widget.ImageView;

import com.drabeza.zimreader.app.R;
import com.mikepenz.fastadapter.utils.ViewHolderFactory;
import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.model.BasePrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.BaseViewHolder;

/**
 * A primary drawer item whose icon is loaded from a URL through the DrawerImageLoader.
 */
public class CustomUrlPrimaryDrawerItem extends BasePrimaryDrawerItem<CustomUrlPrimaryDrawerItem, BaseViewHolder> {

    public CustomUrlPrimaryDrawerItem withIcon(String url) {
        return withIcon(new ImageHolder(url));
    }

    /**
     * A type of its own, so that its rows never get a PrimaryDrawerItem's holder.
     */
    @Override
    public int getType() {
        return R.layout.material_drawer_item_primary;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_primary;
    }

    /**
     * bindViewHelper only decodes icons that a content resolver opens, so the URL icon is left out
     * of it and loaded through the DrawerImageLoader.
     */
    @Override
    public void bindView(BaseViewHolder holder) {
        ImageHolder url = icon;
        icon = null;
        bindViewHelper(holder);
        icon = url;
        ImageView iconView = (ImageView) holder.itemView.findViewById(R.id.material_drawer_icon);
        iconView.setVisibility(View.VISIBLE);
        icon.applyTo(iconView, "customUrlItem");
        onPostBindView(this, holder.itemView);
    }

    @Override
    public ViewHolderFactory<BaseViewHolder> getFactory() {
        return new ViewHolderFactory<BaseViewHolder>() {
            @Override
            public BaseViewHolder create(View view) {
                return new BaseViewHolder(view);
            }
        };
    }
}
