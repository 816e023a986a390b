/*
 * Shows the app's dialogs: a one-button alert, a yes/no confirm whose "no" restarts the TimeGate
 * wait, and a product modal built from a tapped view. The alert and the confirm log their title
 * and message first. The modal looks the product up through ProductRepository and shows its detail
 * image and presentation text.
 */
package com.brarito.kfgfarma.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.data.Product;
import com.brarito.kfgfarma.data.TimeGate;
import com.brarito.kfgfarma.repository.ProductRepository;

public class Dialogs {

    public static void showAlert(Context context, String title, String message, String btn, DialogInterface.OnClickListener ok) {
        Log.i(title, message);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, btn, ok);
        alertDialog.show();
    }

    /**
     * context is final because the anonymous "no" listener uses it to record the current time,
     * which keeps TimeGate.isWaitOver false until the configured wait passes again.
     */
    public static void showConfirm(final Context context, String title, String message, String yes, String no, DialogInterface.OnClickListener ok) {
        Log.i(title, message);
        new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(yes, ok)
            .setNegativeButton(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    TimeGate.saveCurrentTime(context);
                }
            })
            .create().show();
    }

    public static void openProductModal(View view) {
        // The view's tag must hold the product id as numeric text, e.g. tag "42" loads product 42.
        int productId = Integer.parseInt(view.getTag().toString());
        ProductRepository productRepository = new ProductRepository(view.getContext());
        final Product product = productRepository.getProduct(productId);

        String imageName = ImageUtils.toStoredName(product.getDetailImageName());

        // Without a stored copy of the detail image the method returns quietly and no modal
        // appears.
        if (!ImageUtils.isFileStored(view.getContext(), imageName)) {
            return;
        }


        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
        dialogBuilder.setCancelable(true);

        final View modalView = View.inflate(view.getContext(), R.layout.modal_product, null);

        // Image loading errors are only printed, so the modal still opens with its presentation
        // text.
        try {
            ImageView imageView = modalView.findViewById(R.id.imageProdutoAmpliada);
            ImageUtils.showImageFromFile(view.getContext(), product.getDetailImageName(), imageView);
        } catch (Exception e) {
            System.out.println(e.getMessage() + " image not found.");
        }

        dialogBuilder.setView(modalView);

        TextView textView = modalView.findViewById(R.id.productPresentation);
        // Line breaks are stored as <br> and turned into newlines for the TextView, e.g. "10
        // mg<br>20 tablets" shows on two lines.
        String productPresentation = product.getPresentation().replace("<br>", "\n");
        textView.setText(productPresentation);

        // Closing only dismisses; unlike the "no" button of showConfirm, it does not touch the
        // TimeGate timestamp.
        dialogBuilder.setPositiveButton("FECHAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        androidx.appcompat.app.AlertDialog alert = dialogBuilder.create();
        alert.show();
    }
}
