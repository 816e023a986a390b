/*
 * Reuses ProductAdapter's binding for search results and swaps only the cell layout for the search
 * list layout, keeping the same two-by-four portrait and four-by-two landscape sizing.
 */
package com.brarito.kfgfarma.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.data.Product;
import com.brarito.kfgfarma.viewholder.ProductViewHolder;

import java.util.List;

public class ProductSearchAdapter extends ProductAdapter {
    /**
     * Keeps its own reference to the context because the parent's field is private and
     * onCreateViewHolder needs it to read the orientation.
     */
    private final Context context;

    public ProductSearchAdapter(List<Product> items, Context context) {
        super(items, context);
        this.context = context;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This layout is the only difference from the parent's cells.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_search_list, parent, false);

        int height, width;

        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = parent.getMeasuredHeight() / 4;
            width = parent.getMeasuredWidth() / 2;
        } else {
            height = parent.getMeasuredHeight() / 2;
            width = parent.getMeasuredWidth() / 4;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));

        return new ProductViewHolder(view);
    }

}
