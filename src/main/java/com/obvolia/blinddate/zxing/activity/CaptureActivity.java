/*
 * Reads a barcode from the live camera preview, returns its text to the caller as a RESULT_OK
 * intent with the extra "result", then finishes. The camera opens in onResume once the CAMERA
 * permission is held, or in onRequestPermissionsResult when the permission is granted later.
 * onPause releases the camera and nulls it. The camera and the surface holder can arrive in either
 * order, so startPreview runs when the camera opens and again from surfaceCreated, attaching the
 * display whenever the holder exists. Every preview frame goes through the one MultiFormatReader,
 * which is reset after each attempt.
 */
package com.obvolia.blinddate.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;

import java.io.IOException;

//扫码: 从相机预览中识别二维码, 把文字交回调用者 (extra "result")
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        // This only asks for the permission. onRequestPermissionsResult handles the grant, and it
        // does not check the request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The camera is opened on every resume because onPause releases it. Without the
            // permission the field stays null, and surfaceCreated skips the preview.
            camera = Camera.open();
            startPreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The null check prevents a second open: the permission dialog pauses and resumes the
        // activity, so onResume may already have opened the camera when this result arrives.
        if (camera == null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            camera = Camera.open();
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared first so no frame reaches onPreviewFrame while the camera is
            // stopped and released. Nulling the field makes later surfaceCreated calls leave the
            // released camera alone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            // Before surfaceCreated the holder is null and the preview starts without a display.
            // surfaceCreated then calls this method again to attach the display.
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The whole frame, from 0,0 to the preview size, is read as luminance with no horizontal
        // flip. For a 640x480 preview that is the first 307200 bytes of data.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // decode throws NotFoundException when this frame holds no readable code. The first
            // frame that decodes ends the scan.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (NotFoundException e) {
            //本帧没有二维码, 等下一帧
        } finally {
            // This runs after both outcomes so that state from one frame does not carry into the
            // next.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The holder is kept for startPreview. If the camera is already open, the preview is
        // started again with the display attached.
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is not touched here; onPause releases it.
        holder = null;
    }
}
