/*
 * Product line holding a barcode, id, name, tax, amounts, weight and quantities, all as strings.
 * Unlike the other models it does not implement Serializable, so it cannot be serialized inside an
 * intent extra the way Customer and Invoice are.
 */
package com.telnenex.metrodriverapp.model;

public class Product  {

    public String Barcode;
    public String ProductId;
    public String ProductName;
    /**
     * Tax percentage, amounts, weight and quantities are text, so any caller doing arithmetic must
     * parse them and handle null or empty values first.
     */
    public String TaxPercentage;
    public String Amount;
    public String TotalTaxAmount;
    public String TotalWeight;
    public String TotalQuantity;
    /**
     * Kept beside TotalQuantity; nothing here checks that the returned count stays within the
     * total.
     */
    public String ReturnedQty;

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        this.Barcode = barcode;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        this.ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getTaxPercentage() {
        return TaxPercentage;
    }

    public void setTaxPercentage(String taxPercentage) {
        this.TaxPercentage = taxPercentage;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getTotalTaxAmount() {
        return TotalTaxAmount;
    }

    public void setTotalTaxAmount(String totalTaxAmount) {
        this.TotalTaxAmount = totalTaxAmount;
    }

    public String getTotalWeight() {
        return TotalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.TotalWeight = totalWeight;
    }

    public String getTotalQuantity() {
        return TotalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.TotalQuantity = totalQuantity;
    }

    public String getReturnedQty() {
        return ReturnedQty;
    }

    public void setReturnedQty(String returnedQty) {
        this.ReturnedQty = returnedQty;
    }
}
