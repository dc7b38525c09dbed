package app.callbacks;

import com.telnenex.metrodriverapp.model.Trip;

import java.util.ArrayList;

// Captures the generic trip list type for JSON parsing.
public class TripInvoiceListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<Trip>> {
    /**
     * The type comes from the extends clause, not from the constructor argument.
     */
    public TripInvoiceListTypeToken(TripInvoicesResponseListener listener) {
    }
}
