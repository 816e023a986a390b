/*
 * Looks up a category item's wrapper layout and image once, in the constructor, and keeps them in
 * final fields. A field is null if the item layout has no view with that id.
 */
package com.brarito.kfgfarma.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brarito.kfgfarma.R;

// A ViewHolder class for quicker access of category-related views in the RecyclerView.
public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout categoryWrapper;
    public final ImageView imageViewCategory;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        categoryWrapper = itemView.findViewById(R.id.categoryWrapper);
        imageViewCategory = itemView.findViewById(R.id.imageViewCategory);
    }
}
