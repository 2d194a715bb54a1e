package com.garrolor.ecommerce;

import java.io.File;

/**
 * A product of the e-commerce list (also reused for order-status rows, see EcommReportInput).
 * selectedProduct is the one tapped last, read by ProductBuy.
 */
public class ProductGeSe {
    public static ProductGeSe selectedProduct;

    public int category_id;
    public String category_name = "";
    public String product_id = "";
    public String product_name = "";
    public String product_mrp = "";
    public String product_dealer_price = "";
    public String product_shipping_charge = "";
    public String product_discount = "";
    public String imageName = "";
    public String thumbImageName = "";
    public String itemDescription = "";
    private File thumb_img_file;

    public File getThumb_img_file() {
        return thumb_img_file;
    }

    public void setThumb_img_file(File thumb_img_file) {
        this.thumb_img_file = thumb_img_file;
    }
}
