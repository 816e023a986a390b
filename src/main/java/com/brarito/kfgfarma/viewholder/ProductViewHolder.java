/*
 * Finds the wrapper, the image and the three text views of one product item by id once, in the
 * constructor, and keeps them in final fields for later use. itemView must be the inflated product
 * item layout, because findViewById returns null for any id it lacks and leaves that field null.
 */
package com.brarito.kfgfarma.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarito.kfgfarma.R;

// A ViewHolder class for quicker access of product-related views in the RecyclerView.
public class ProductViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout productWrapper;
    public final ImageView imageViewProduct;
    public final TextView codProduct;
    public final TextView nameProduct;
    public final TextView comercialReferenceProduct;

    public ProductViewHolder(View itemView) {
        super(itemView);
        imageViewProduct = itemView.findViewById(R.id.imageViewProduct);
        codProduct = itemView.findViewById(R.id.codProduct);
        nameProduct = itemView.findViewById(R.id.nameProduct);
        comercialReferenceProduct = itemView.findViewById(R.id.comercialReferenceProduct);
        productWrapper = itemView.findViewById(R.id.productWrapper);
    }
}
