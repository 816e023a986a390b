package com.brarito.kfgfarma.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.adapter.ProductAdapter;
import com.brarito.kfgfarma.data.Product;
import com.brarito.kfgfarma.repository.ProductRepository;
import com.brarito.kfgfarma.util.ImageUtils;

import java.util.List;

/**
 * Shows one page of products in a grid, with an optional header image, content-area image or video
 * chosen from the ean of the first product on the page.
 */
public class ScreenSlidePageFragment extends Fragment {
    private int pageIndex;

    /**
     * The page index travels in the arguments bundle, so it is still there when the system
     * recreates the fragment from saved state.
     */
    public static ScreenSlidePageFragment newInstance(int pageIndex) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the fragment was built without newInstance, and this line
        // would then throw.
        pageIndex = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

        ProductRepository productRepository = new ProductRepository(getActivity());
        List<Product> products = productRepository.getProductPage(pageIndex);

        // Only the first product decides the header. An empty page gets no header and just an
        // empty grid.
        if(products.size() > 0 && products.get(0).getEan().contains("MARCA")) {
            // If the first product's ean contains "MARCA", display the manufacturer image
            String txtImageName = products.get(0).getManufacturer().toLowerCase().replace(" ", "_") + ".png";
            try {
                ImageView imageView = rootView.findViewById(R.id.imageViewCategory);
                ImageUtils.showThumbnail(getActivity(), txtImageName, imageView);
                imageView.setVisibility(View.VISIBLE);
                // The size is forced to 600 by 600 pixels after the image is shown, so the
                // layout's own size for this view is replaced.
                imageView.getLayoutParams().height = 600;
                imageView.getLayoutParams().width = 600;
            } catch (Exception imageException) {
                System.out.println(imageException.getMessage() + " image not found.");
            }
        } else if  (products.size() > 0 && products.get(0).getEan().contains("AREA-CONTEUDO")) {
                // If the first product's ean contains "AREA-CONTEUDO", display the content area image (landscape variant outside portrait)
                String orientationSuffix = ((getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? ".png" : "-land.png");
                // For example, the image name "Home Page" gives "home_page.png" in portrait and
                // "home_page-land.png" in landscape.
                String txtImageName = products.get(0).getImageName().toLowerCase().replace(" ", "_") + orientationSuffix;
                try {
                    // Home and manual images use the plain ImageView. Every other image
                    // uses the subsampling view, which can show large images.
                    if(products.get(0).getImageName().toLowerCase().contains("home") || products.get(0).getImageName().toLowerCase().contains("manual")) {
                        ImageView imageView = rootView.findViewById(R.id.imageViewCategory);
                        // An image update flag of "x" loads the full image from file instead of a
                        // thumbnail. getImageUpdate() must not be null here, or equals throws.
                        if(products.get(0).getImageUpdate().equals("x")) {
                            ImageUtils.showImageFromFile(getActivity(), txtImageName, imageView);
                        } else {
                            ImageUtils.showThumbnail(getActivity(), txtImageName, imageView);
                        }
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        SubsamplingScaleImageView imageView = rootView.findViewById(R.id.imageViewContentArea);
                        ImageUtils.showLargeImage(getActivity(), txtImageName, imageView);
                        imageView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception imageException) {
                    System.out.println(imageException.getMessage() + " image not found.");
                }

        } else if(products.size() > 0 && products.get(0).getEan().contains("AREA-VIDEO")) {
            // If the first product's ean contains "AREA-VIDEO", display the video
            VideoView videoView = rootView.findViewById(R.id.areaVideo);
            String videoFile = products.get(0).getImageName().toLowerCase().replace(" ", "_") + ".mp4";

            // The video is read from the app's private files directory under the stored name
            // produced by ImageUtils from the image name.
            videoView.setMedia(Uri.parse(getActivity().getFilesDir().getPath() + "/" + ImageUtils.toStoredName(videoFile) ));
            rootView.findViewById(R.id.areaVideoWrapper).setVisibility(View.VISIBLE);
            videoView.seekTo(100L);
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

        // Set up the RecyclerView adapter
        ProductAdapter adapter = new ProductAdapter(products, getActivity());

        // Set up an adapter and layout manager for the RecyclerView
        RecyclerView.LayoutManager layoutManager = (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) ? new GridLayoutManager(getActivity(), 2 ) : new GridLayoutManager(getActivity(), 4);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
