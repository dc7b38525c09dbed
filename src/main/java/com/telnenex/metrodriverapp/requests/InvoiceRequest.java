/*
 * Carries an invoice update: invoice number, status, reason, comment, session id, a location
 * string and the list of returned products. The accessors only read and write the public fields,
 * with no checks.
 */
package com.telnenex.metrodriverapp.requests;

import com.telnenex.metrodriverapp.model.Product;

import java.util.ArrayList;

public class InvoiceRequest
{
    public String invoiceno, status, reason, comment, sessionid, latlng;
    /**
     * The list is held by reference: setReturned stores the caller's list and getReturned hands
     * back that same list, so later changes to it show up in the request.
     */
    public ArrayList<Product> returned;

    public String getComment() {
        return comment;
    }

    public String getInvoiceno() {
        return invoiceno;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getReason() {
        return reason;
    }

    public ArrayList<Product> getReturned() {
        return returned;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getStatus() {
        return status;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturned(ArrayList<Product> returned) {
        this.returned = returned;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
