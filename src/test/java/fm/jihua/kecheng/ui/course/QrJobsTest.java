package fm.jihua.kecheng.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.settle;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import backend.Backend;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.entities.course.CourseImportInfo;
import fm.jihua.kecheng.ui.activity.course.AddCoursesActivity;
import fm.jihua.kecheng.ui.activity.course.CaptureActivity;
import fm.jihua.kecheng.ui.activity.course.CopyCoursesActivity;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.UserUtil;

/**
 * QR jobs: the share dialog's "my QR code" screen draws the timetable link, and the scanner reads a
 * code from the camera preview and hands its text back to the add-courses screen, which opens the copy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrJobsTest {

    @Test
    public void shareDialogQrItemShowsTheCalendarLinkAsACode() throws Exception {
        DefaultSPHelper.getInstance().putStringPref("share_preference_calendar_guid", "cal42");
        UserUtil.getInstance().saveUser(new User());
        Activity table = Robolectric.buildActivity(Activity.class).setup().get();
        fm.jihua.kecheng.ui.share.ShareDialogHelper.show(table, "2024 秋", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, 5, 5);

        Intent started = shadowOf(table).getNextStartedActivity();
        assertEquals(MyTwoDimensionCodeActivity.class.getName(), started.getComponent().getClassName());
        MyTwoDimensionCodeActivity qr = Robolectric.buildActivity(MyTwoDimensionCodeActivity.class, started).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
        assertEquals(MyTwoDimensionCodeActivity.QR_CODE_SIZE, code.getWidth());
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        assertEquals("the logo in the middle leaves the code readable",
                "https://www.timetable.example/download?s=qm&cal42", text);
    }

    @Test
    public void scannedCopyCodeFromAddCoursesOpensCopyCourses() throws Exception {
        Backend.start();
        // a phone on silent: no beep is loaded, the scan only vibrates
        android.media.AudioManager audio = (android.media.AudioManager) fm.jihua.kecheng.App.getInstance().getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        // signed in to the earlier generation, as its login leaves it
        fm.jihua.kecheng.rest.entities.profile.MySelf self = new fm.jihua.kecheng.rest.entities.profile.MySelf();
        self.id = "1";
        self.name = "Ann";
        self.school = "测试大学";
        fm.jihua.kecheng.data.utils.MySelfUtil.getInstance().saveSelf(self);
        DefaultSPHelper.getInstance().putStringPref("share_preference_import_params", new com.google.gson.Gson().toJson(new CourseImportInfo()));
        AddCoursesActivity addCourses = Robolectric.buildActivity(AddCoursesActivity.class).setup().get();
        shadowOf(addCourses).clickMenuItem(R.id.scan_qrcode);
        ShadowActivity.IntentForResult scan = shadowOf(addCourses).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        java.lang.reflect.Field f = com.zxing.camera.CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(com.zxing.camera.CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // a frame with nothing in it is skipped and the next frame is asked for
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        settle(300);
        assertTrue(!capture.isFinishing());
        // the code a friend shows: the server's copy link with its gezi id and secret code
        String code = AddCoursesActivity.SCAN_RESULT_PATTERN.replace("\\?g=(.*)&s=(.*)", "?g=7&s=abc");
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        waitFor(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(200, shadowOf((android.os.Vibrator) capture.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());

        shadowOf(addCourses).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent copy = shadowOf(addCourses).getNextStartedActivity();
        assertEquals(CopyCoursesActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals("7", copy.getStringExtra("gezi_id"));
        assertEquals("abc", copy.getStringExtra("secret_code"));
    }

    /** A YUV preview frame: the code (or nothing) drawn in the middle of the luminance plane. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        byte[] yuv = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(yuv, (byte) 255);
        if (text != null) {
            int side = Math.min(width, height) * 2 / 3;
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2, top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    yuv[(top + y) * width + left + x] = m.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return yuv;
    }
}
