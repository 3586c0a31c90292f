/*
 * Shows a document whose address and format arrive as intent extras. Only when format_data is
 * ".pdf" does it reveal the PDFView, download the file through FileLoader into a local directory,
 * and render it, with the activity itself receiving load-complete and page-error callbacks. The
 * progress bar is shown from the start and hidden by the download success or error handler and by
 * those callbacks. A download button hands the same address to whichever app handles ACTION_VIEW,
 * and a close image finishes the activity.
 */
package com.dalrania.sumbar.eagendasumbar;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;

public class MainOpenPDF extends AppCompatActivity implements OnLoadCompleteListener, OnPageErrorListener {

    ProgressBar pdfViewProgressBar;
    /**
     * Both are set from extras in onCreate; the download button reads path later, when it is
     * tapped.
     */
    String path, format_data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_open_pdf);
        final PDFView pdfView = findViewById(R.id.pdfView);
        ImageView close = findViewById(R.id.imageClose);
        close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );

        Button btn_download = findViewById(R.id.btnDownload);
        btn_download.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The raw extra is parsed as a URI and the system picks the app that opens
                        // it, for example a browser for an http address.
                        Intent browserIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(path));
                        startActivity(browserIntent);
                    }
                }
        );

        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only warns; the download is still attempted, and a failure then reports through onError.
        if (conMgr.getActiveNetworkInfo() == null ||
                !conMgr.getActiveNetworkInfo().isAvailable() ||
                !conMgr.getActiveNetworkInfo().isConnected()) {
            Toast label_msg = Toast.makeText(getApplicationContext(), "Tidak Ada Koneksi Internet", Toast.LENGTH_LONG);
            label_msg.show();
        }


        pdfViewProgressBar = findViewById(R.id.pdfViewProgressBar);
        pdfViewProgressBar.setVisibility(View.VISIBLE);


        Intent i = getIntent();
        // The caller must supply both PATH and format_data, since format_data is compared right
        // away.
        path = i.getExtras().getString("PATH");
        format_data = i.getExtras().getString("format_data");
        // The comparison ignores case, so ".PDF" also renders. Any other format leaves the viewer
        // hidden and the progress bar showing, and the download button is then the way to open the
        // file.
        if(format_data.equalsIgnoreCase(".pdf")){
            pdfView.setVisibility(View.VISIBLE);
            // FileLoader stores the file under the My_PDFs directory and passes the resulting File
            // to onLoad, or the cause of failure to onError.
            FileLoader.with(MainOpenPDF.this)
                    .load(path, false) //2nd parameter is optional, pass true to force load from network
                    .fromDirectory("My_PDFs", 1)
                    .asFile(new FileRequestListener<File>() {
                        @Override
                        public void onLoad(FileLoadRequest request, FileResponse<File> response) {

                            pdfViewProgressBar.setVisibility(View.GONE);
                            File loadedFile = response.getBody();

                            try{
                                // Renders from page 0 with annotations, a scroll handle and
                                // spacing between pages; this activity receives the load and
                                // page-error callbacks defined below.
                                pdfView.fromFile(loadedFile)
                                        .defaultPage(0)
                                        .enableAnnotationRendering(true)
                                        .onLoad(MainOpenPDF.this)
                                        .scrollHandle(new DefaultScrollHandle(MainOpenPDF.this))
                                        .spacing(10) // in dp
                                        .onPageError(MainOpenPDF.this)
                                        .load();

                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(FileLoadRequest request, Throwable t) {
                            pdfViewProgressBar.setVisibility(View.GONE);
                            Toast.makeText(MainOpenPDF.this, t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

        }



    }

    @Override
    public void loadComplete(int nbPages) {
        pdfViewProgressBar.setVisibility(View.GONE);
        Toast.makeText(MainOpenPDF.this, String.valueOf(nbPages), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPageError(int page, Throwable t) {
        pdfViewProgressBar.setVisibility(View.GONE);
        Toast.makeText(MainOpenPDF.this, t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
