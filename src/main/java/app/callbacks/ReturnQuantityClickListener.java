/*
 * Builds the return payload from the return-products dialog's product-to-field map. Each field's
 * text is checked against its product's total quantity. The first bad entry shows a long toast and
 * ends the loop. Only when all entries pass is the dialog dismissed and a "Returned" status update
 * sent to the activity. That update carries one product per field, with the field's tag as product
 * id and the typed text as returned quantity, in the map's iteration order.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;
import com.telnenex.metrodriverapp.model.Product;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ReturnQuantityClickListener implements View.OnClickListener {

    private final InvoiceDetailsActivity activity;
    private final ArrayList returnList;
    private final Map quantityFields;
    private final Dialog dialog;


    public ReturnQuantityClickListener(InvoiceDetailsActivity activity, ArrayList returnList, Map quantityFields, Dialog dialog) {
        this.activity = activity;
        this.returnList = returnList;
        this.quantityFields = quantityFields;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Capacity comes from the return list, while the entries come from the field map.
        ArrayList<Product> products = new ArrayList<>(returnList.size());
        boolean allValid = true;
        Iterator iterator = quantityFields.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            EditText quantityField = (EditText) pair.getValue();
            Product product = (Product) pair.getKey();
            String quantity = quantityField.getText().toString();
            // Empty or non-numeric text leaves no quantity, which counts as invalid.
            Integer returnQuantity;
            try {
                returnQuantity = Integer.valueOf(quantity);
            } catch (NumberFormatException e) {
                returnQuantity = null;
            }
            // Parsed on each click from the product's text; with a total of "5", "3" passes while
            // "7" or "" stops the loop.
            Integer totalQuantity = Integer.valueOf(product.getTotalQuantity());
            // A missing quantity or one above the product's total stops the loop, keeps the dialog
            // open and sends nothing. Zero is always accepted.
            if (returnQuantity == null || returnQuantity != 0 && returnQuantity > totalQuantity) {
                allValid = false;
                Toast.makeText(activity, "Please enter valid return quantity for " + product.getProductName() + ". \nReturn quantity should be less than on equal to total quantity.", Toast.LENGTH_LONG).show();
                break;
            }
            Product returnProduct = new Product();
            // The id comes from the field's tag, not the product object, so each field must carry
            // its product id as a tag.
            String tag = quantityField.getTag().toString();
            returnProduct.setProductId(tag);
            // The raw text is sent as typed, so "03" stays "03".
            returnProduct.setReturnedQty(quantity);
            products.add(returnProduct);
        }
        if (allValid) {
            dialog.dismiss();
            // The null reason and text, with a product list, distinguish this update from the
            // undelivered one.
            InvoiceDetailsActivity.updateInvoiceStatus(activity, null, null, "Returned", products);
        }
    }
}
