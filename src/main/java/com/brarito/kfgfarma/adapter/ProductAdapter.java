/*
 * Binds products to cells on the catalog pages: image, code, name and commercial reference, with
 * the product id as the cell's tag. A failed image load does not break the cell, because the text
 * binding sits in a finally block and runs either way. Entries marked in the ean are hidden or
 * show no commercial reference. Cells are sized as two columns by four rows in portrait and four
 * by two in landscape, and ProductSearchAdapter keeps this binding and changes only the layout.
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
import com.brarito.kfgfarma.util.ImageUtils;
import com.brarito.kfgfarma.viewholder.ProductViewHolder;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
    private final List<Product> items;
    private final Context context;

    public ProductAdapter(List<Product> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Read before the try so the finally block can use it even when image loading throws.
        String ean = items.get(position).getEan();
        try {
            // When the image update flag is "x" the image comes from a file instead of a
            // thumbnail; a null flag throws here and goes to the catch.
            if (items.get(position).getImageUpdate().equals("x")) {
                ImageUtils.showImageFromFile(context, items.get(position).getImageName(), holder.imageViewProduct);
            } else {
                ImageUtils.showThumbnail(context, items.get(position).getImageName(), holder.imageViewProduct);
            }
        } catch (Exception e) {
            // Clearing with resource 0 keeps a recycled cell from showing another product's
            // picture.
            holder.imageViewProduct.setImageResource(0);
            System.out.println(e.getMessage()+" image not found.");
        } finally {
            if (ean.contains("MARCA") || ean.contains("AREA-CONTEUDO") || ean.contains("AREA-VIDEO")) {
                // Entries whose ean contains MARCA, AREA-CONTEUDO or AREA-VIDEO are hidden while
                // still taking a place in the list.
                holder.productWrapper.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches because a recycled holder keeps whatever the
                // previous item left.
                holder.productWrapper.setVisibility(View.VISIBLE);
            }

            // The product id stays on the view for click handlers that receive this cell.
            holder.productWrapper.setTag(items.get(position).getId());
            holder.codProduct.setText(items.get(position).getCode());
            // Any "<br>" in the name becomes a real line break.
            holder.nameProduct.setText(items.get(position).getName().replace("<br>","\n"));

            holder.comercialReferenceProduct.setText(items.get(position).getCommercialReference());
            // INVISIBLE keeps the reference's space in the cell layout; entries with an empty ean
            // or a MARCA marker show no reference.
            if (ean.isEmpty() || ean.contains("MARCA")) {
                holder.comercialReferenceProduct.setVisibility(View.INVISIBLE);
            } else {
                holder.comercialReferenceProduct.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_list, parent, false);

        int height, width;

        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait a cell is a quarter of the parent's height and half its width, so a 1200
            // by 800 parent gives 300 by 400 cells.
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
