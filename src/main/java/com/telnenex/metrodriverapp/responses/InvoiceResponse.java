/*
 * Holds an invoice reply: result text, status code, tax invoice number and a product list, with
 * public fields and plain accessors.
 */
package com.telnenex.metrodriverapp.responses;

import com.telnenex.metrodriverapp.model.Product;

import java.util.ArrayList;

public class InvoiceResponse
{
    public ArrayList<Product> Products;
    public String result;
    public String statuscode;
    public String TaxInvoiceNum;

    public String getStatuscode() {
        return statuscode;
    }

    public String getTaxInvoiceNum() {
        return TaxInvoiceNum;
    }

    public ArrayList<Product> getProducts() {
        return Products;
    }

    public String getResult() {
        return result;
    }

    /**
     * Products and TaxInvoiceNum start with a capital letter, so their setters assign without
     * this: in case-sensitive Java the lowercase parameter is a different name.
     */
    public void setProducts(ArrayList<Product> products) {
        Products = products;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public void setTaxInvoiceNum(String taxInvoiceNum) {
        TaxInvoiceNum = taxInvoiceNum;
    }
}
