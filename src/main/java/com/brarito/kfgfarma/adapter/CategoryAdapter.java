/*
 * Binds brands to grid cells. Each cell shows a thumbnail named after the brand's label and is
 * tagged with the home page index where that brand's products start. CategoryActivity reads the
 * tag when a cell is tapped. Cell sizing matches BrandAdapter: three columns by four rows in
 * portrait and four by three in landscape.
 */
package com.brarito.kfgfarma.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.data.IdLabel;
import com.brarito.kfgfarma.util.ImageUtils;
import com.brarito.kfgfarma.viewholder.CategoryViewHolder;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    private final List<IdLabel> items;
    private final Context context;

    public CategoryAdapter(List<IdLabel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        // Unlike the group thumbnails there is no customer suffix: "Marca X" maps to
        // "marca_x.png".
        String imagePath = items.get(position).getLabel().toLowerCase().replace(" ","_") + ".png";

        // Zero-based page index derived from the id, in blocks of eight
        int pager = ((items.get(position).getId()+7)/8)-1;

        // Stored as an Integer; the click handler turns it back into text with toString.
        holder.categoryWrapper.setTag(pager);

        try {
            ImageUtils.showThumbnail(context, imagePath, holder.imageViewCategory);
        } catch (Exception e) {
            // Clears the image so a recycled cell shows no stale thumbnail.
            holder.imageViewCategory.setImageResource(0);
            System.out.println(e.getMessage()+" image not found: "+imagePath);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list, parent, false);

        int height, width;

        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Integer division drops the remainder, so an 800-pixel-wide parent gives 266-pixel
            // cells with a few pixels left over.
            height = parent.getMeasuredHeight() / 4;
            width = parent.getMeasuredWidth() / 3;
        } else {
            height = parent.getMeasuredHeight() / 3;
            width = parent.getMeasuredWidth() / 4;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));

        return new CategoryViewHolder(view);
    }

}
