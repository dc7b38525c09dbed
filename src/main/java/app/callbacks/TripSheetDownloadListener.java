/*
 * Volley success callback that saves a downloaded trip sheet. It dismisses the dialog and writes
 * the bytes as a PDF named after the current trip number in the public Downloads folder. It then
 * shows a toast and passes the file to the activity.
 */
package app.callbacks;

import android.app.Dialog;
import android.os.Environment;
import android.widget.Toast;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.TripCustomersActivity;

import java.io.File;
import java.io.FileOutputStream;

public class TripSheetDownloadListener implements Response.Listener<byte[]> {
    public final TripCustomersActivity activity;
    public final Dialog dialog;

    public TripSheetDownloadListener(TripCustomersActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(byte[] responseBytes) {
        this.dialog.dismiss();
        // A null body does nothing beyond closing the dialog: no file and no toast.
        if (responseBytes != null) {
            try {
                // For example, trip number 57 gives "…/Download/TRIP_SHEET_57.pdf"; a file already
                // at that path is overwritten.
                String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getPath() +
                        "/TRIP_SHEET_" + TripCustomersActivity.getTrip(activity).getTripNum()
                        + ".pdf";
                File file = new File(path);
                // try-with-resources closes the stream even when the write throws.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(responseBytes);
                }
                Toast.makeText(activity,
                        "Download complete, file is stored in downloads folder.", Toast.LENGTH_LONG).show();
                TripCustomersActivity.notifyDownloadComplete(activity, file);
            } catch (Exception e) {
                Toast.makeText(activity,
                        activity.getString(R.string.error_download_file), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
