/*
 * Shows the current inhaler's summary lines as a vertical list and builds a shareable PDF from
 * them. On email or print, every row is drawn into one tall bitmap, saved as mySummary.jpg under
 * the app's external "Certificate" folder, and then placed on one PDF page named after the
 * inhaler's server folder name. sendEmail and printPage only act when that PDF exists and is
 * readable, so each button builds the image and PDF before calling them. The text comes from the
 * InhalerData singleton and from database lookups through GlobalClass. The cleaning button opens
 * PrimingWebViewScreen, and back opens LoadVideoPlayer.
 */
package com.dorteren.useinhaler.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.SummaryAdapter;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Summary screen: Summary of whole training in recycler view format
 */

public class SummaryScreen extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private GlobalClass gc;
    private DataBaseHelper db;
    private RecyclerView recyclerview;
    private String localFolderName;
    /**
     * Server folder name of the current inhaler, used as the PDF file name prefix: for "abc" the
     * file is "abcsummary.pdf".
     */
    private String inhalerName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        mContext = this;
        gc = new GlobalClass();
        db = new DataBaseHelper(mContext);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        initializeControls();
        localFolderName = preferences.getString("localFolderName", "");
        inhalerName = InhalerData.getInstance().inhaler.serverFolderName;

        // Each string of the manifest's summaryText array becomes one row, in array order.
        String[] summaryText = InhalerData.getInstance().languageManifest.summaryText;
        ArrayList<String> listItems = new ArrayList<>(Arrays.asList(summaryText));
        recyclerview.setAdapter(new SummaryAdapter(mContext, listItems));
    }

    private void initializeControls() {
        TextView tvHeader=findViewById(R.id.txt_summary);
        Button btnClean = findViewById(R.id.btn_clean);
        ImageButton btnEmail = findViewById(R.id.btn_email);
        ImageButton btnPrint = findViewById(R.id.btn_print);
        recyclerview = findViewById(R.id.list_summary);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Header and button labels are looked up by key in the local database, so they follow the
        // stored language.
        tvHeader.setText(gc.getStringsForElement(this,"univSummary",db));
        btnClean.setText(gc.getStringsForElement(this,"univCleaning",db));

        // Both buttons rebuild the image and the PDF on every tap, so the file reflects the rows
        // as they are now.
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertRecyclerViewToImage();
                sendEmail();
            }
        });
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertRecyclerViewToImage();
                printPage();
            }
        });

        btnClean.setOnClickListener(this);
    }

    /**
     * Compresses the rendered list as a JPEG at quality 100 and writes it to
     * Certificate/mySummary.jpg. convertCertImageToPDF reads that same path back, so it must run
     * after the write. An IOException is only printed, and the PDF step still runs.
     */
    private void convertRecyclerViewToImage() {
        Bitmap bitmap = getScreenshotFromRecyclerView();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File file = new File(getExternalFilesDir(null).getAbsolutePath()
                + File.separator + "Certificate" + File.separator + "mySummary.jpg");
        try {
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        convertCertImageToPDF();

    }

    /**
     * The Document must be opened after PdfWriter is bound to the output stream and before the
     * image is added. close() finishes the file that printPage and sendEmail look for.
     */
    private void convertCertImageToPDF() {
        try {
            Document document = new Document();
            String path = getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "Certificate" + File.separator;

            PdfWriter.getInstance(document, new FileOutputStream(path + "/" + inhalerName + "summary.pdf"));
            document.open();
            Image img = Image.getInstance(getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "Certificate" + File.separator + "mySummary.jpg");
            // Necessary as there are problems caused by large images
            float documentWidth = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - 0;
            // scalePercent takes a percentage, so the ratio is multiplied by 100. For a usable
            // width of 523 points and an image 1046 pixels wide, scaler is 50 and the image fills
            // the page width.
            float scaler = ((documentWidth / img.getWidth()) * 100); //scale to document width

            img.scalePercent(scaler);
            img.getImageRotation();
            img.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
            document.add(img);
            document.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Renders every adapter item, not only the rows on screen. Each position gets a new view
     * holder that is bound, measured and drawn off screen, and the rows are then stacked top to
     * bottom on one bitmap. Returns null when the list has no adapter.
     */
    private Bitmap getScreenshotFromRecyclerView() {
        RecyclerView.Adapter adapter = recyclerview.getAdapter();
        Bitmap bigBitmap = null;
        if (adapter != null) {
            int size = adapter.getItemCount();
            int height = 0;
            Paint paint = new Paint();
            int iHeight = 0;
            // Max heap in kilobytes. At 256 MB this is 262144, and cacheSize becomes 32768.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // LruCache for the item Bitmaps, sized to 1/8 of the max memory
            final int cacheSize = maxMemory / 8;
            // Keys are the item positions as strings, so the second loop can fetch the rows back
            // in the same order.
            LruCache<String, Bitmap> bitmaCache = new LruCache<>(cacheSize);
            for (int i = 0; i < size; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerview, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                // The width is fixed to the list's width and the height is unspecified, so each
                // row takes the full height its content needs.
                holder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(recyclerview.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // A view has to be laid out before it can be drawn; without this the drawing cache
                // would be empty.
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (drawingCache == null) {
                    // A row too large for the drawing cache is drawn into a bitmap of its own.
                    drawingCache = Bitmap.createBitmap(holder.itemView.getMeasuredWidth(),
                            holder.itemView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    holder.itemView.draw(new Canvas(drawingCache));
                }
                if (drawingCache != null) {
                    bitmaCache.put(String.valueOf(i), drawingCache);
                }
                // Running total of the row heights, which becomes the height of the combined
                // bitmap.
                height += holder.itemView.getMeasuredHeight();
            }
            // For three rows of 120, 80 and 200 pixels, the bitmap is 400 pixels high and as wide
            // as the list.
            bigBitmap = Bitmap.createBitmap(recyclerview.getMeasuredWidth(), height,
                    Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(bigBitmap);
            // A white fill goes under the rows so that empty or transparent areas come out white
            // in the JPEG.
            bigCanvas.drawColor(Color.WHITE);
            for (int i = 0; i < size; i++) {
                Bitmap bitmap = bitmaCache.get(String.valueOf(i));
                // iHeight is the top of the next row: with the heights above, rows are drawn at y
                // 0, 120 and 200.
                bigCanvas.drawBitmap(bitmap, 0f, iHeight, paint);
                iHeight += bitmap.getHeight();
                // Each row bitmap is drawn only once, so it is released right after being copied
                // onto the big canvas.
                bitmap.recycle();
            }
        }
        return bigBitmap;
    }

    /**
     * Builds the same path that convertCertImageToPDF writes and opens it in a PDF viewer. If the
     * file is missing or unreadable, nothing happens.
     */
    private void printPage() {

        String pdfPath = mContext.getExternalFilesDir(null).getAbsolutePath()
                + File.separator + "Certificate"
                + File.separator + inhalerName + "summary.pdf";
        File file = new File(pdfPath);
        if (file.exists() && file.canRead()) {
            Uri path = Uri.fromFile(file);
            Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
            pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfOpenintent.setDataAndType(path, "application/pdf");
            startActivity(pdfOpenintent);
        }
    }

    /**
     * Sends the summary PDF as an EXTRA_STREAM attachment through a share chooser. Recipients,
     * subject and body are left empty for the user to fill in. No chooser appears when the PDF is
     * missing or unreadable.
     */
    protected void sendEmail() {
        String[] TO = {""};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse(""));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        String languageID = InhalerData.getInstance().inhaler.languageID;
        String serverFolderName = InhalerData.getInstance().inhaler.serverFolderName;

        String pdfPath = mContext.getExternalFilesDir(null).getAbsolutePath()
                + File.separator + "Certificate"
                + File.separator + inhalerName + "summary.pdf";
        File pdfFile = new File(pdfPath);
        if (pdfFile.exists() && pdfFile.canRead()) {
            Uri path = Uri.fromFile(pdfFile);
            emailIntent.putExtra(Intent.EXTRA_STREAM, path);
            startActivity(Intent.createChooser(emailIntent, ""));
        }
    }

    @Override
    public void onClick(View v) {
        // Listener of the cleaning button only. The flags clear the task, so back from the
        // cleaning screen does not return here.
        Intent intent = new Intent(SummaryScreen.this, PrimingWebViewScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, and then LoadVideoPlayer is started in its place.
        super.onBackPressed();
        startActivity(new Intent(SummaryScreen.this, LoadVideoPlayer.class));
        finish();
    }
}
