/*
 * Scans a single code with the camera and hands its text back to the calling screen as an activity
 * result. initView starts a one-shot decode, and the decode callback passes the text to onScanned,
 * which builds the result Intent and closes the screen. The camera preview follows the activity
 * lifecycle through resume and pause.
 */
package com.sybelia.model_lib.zxing;

import android.content.Intent;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sybelia.model_lib.R;
import com.sybelia.model_lib.base.BaseActivity;

import java.util.List;

/**
 * Scans one QR code with the camera (zxing-android-embedded) and returns its text as "result";
 * a quiz code (text "xcp") also sets "xcp_String".
 */
public class CaptureActivity extends BaseActivity {
    private DecoratedBarcodeView barcodeView;

    @Override
    public int setLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initView() {
        setTitle("扫一扫");
        barcodeView = findViewById(R.id.barcode_view);
        barcodeView.setStatusText("将二维码放入框内即可自动扫描");
        // decodeSingle delivers at most one result, so onScanned and finish run once per scan.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                onScanned(result.getText());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    public void initData() {
    }

    void onScanned(String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        // Only the exact text "xcp" adds the second extra; any other text returns just "result".
        if ("xcp".equals(text)) {
            data.putExtra("xcp_String", "xcp");
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The barcode view opens the camera and restarts decoding here, so scanning works again
        // after returning to the screen.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases the camera while the screen is hidden.
        barcodeView.pause();
    }
}
