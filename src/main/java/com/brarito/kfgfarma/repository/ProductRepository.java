/*
 * Reads catalog products from the shared products table for paged listing, free-text search,
 * single lookups and the list of media files the catalog needs. Listing and search use zero-based
 * pages of eight rows. countAllPages and countSearchPages report how many pages exist, and
 * getProductPage and searchProducts fetch one page, so each count pairs with its own fetch. Both
 * search methods build their SQL text per request, and queryProducts turns any full-row result
 * into Product objects.
 */
package com.brarito.kfgfarma.repository;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.data.Product;
import com.brarito.kfgfarma.database.CatalogDatabase;
import com.brarito.kfgfarma.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductRepository {

    /**
     * Used only to read the customer_name string resource when naming group images.
     */
    private final Context context;
    private final CatalogDatabase database;

    public ProductRepository(Context context) {
        this.context = context;
        this.database = CatalogDatabase.getInstance(context);
    }

    /**
     * Runs the query just to count its rows and converts the count to pages of eight, rounding up
     * so a partial last page counts.
     */
    private int countPages(String query) {
        Cursor cursor = database.getDatabase().rawQuery(query, null);
        int productCount = cursor.getCount();
        cursor.close();
        // Floating division keeps the remainder: 17 rows give 2.125, rounded up to 3 pages; 16
        // rows give 2; 0 rows give 0.
        double pageCount = (double)productCount / 8;

        System.out.println("Query = " + query);
        System.out.println("Total produtos = " + productCount);
        System.out.println("Total páginas = " + (int)Math.ceil(pageCount));

        return (int)Math.ceil(pageCount);
    }

    /**
     * Maps every row to a Product by column name, so the query must return all ten columns read
     * here; an empty result gives an empty list.
     */
    private List<Product> queryProducts(String query) {
        List<Product> list = new ArrayList<>();
        Cursor cursor = this.database.getDatabase().rawQuery(query, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String ean = cursor.getString(cursor.getColumnIndex("ean"));
            String code = cursor.getString(cursor.getColumnIndex("cod"));
            String name = cursor.getString(cursor.getColumnIndex("nome"));
            String manufacturer = cursor.getString(cursor.getColumnIndex("fabricante"));
            String commercialReference = cursor.getString(cursor.getColumnIndex("referencia_comercial"));
            String presentation = cursor.getString(cursor.getColumnIndex("apresentacao"));
            String imageName = cursor.getString(cursor.getColumnIndex("imagem"));
            String detailImageName = cursor.getString(cursor.getColumnIndex("imagem_detalhe"));
            String imageUpdate = cursor.getString(cursor.getColumnIndex("atualizacao_imagem"));
            Product product = new Product(id, ean, code, name, manufacturer, commercialReference, presentation, imageName, detailImageName, imageUpdate);
            list.add(product);
        }
        cursor.close();
        return list;
    }

    /**
     * Counts every row, including brand, content-area and video-area rows, the same unfiltered set
     * getProductPage pages over.
     */
    public int countAllPages() {
        return countPages("SELECT * FROM products");
    }

    public int countSearchPages(String searchCriteria) {
        int pageCount = 0;

        // Empty input and a single space give 0 here; other all-space input splits into no tokens
        // and ends at the subQuery check with 0.
        if (!searchCriteria.isEmpty() && !searchCriteria.equals(" ")) {

            // Doubled spaces leave empty tokens: "a  b" gives "a", "", "b", and the empty token
            // becomes LIKE '%%', which matches any non-null value.
            String[] searchTokens = searchCriteria.split(" ");
            StringBuilder query = new StringBuilder("SELECT * from products WHERE ");

            final String wildcard = "'%";
            final String wildcardEnd = "%'";
            String subQuery = "";

            for (int i = 0; i < searchTokens.length; i++) {
                // Tokens containing a single quote are dropped, so "d'x y" searches only for "y".
                if (!searchTokens[i].contains("'")) {
                    subQuery = "(" +
                            "ean LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "nome LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "cod LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "fabricante LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "marca LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "referencia_comercial LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "principio_ativo LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "tipo LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "grupo LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "termos_busca LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "apresentacao LIKE " + wildcard + searchTokens[i] + wildcardEnd + ")";

                    // The AND separator goes before every clause but the first one appended, so a
                    // dropped first token leaves no leading " AND ".
                    if (!query.toString().endsWith("WHERE "))
                        query.append(" AND ");

                    // Each kept token must match at least one listed column, tokens are joined by
                    // AND, and every clause excludes brand, content-area and video-area rows.
                    query.append(subQuery).append(" AND ean != 'MARCA' AND ean != 'AREA-CONTEUDO' AND ean != 'AREA-VIDEO'");
                }
            }

            // subQuery is never reset, so it is non-empty exactly when at least one token was
            // appended.
            if (!subQuery.isEmpty())
                pageCount = countPages(query.toString());
        }
        return pageCount;
    }

    /**
     * Returns the zero-based page of the whole table, or null for a negative number; a page past
     * the end gives an empty list.
     */
    public List<Product> getProductPage(int pageNumber) {

        if (pageNumber < 0)
            return null;

        // Page 2 skips 16 rows and returns rows 17 to 24, in whatever order SQLite yields, as no
        // ORDER BY is given.
        return queryProducts("SELECT * FROM products LIMIT 8 OFFSET " + (pageNumber * 8));
    }

    /**
     * Collects the stored media file names that each row with a non-empty ean refers to; names can
     * repeat across rows, such as brands sharing a group.
     */
    public ArrayList<String> getProductImages() {
        ArrayList<String> imageNames = new ArrayList<>();

        Cursor cursor = database.getDatabase().rawQuery("SELECT * FROM products WHERE ean != ''", null);
        while (cursor.moveToNext()) {

            String productEan = cursor.getString(cursor.getColumnIndex("ean"));
            String productManufacturer = cursor.getString(cursor.getColumnIndex("fabricante"));
            String productGroup = cursor.getString(cursor.getColumnIndex("grupo"));
            String productImgFilename = cursor.getString(cursor.getColumnIndex("imagem"));
            String productDetailImgFilename = cursor.getString(cursor.getColumnIndex("imagem_detalhe"));
            String imageUpdate = "";

            try
            {
                // Only the exact value "x" sets the IMAGE-UPDATE suffix; a null value makes equals
                // throw, and the catch leaves the suffix empty and keeps the loop going.
                String check = cursor.getString(cursor.getColumnIndex("atualizacao_imagem"));
                if(check.equals("x"))
                {
                    imageUpdate = "IMAGE-UPDATE";
                }
            }
            catch ( Exception e ) {

                Log.e("ERROR", "COLLUNS ATUALIZACAO_IMAGE PROBLEMN");


            }
            // Content-area rows need a portrait and a -land PNG named from imagem lower-cased with
            // spaces as underscores: "Banner Top" gives banner_top.png and banner_top-land.png.
            if (productEan.equals("AREA-CONTEUDO")) {
                imageNames.add(ImageUtils.toStoredName(productImgFilename.toLowerCase().replace(" ", "_") + ".png")+imageUpdate);
                imageNames.add(ImageUtils.toStoredName(productImgFilename.toLowerCase().replace(" ", "_") + "-land.png")+imageUpdate);
            } else if (productEan.equals("AREA-VIDEO")) {
                imageNames.add(ImageUtils.toStoredName(productImgFilename.toLowerCase().replace(" ", "_") + ".mp4"));
            } else if (productEan.equals("MARCA")) {
                // Brand rows need a logo named from fabricante and a group image named from grupo,
                // a hyphen, the customer_name resource and ".png".
                imageNames.add(ImageUtils.toStoredName(productManufacturer.toLowerCase().replace(" ", "_") + ".png"));
                System.out.println("Imagem acme: " + productGroup.toLowerCase().replace(" ", "_") + "-" + context.getString(R.string.customer_name) + ".png");
                imageNames.add(ImageUtils.toStoredName(productGroup.toLowerCase().replace(" ", "_") + "-" + context.getString(R.string.customer_name) + ".png"));
            } else if (!productImgFilename.isEmpty()) {
                imageNames.add(ImageUtils.toStoredName(productImgFilename)+imageUpdate);
                // The detail image is listed only when its name differs, so a shared file appears
                // once.
                if(!productImgFilename.equals(productDetailImgFilename))
                    imageNames.add(ImageUtils.toStoredName(productDetailImgFilename+imageUpdate));
            }
        }

        cursor.close();
        return imageNames;
    }

    /**
     * Returns the first row for the id; an id with no row makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public Product getProduct(int productId) {
        return  queryProducts("SELECT * FROM products WHERE id = " + productId).get(0);
    }

    /**
     * Applies the same token rules as countSearchPages, returning null for blank input or when
     * every token contains a quote.
     */
    public List<Product> searchProducts(String searchCriteria, int pageNumber) {

        if (!searchCriteria.isEmpty() && !searchCriteria.equals(" ")) {

            String[] searchTokens = searchCriteria.split(" ");
            StringBuilder query = new StringBuilder("SELECT * from products WHERE ");

            final String wildcard = "'%";
            final String wildcardEnd = "%'";
            String subQuery = "";
            for (int i = 0; i < searchTokens.length; i++) {
                if (!searchTokens[i].contains("'")) {
                    searchTokens[i] = searchTokens[i].toUpperCase();
                    subQuery = "(" +
                            "ean LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "nome LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "cod LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "fabricante LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "marca LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "referencia_comercial LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "principio_ativo LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "tipo LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "grupo LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "termos_busca LIKE " + wildcard + searchTokens[i] + wildcardEnd + " OR " +
                            "apresentacao LIKE " + wildcard + searchTokens[i] + wildcardEnd + ")";

                    if (!query.toString().endsWith("WHERE "))
                        query.append(" AND ");

                    query.append(subQuery).append(" AND ean != 'MARCA' AND ean != 'AREA-CONTEUDO' AND ean != 'AREA-VIDEO'");
                }
            }

            // Page 1 appends LIMIT 8 OFFSET 8 after the last exclusion clause.
            if (!subQuery.isEmpty())
                return queryProducts(query + " LIMIT 8 OFFSET " + (pageNumber * 8));
        }
        return null;
    }
}
