/*
 * Shows one page of product search results in a grid. newInstance stores the page index and query
 * text in the fragment arguments, onCreate reads them back into fields, and onCreateView asks
 * ProductRepository for that page of matches and hands the list to a ProductSearchAdapter. The
 * grid has two columns in portrait and four otherwise.
 */
package com.brarito.kfgfarma.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.adapter.ProductSearchAdapter;
import com.brarito.kfgfarma.data.Product;
import com.brarito.kfgfarma.repository.ProductRepository;

import java.util.List;

public class SearchSlidePageFragment extends Fragment {
    private int pageIndex;

    private String querySearch;

    /**
     * The keys "page" and "querySearch" must match the ones read in onCreate, and the fragment
     * must be built here, or getArguments() there returns null.
     */
    public static SearchSlidePageFragment newInstance(int pageIndex, String queryText) {
        SearchSlidePageFragment fragment = new SearchSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageIndex);
        args.putString("querySearch", queryText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getArguments().getInt("page");
        querySearch = getArguments().getString("querySearch");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search_slide_page, container, false);
        ProductRepository productRepository = new ProductRepository(getActivity());
        // A new repository is created on each call, so the results are read again whenever the
        // view is rebuilt, for example after a rotation.
        List<Product> products = productRepository.searchProducts(querySearch, pageIndex);

        // Instantiate the ProductSearchAdapter with the list of products
        ProductSearchAdapter adapter = new ProductSearchAdapter(products, getActivity());

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewProdutoSearch);
        // Set up an adapter and layout manager for the RecyclerView
        RecyclerView.LayoutManager layoutManager = (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? new GridLayoutManager(getActivity(), 2) : new GridLayoutManager(getActivity(), 4);

        // The column count is fixed when the view is created: 2 in portrait, 4 in landscape or any
        // other orientation.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

}
