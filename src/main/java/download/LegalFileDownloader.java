package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synemex.conversion.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a legal page from the address in R.string.legal_server_url into files/legal/ off the
 * main thread. A failed fetch stores nothing under the page's name, and a copy from an earlier
 * fetch stays.
 */
public class LegalFileDownloader {

    private final Context context;

    public LegalFileDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Calls the callback on the main thread once the fetch has ended, also when it failed.
     */
    public void download(final String fileName, final DownloadCallback callback) {
        final String address = context.getString(R.string.legal_server_url) + fileName;
        final File folder = new File(context.getFilesDir(), "legal");
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(address, folder, fileName);
                } catch (IOException ignored) {
                    // The caller falls back to a stored or bundled copy.
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
            }
        }).start();
    }

    private static void fetch(String address, File folder, String fileName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            // Written under a temporary name, so a broken fetch never stands as the page.
            File partial = new File(folder, fileName + ".part");
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            if (!partial.renameTo(new File(folder, fileName))) {
                partial.delete();
                throw new IOException("Cannot store " + fileName);
            }
        } finally {
            connection.disconnect();
        }
    }
}
