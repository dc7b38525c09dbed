/*
 * Trip record with its number and status, and with invoices held both in a flat list and per
 * customer. Being Serializable, both lists need Serializable elements, which Customer and Invoice
 * are.
 */
package com.telnenex.metrodriverapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Trip implements Serializable {
    public String TripNum;
    public ArrayList<Invoice> Invoice;
    public ArrayList<Customer> Customers;
    public String Trip_Status;

    public String getTripNum() {
        return TripNum;
    }

    public void setTripNum(String tripNum) {
        this.TripNum = tripNum;
    }

    /**
     * Returns the field itself; no copy is made.
     */
    public ArrayList<Invoice> getInvoice() {
        return Invoice;
    }
    public ArrayList<Customer> getCustomers() {
        return Customers;
    }
    public void setCustomers(ArrayList<Customer> customers) {
        this.Customers = customers;
    }
    public void setInvoice(ArrayList<Invoice> invoice) {
        this.Invoice = invoice;
    }

    public String getTrip_Status() {
        return Trip_Status;
    }

    public void setTrip_Status(String trip_Status) {
        Trip_Status = trip_Status;
    }

}
