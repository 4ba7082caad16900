/*
 * Runs as an IntentService, so each request is handled on one worker thread, one after another. It
 * downloads up to four certificate images into <external files dir>/Certificate/. Each image URL
 * is looked up from the database by a fixed key, and the saved file is named after the URL's last
 * path segment. When there is no internet connection, a toast is shown instead. The connection and
 * streams for each image are released in a finally block, whether the download ends normally,
 * fails or breaks out of the loop.
 */
package com.dorteren.useinhaler.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CertificateDownloadService extends IntentService {
    private Context mContext;
    private DataBaseHelper db;
    private InternetConnection iConnect;
    private DialogBox dbBox;
    private GlobalClass gc;

    public CertificateDownloadService() {
        // The name given to super is used for the worker thread that runs onHandleIntent.
        super("CertificateFileService");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Fields are set here because onStartCommand runs before the queued intent reaches
        // onHandleIntent; only on the first start, as a later one may come while the worker
        // thread uses them.
        if (mContext == null) {
            mContext = getApplicationContext();
            db = new DataBaseHelper(mContext);
            iConnect = new InternetConnection(this);
            dbBox = new DialogBox();
            gc = new GlobalClass();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (iConnect.isConnectedToInternet()) {
            try {
                startDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A service has no window for a dialog, so the message is a toast on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, gc.getStringsForElement(mContext, "univInternetConnectionFailed", db), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void startDownload() {

        // Images are fetched in this order, so an early stop leaves the later keys undownloaded.
        String[] certImageKeys = {
                "backgroundImage",
                "signatureImage",
                "logoImageLeft",
                "logoImageRight"
        };
        for (String certImageKey:certImageKeys ) {
            // Closed in the finally below, on every way out of this image's download.
            HttpURLConnection ucon = null;
            InputStream is = null;
            OutputStream out = null;
            try {

                String fileName ="" ;
                String url = db.getCertificateDownloadPath(certImageKey);
                // An empty URL skips only this key, and the loop moves on to the next one.
                if (url.length() > 0) {

                    URL certUrl = new URL(url);
                    ucon = (HttpURLConnection)certUrl.openConnection();
                    ucon.connect();

                    int respCode = ucon.getResponseCode();

                    // A non-200 status ends the whole loop, not just this image. For example, a
                    // 404 on signatureImage means neither logo image is tried. The finally block
                    // still disconnects.
                    if(respCode!=HttpURLConnection.HTTP_OK) {
                        Toast.makeText(mContext,"Server error cannot read file",Toast.LENGTH_SHORT).show();
                        break;
                    }

                    is = new BufferedInputStream(certUrl.openStream(), 8192);

                    ucon.getContentLength();

                    String state = Environment.getExternalStorageState();

                    // When storage is not mounted, nothing is written. The stream opened above is
                    // still closed in finally.
                    if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
                        File root = getApplication().getExternalFilesDir(null);
                        if (root != null) {
                            File certificate = new File(root.getPath() + "/Certificate");
                            if (!certificate.exists()) {
                                certificate.mkdirs();
                            }

                            // A URL ending in /img/bg.png saves as Certificate/bg.png. A later
                            // download with the same name overwrites the earlier file.
                            fileName = url.substring(url.lastIndexOf('/') + 1);
                            File file = new File(certificate, fileName);

                            out = new FileOutputStream(file);

                            byte data[] = new byte[4096];
                            int count;
                            // Copies in 4096-byte chunks until read returns -1 at end of stream.
                            while ((count = is.read(data)) != -1) {
                                out.write(data, 0, count);
                            }

                            out.flush();
                            out.close();
                            is.close();
                        }
                    }
                }
            }
            catch (IOException e) {
                // A read or write failure for one image is logged, and the loop continues with the
                // next key.
                e.printStackTrace();
            } finally {
                try {
                    // These streams may already have been closed in the try. Closing them again is
                    // harmless, and this block also covers the break and exception paths.
                    if (out != null) out.close();
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (ucon != null) ucon.disconnect();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
