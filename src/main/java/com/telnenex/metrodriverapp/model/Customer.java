/*
 * Customer record passed between screens as a Serializable intent extra, carrying an id, a name, a
 * mobile number, a verified flag and the customer's invoices.
 */
package com.telnenex.metrodriverapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Customer implements Serializable {
    public String CustomerId;
    public String CustomerName;
    public String CustomerMobile;
    /**
     * Held as text; the invoice screen hides its verify button only when this is exactly True.
     */
    public String IsVerified;
    /**
     * Invoice must stay Serializable as well, or serializing a customer that has invoices fails.
     */
    public ArrayList<Invoice> Invoice;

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

    public String getCustomerMobile() {
        return CustomerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.CustomerMobile = customerMobile;
    }

    public String getIsVerified() {
        return IsVerified;
    }

    public void setIsVerified(String isVerified) {
        this.IsVerified = isVerified;
    }

    /**
     * Returns the list itself, so the invoice screen edits these same objects.
     */
    public ArrayList<Invoice> getInvoice() {
        return Invoice;
    }

    public void setInvoice(ArrayList<Invoice> invoice) {
        this.Invoice = invoice;
    }
}
