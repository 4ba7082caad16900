/*
 * Runs as an IntentService that downloads all pending files of one inhaler, one after another on
 * the worker thread. onHandleIntent reads the inhaler id and total file count. startNextDownload
 * then asks the database for a file record, saves it under the external files folder at its
 * relative path, and unzips it if it is a zip. It then calls itself again until the database
 * returns null. While a file is copied, a broadcast with overall progress is sent for every chunk.
 * An exception during this process sends a connection-lost broadcast instead.
 */
package com.dorteren.useinhaler.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.fragment.DisplayInhalerFragment;
import com.dorteren.useinhaler.model.InhalerFileDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadService extends IntentService {
    private Context context;
    private DataBaseHelper db;
    private InternetConnection iConnect;
    private DialogBox dbBox;
    private GlobalClass gc;
    /**
     * Counts the files finished for the current inhaler and sets the progress base. It is reset to
     * 0 once it reaches the database total, and it persists between intents handled by the same
     * service instance.
     */
    int downLoadCount = 0;
    /**
     * Divides 100 into per-file shares. A value of 0 makes the share division throw on the first
     * chunk, and onHandleIntent reports that as a lost connection.
     */
    private int fileCount = 0;
    int totalProgress = 0;
    private String inhalerID;
    ResultReceiver receiver;

    public FileDownloadService() {
        super("DownloadFilesService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        db = new DataBaseHelper(context);
        dbBox = new DialogBox();
        iConnect = new InternetConnection(this);
        gc = new GlobalClass();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {

        if (iConnect.isConnectedToInternet()) {
            try {
                receiver = intent.getParcelableExtra("receiver");
                inhalerID = intent.getStringExtra("inhalerID");
                // Read before the first download, so every file's progress share comes from this
                // one count.
                fileCount = db.getFileDownCount(inhalerID);
                startNextDownload();
            } catch (Exception e) {
                e.printStackTrace();
                // The connection was lost: the receivers ask the user to tap download again.
                Intent lost = new Intent(DisplayInhalerFragment.DOWNLOAD_BROADCAST_ACTION);
                lost.putExtra("inhalerID", inhalerID);
                lost.putExtra("isConnectionLost", true);
                sendBroadcast(lost);
            }
        } else {
            Toast.makeText(context,gc.getStringsForElement(context, "univInternetConnectionFailed", db),Toast.LENGTH_LONG).show();
        }

    }

    private void startNextDownload() throws IOException
    {

        // A null record ends the recursive chain started in onHandleIntent.
        InhalerFileDownload fileDownload= db.createFileDownloadPath(inhalerID);
        if (fileDownload == null) return;
        // The record's inhaler id replaces the one from the intent and is sent in every later
        // broadcast.
        inhalerID = fileDownload.inhalerID;
        String fileName = "";
        // The record's file name is a relative path such as "Inhaler1/media/a.zip", appended
        // directly to the configured base URL.
        String url = Constant.androidAppURL+fileDownload.fileName;

        URL fileUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) fileUrl.openConnection();
        connection.connect();

        // A non-200 status returns without recursing, so no later file is fetched in this request.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return;
        }

        InputStream is = new BufferedInputStream(fileUrl.openStream(), 8192);

        int fileLength = connection.getContentLength();
        String state = Environment.getExternalStorageState();
        // "Inhaler1/media/a.zip" gives the folder "Inhaler1/media". A name with no '/' is returned
        // whole and used as the folder name.
        String folderName = substringBeforeLast(fileDownload.fileName,"/");
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
            try {
                File root = getApplication().getExternalFilesDir(null);
                if (root != null) {
                    File folder = new File(root.getPath() + "/" + folderName);  //Creates the download folder
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    fileName = url.substring(url.lastIndexOf('/') + 1);
                    File file = new File(folder, fileName); //This is our file by its url path
                    OutputStream out = new FileOutputStream(file);

                    long total = 0;

                    byte data[] = new byte[4096];
                    int count;
                    int chunkNumber;
                    chunkNumber = 1;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        // This is the percentage of the current file. A missing or unknown length
                        // (-1) gives 0.
                        int currentProgress = fileLength > 0 ? (int) ((total * 100) / fileLength) : 0;
                        int fileShare = 100 / fileCount;
                        // Example: fileCount 4 gives a share of 25. With downLoadCount 2 and this
                        // file 40% done, the total is 50 + 10 = 60. Integer division makes the
                        // share 33 for 3 files, so the total can top out at 99.
                        totalProgress = (int) ((fileShare * downLoadCount) + (((fileShare * currentProgress) / 100.0)));
                        out.write(data, 0, count);
                        Intent intent = new Intent();
                        Log.d("PROGRESS", String.valueOf(totalProgress));
                        intent.putExtra("currentDownload", total);
                        // The chunk index starts at 1 for each file.
                        intent.putExtra("timeCounter", chunkNumber);
                        intent.putExtra("getProgress", totalProgress);
                        intent.putExtra("inhalerID",inhalerID);
                        intent.setAction(DisplayInhalerFragment.DOWNLOAD_BROADCAST_ACTION);
                        sendBroadcast(intent);
                        chunkNumber++;
                        // The total is recomputed from the counters on the next chunk, so this
                        // wrap only changes the value left after the last chunk.
                        if (totalProgress >= 100) {
                            totalProgress = totalProgress - 100;
                        }
                    }

                    // The file counts toward progress only if the database confirms it as
                    // downloaded. The counter resets once it reaches the inhaler's total file
                    // count, so the next inhaler starts from a zero share.
                    boolean hasBeenDownloaded = db.fileHasBeenDownloaded(fileDownload.fileName);
                    if (hasBeenDownloaded) {
                        downLoadCount++;
                        int fileDownloadCount = db.getTotalFileOfInhaler(fileDownload.folderNames);
                        if (downLoadCount >= fileDownloadCount)
                            downLoadCount = 0;
                    }

                    out.flush();
                    out.close();
                    is.close();
                }
                String str = fileDownload.fileName;
                String name = str.substring(str.lastIndexOf('/') + 1);
                // "a.ZIP" gives "ZIP", which matches because the comparison ignores case. A name
                // with no dot yields the whole name.
                String extension = str.substring(str.lastIndexOf(".") + 1);

                if (extension.equalsIgnoreCase("zip")) {

                    // Ends with a separator, as DecompressZipFile requires. The zip named by name
                    // is looked up directly inside this folder.
                    String pathLocation = getExternalFilesDir(null).getAbsolutePath() + File.separator + folderName + File.separator;
                    DecompressZipFile d = new DecompressZipFile(name, pathLocation);
                    // The zip is deleted only when setFileUnZipped returns exactly 1. Otherwise it
                    // stays beside the extracted files.
                    if (d.unzip()) {
                        long count = db.setFileUnZipped(fileDownload.fileName);
                        if (count == 1) {
                            File myfile = new File(pathLocation + name);
                            if (myfile.exists()) {
                                boolean deleted = myfile.delete();
                                if (deleted)
                                    System.out.println("file Deleted :" + pathLocation);
                                else
                                    System.out.println("file not Deleted :" + pathLocation);
                            }
                        }
                    } else {
                        // A failed unzip shows a toast, and the chain still moves on to the next
                        // file.
                        Toast.makeText(getApplicationContext(), gc.getStringsForElement(context, "univWentWrong", db), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (IOException e) {
                // Storage write failures are logged, and the chain continues. Connection errors
                // raised before this block propagate to onHandleIntent instead.
                e.printStackTrace();
            }
        }
        // Each file adds one level of recursion, so the call depth grows with the number of files
        // fetched in one request.
        startNextDownload();
    }

    /**
     * Returns the part before the last separator, for example "a/b/c.zip" with "/" gives "a/b". A
     * null or empty string or separator, or a separator that never occurs, returns str unchanged.
     */
    public static String substringBeforeLast(final String str, final String separator) {
        if (isEmpty(str) || isEmpty(separator)) {
            return str;
        }
        final int pos = str.lastIndexOf(separator);
        if (pos == -1) {
            return str;
        }
        return str.substring(0, pos);
    }

    public static boolean isEmpty(final String str) {
        return str == null || str.length() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
