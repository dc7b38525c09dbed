/*
 * Invoice record for one order. It is Serializable because it travels inside a serialized Customer
 * or Trip. Amounts, dates and status are all kept as strings, and nothing here parses them or does
 * sums.
 */
package com.telnenex.metrodriverapp.model;

import java.io.Serializable;

public class Invoice implements Serializable {
    public String OrderDateTime;
    public String TaxInvoiceNum;
    public String TotalPrice;
    public String DeliveryCharge;
    /**
     * Replaced when a detail screen returns, using the status extra from its result.
     */
    public String Delivery_Status;
    /**
     * The name is spelled as shown; the getter and setter use the same spelling, so a rename
     * touches all three.
     */
    public String AmoutCollected;
    public String CustomerId;
    public String CustomerName;
    /**
     * Starts false and is set false again when a detail result comes back; as a Boolean it accepts
     * setActive(null), after which getActive returns null.
     */
    public Boolean isActive = false;

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    /**
     * Declared below its accessors; an Integer with no default, so it is null until set.
     */
    public Integer sequence;

    public String getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(String orderDateTime) {
        this.OrderDateTime = orderDateTime;
    }

    public String getTaxInvoiceNum() {
        return TaxInvoiceNum;
    }

    public void setTaxInvoiceNum(String taxInvoiceNum) {
        this.TaxInvoiceNum = taxInvoiceNum;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.TotalPrice = totalPrice;
    }

    public String getDeliveryCharge() {
        return DeliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.DeliveryCharge = deliveryCharge;
    }

    public String getDelivery_Status() {
        return Delivery_Status;
    }

    public void setDelivery_Status(String delivery_Status) {
        this.Delivery_Status = delivery_Status;
    }

    public String getAmoutCollected() {
        return AmoutCollected;
    }

    public void setAmoutCollected(String amoutCollected) {
        this.AmoutCollected = amoutCollected;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        this.CustomerId = customerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }
}
