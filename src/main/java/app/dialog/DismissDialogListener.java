/*
 * View click handler that hides the given dialog with hide() rather than dismiss(), so the dialog
 * stays intact and can be shown again.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.telnenex.metrodriverapp.DriverApplication;

public class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(DriverApplication application, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.hide();
    }
}
