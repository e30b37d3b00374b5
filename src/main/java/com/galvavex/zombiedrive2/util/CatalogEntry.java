package com.galvavex.zombiedrive2.util;

/**
 * One in-app product. CATALOG holds the seven products that onBuyProduct sells, in the order of
 * their one-based product numbers.
 */
public class CatalogEntry {

    /**
     * The index is the product number minus one: product number 3 sells CATALOG[2], "product3".
     * Reordering entries changes what each number sells.
     */
    public static final CatalogEntry[] CATALOG = {
        new CatalogEntry("product1"),
        new CatalogEntry("product2"),
        new CatalogEntry("product3"),
        new CatalogEntry("product4"),
        new CatalogEntry("product5"),
        new CatalogEntry("product6"),
        new CatalogEntry("product7"),
    };

    public final String productId;

    public CatalogEntry(String productId) {
        this.productId = productId;
    }
}
