/*
 * Binds product groups to grid cells. Each cell shows a thumbnail named after the group's label
 * and carries that label as its tag for GroupActivity's click handler. Cells are sized so one
 * screen holds a fixed grid: three columns by four rows in portrait and four by three in
 * landscape.
 */
package com.brarito.kfgfarma.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.data.CodeLabel;
import com.brarito.kfgfarma.util.ImageUtils;
import com.brarito.kfgfarma.viewholder.CategoryViewHolder;

import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    private final List<CodeLabel> items;
    private final Context context;

    public BrandAdapter(List<CodeLabel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // The file name is the label lowercased with spaces turned into underscores, then a
        // hyphen, the customer_name string resource and ".png"; "Pele Seca" becomes "pele_seca-"
        // plus that name plus ".png".
        String imagePath = items.get(position).getLabel().toLowerCase().replace(" ","_") + "-" + context.getString(R.string.customer_name) + ".png";
        System.out.println("IMAGEM CARREGAR: "+ imagePath);
        holder.categoryWrapper.setTag(items.get(position).getLabel());

        try {
            ImageUtils.showThumbnail(context, imagePath, holder.imageViewCategory);
        } catch (Exception e) {
            // Resource 0 clears the image so a recycled cell does not keep the previous thumbnail.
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
            // Splits the measured size of the RecyclerView into equal cells: a 1200 by 900 parent
            // in portrait gives cells 300 tall and 300 wide.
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
