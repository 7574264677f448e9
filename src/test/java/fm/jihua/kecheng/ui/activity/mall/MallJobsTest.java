package fm.jihua.kecheng.ui.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pingplusplus.android.PaymentActivity;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.emoji.EmojiKeyBoardFragment;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.notes.NotesResult;
import fm.jihua.kecheng.ui.activity.route.UploadImageActivity;
import fm.jihua.kecheng.ui.activity.route.UploadImageParam;
import fm.jihua.kecheng.ui.activity.secretpost.AddPostActivity;
import fm.jihua.kecheng.ui.fragment.FaceEmoji;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.ui.skin.SkinActivity;
import fm.jihua.kecheng.utils.SkinUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import android.os.Environment;
import com.google.gson.JsonArray;
import com.jallemex.providers.downloads.DownloadService;
import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.ui.activity.sticker.ChooseStickerActiviy;
import fm.jihua.kecheng.ui.activity.sticker.ChooseStickerFragment;
import org.robolectric.shadows.ShadowEnvironment;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertEquals;

import backend.Backend;

import com.google.gson.JsonObject;

import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.entities.LoginResult;
import fm.jihua.kecheng.rest.entities.mall.MyProductsResult;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest;
import fm.jihua.kecheng.ui.wallet.WalletJobsTest;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Condition;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Recorder;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.context;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.bound;

/**
 * The mall section against the backend stand-in, started the way the program starts each job: the
 * sticker-set and theme store, my products, buying (the Alipay stand-in answers unpaid), skins of
 * the current generation (list, download and apply; a paid one stays unpaid), the emoji keyboard of
 * the post screen, and choosing and cropping a picture for upload.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    // ---- session of the earlier generation ----

    public static LoginResult signIn(String mobile) throws InterruptedException {
        return signIn(mobile, "测试大学");
    }

    public static LoginResult signIn(String mobile, String school) throws InterruptedException {
        return BbsJobsTest.signIn(new Recorder(), mobile, school);
    }

    private static int product(int type, String name, int price) {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.addProperty("name", name);
        p.addProperty("price", price);
        p.addProperty("introduction", name + " for the test");
        p.addProperty("thumb_url", System.getProperty("kecheng.server") + "/downloads/" + name + ".png");
        return Backend.get().addProduct(p);
    }

    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f != null && f.getChildFragmentManager().getFragments() != null) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c)) {
                        return type.cast(c);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void storeListsStickerSetsAndThemes() throws Exception {
        signIn("13800000201");
        product(1, "Birds", 0);
        product(2, "Night", 3);
        Intent intent = new Intent(context(), FragmentWrapperActivity.class);
        intent.putExtra("class_name", MallFragment.class.getName());
        final FragmentActivity activity = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                MallStickerSetFragment stickers = find(activity, MallStickerSetFragment.class);
                MallThemeFragment themes = find(activity, MallThemeFragment.class);
                return stickers != null && themes != null && !stickers.products.isEmpty() && !themes.products.isEmpty();
            }
        });
        MallStickerSetFragment stickers = find(activity, MallStickerSetFragment.class);
        boolean birds = false;
        for (Product p : stickers.products) {
            birds |= "Birds".equals(p.name);
        }
        assertTrue(birds);
        assertTrue(stickers.productAdapter.getCount() > 0);
        assertTrue(find(activity, MallThemeFragment.class).productAdapter.getCount() > 0);
    }

    @Test
    public void aTakenFreeSetIsAmongMyProducts() throws Exception {
        signIn("13800000202");
        int id = product(1, "Fish", 0);
        Recorder recorder = new Recorder();
        new CommonGenericDataAdapter<Context>(context(), recorder).execute(RestService.getInstance().payProduct(id, "alipay"));
        recorder.await(0);

        final MallMineActivity activity = Robolectric.buildActivity(MallMineActivity.class).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                MyStickerSetFragment mine = find(activity, MyStickerSetFragment.class);
                if (mine == null || mine.products == null) {
                    return false;
                }
                for (Product p : mine.products) {
                    if ("Fish".equals(p.name)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** A free set of 1x1 timetable stickers of these names, taken and downloaded as the mall does it; returns its id. */
    public static int takeStickerSet(String name, String... stickerNames) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonArray stickers = new JsonArray();
        for (String n : stickerNames) {
            JsonObject sticker = new JsonObject();
            sticker.addProperty("name", n);
            sticker.addProperty("width", 1);
            sticker.addProperty("height", 1);
            sticker.addProperty("category", Sticker.CATEGORY_COURSE);
            stickers.add(sticker);
        }
        JsonObject set = new JsonObject();
        set.addProperty("type", 1);
        set.addProperty("name", name);
        set.addProperty("price", 0);
        set.add("stickers", stickers);
        int id = Backend.get().addProduct(set);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String n : stickerNames) {
                out.putNextEntry(new ZipEntry(id + "/" + n + ".png"));
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Backend.get().putFile("product-" + id + ".zip", "application/zip", zip.toByteArray());
        Recorder recorder = new Recorder();
        CommonGenericDataAdapter<Context> rest = new CommonGenericDataAdapter<Context>(context(), recorder);
        rest.execute(RestService.getInstance().payProduct(id, "alipay"));
        recorder.await(0);
        rest.loadMyProducts(); // as the mall's "mine" screen loads them
        StickerSetProduct taken = ((MyProductsResult) recorder.await(55)).stickers[0];
        final int[] status = {0};
        taken.getDownloadSpirit().download((done, percent, progress, total) -> status[0] = done);
        Intent service = shadowOf(App.getInstance()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        waitFor(() -> status[0] == 1010);
        return id;
    }

    /** A taken set, downloaded as the mall downloads it, opens as a page of the week view's sticker chooser. */
    @Test
    public void aDownloadedSetOpensInTheStickerChooser() throws Exception {
        signIn("13800000207");
        takeStickerSet("Owls", "owl");
        ChooseStickerActiviy chooser = Robolectric.buildActivity(ChooseStickerActiviy.class, new Intent(context(), ChooseStickerActiviy.class)
                .putExtra("INTENT_STICKER_CATEGORY", 2).putExtra("theme", R.style.AppTheme_SubView)).setup().get();
        waitFor(() -> {
            ChooseStickerFragment page = find(chooser, ChooseStickerFragment.class);
            return page != null && page.getView() != null && "Owls".contentEquals(((TextView) page.getView().findViewById(R.id.name)).getText());
        });
        // the timetable's sticker shows in the chooser's grid
        assertEquals(1, ((android.widget.GridView) find(chooser, ChooseStickerFragment.class).getView().findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void buyingAPaidSetAnswersUnpaidAndTheSetStaysUnbought() throws Exception {
        signIn("13800000203");
        final int id = product(1, "Cats", 6);
        Intent intent = new Intent(context(), FragmentWrapperActivity.class);
        intent.putExtra("class_name", MallFragment.class.getName());
        final FragmentActivity store = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        waitFor(() -> find(store, MallStickerSetFragment.class) != null && !find(store, MallStickerSetFragment.class).products.isEmpty());
        MallStickerSetFragment stickers = find(store, MallStickerSetFragment.class);
        int position = 0;
        while (stickers.products.get(position).id != id) {
            position++;
        }
        stickers.listView.performItemClick(null, position + 1, 0);
        Intent open = shadowOf(store).getNextStartedActivityForResult().intent;
        final StickerSetProductActivity set = Robolectric.buildActivity(StickerSetProductActivity.class, open).setup().get();
        set.actionButton.performClick();
        // the server hands an order to pay; the Alipay stand-in answers unpaid, nothing is stored or downloaded
        waitFor(() -> !ShadowLog.getLogsForTag("AlipayTool").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        Recorder recorder = new Recorder();
        new CommonGenericDataAdapter<Context>(context(), recorder).loadMyProducts();
        MyProductsResult mine = (MyProductsResult) recorder.await(55);
        for (Product p : mine.stickers) {
            assertTrue(p.id != id);
        }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());
        assertTrue(set.actionButton.getText().toString().startsWith(set.getString(R.string.mall_buy)));
    }

    // ---- emoji keyboard ----

    @Test
    public void anEmojiTappedOnTheKeyboardGoesIntoThePostText() throws Exception {
        signIn("13800000204");
        BBSBoard board = new BBSBoard();
        board.id = Backend.get().addBoard("Chat", "anything");
        board.name = "Chat";
        AddPostActivity post = Robolectric.buildActivity(AddPostActivity.class,
                new Intent(context(), AddPostActivity.class).putExtra("SecretPostBoard", board)).setup().get();
        post.findViewById(2131689655).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EmojiKeyBoardFragment keyboard = find(post, EmojiKeyBoardFragment.class);
        assertTrue(keyboard != null && keyboard.isVisible());
        FaceEmoji emoji = (FaceEmoji) keyboard.getChildFragmentManager().findFragmentById(R.id.converse_keyboard_fragment_and_recycler_view);
        GridView grid = (GridView) ((ViewGroup) emoji.getView().findViewById(R.id.idScrollLayout)).getChildAt(0).findViewWithTag(0);
        View first = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(first, 0, 0);
        EditText input = (EditText) post.findViewById(2131689739);
        assertEquals(Const.EMOJIS[0], input.getText().toString());
    }

    // ---- AA image choose and crop ----

    @Test
    public void aChosenPictureIsCroppedAndUploaded() throws Exception {
        String me = signIn("13800000205").user.id;
        File picture = new File(context().getCacheDir(), "album.jpg");
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(picture));
        UploadImageParam param = new UploadImageParam();
        param.param = Backend.get().addNote(me, new JsonObject()); // the note the web page uploads to
        param.max_pics = 1;
        UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class,
                new Intent(context(), UploadImageActivity.class).putExtra("UPLOADIMAGE_PARAM", param)).setup().get();
        // the picker dialog: "choose a photo", then the album answers with a file
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the crop screen is asked for a 300 x 300 square into a file of its own
        ShadowActivity.IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(cropped));
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(upload::isFinishing);
        Recorder recorder = new Recorder();
        new CommonGenericDataAdapter<Context>(context(), recorder).loadNotes(false);
        NotesResult notes = (NotesResult) recorder.await(124);
        assertEquals(1, notes.notes.length);
        assertEquals(1, notes.notes[0].images.size());
    }

    @Test
    public void aCancelledCropUploadsNothingAndCloses() throws Exception {
        signIn("13800000206");
        File picture = new File(context().getCacheDir(), "album2.jpg");
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(picture));
        UploadImageParam param = new UploadImageParam();
        param.param = "note-upload-2";
        UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class,
                new Intent(context(), UploadImageActivity.class).putExtra("UPLOADIMAGE_PARAM", param)).setup().get();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertTrue(upload.isFinishing());
        assertTrue(upload.images.isEmpty());
    }

    // ---- skins (current generation) ----

    /** Signs up a user of the current generation at the stand-in and syncs as after the app's own login; returns its guid. */
    static String signUpNew(String mobile) throws Exception {
        Backend.start();
        if (!App.getInstance().isInitialized()) {
            App.getInstance().init();
        }
        bound(FileDownloadService.SeparateProcessService.class); // FileDownloader's service (App.init sets it up)
        return WalletJobsTest.signUp(mobile);
    }


    /** The skin screen as the timetable's menu opens it, with the list from the stand-in shown. */
    private static SkinActivity skinScreen(final String name) throws Exception {
        final SkinActivity activity = Robolectric.buildActivity(SkinActivity.class,
                new Intent(context(), SkinActivity.class).putExtra("WIDTH", 360).putExtra("HEIGHT", 640)).setup().get();
        waitFor(() -> skinButton(activity, name) != null);
        return activity;
    }

    /** The use/download button of the skin with this name in the shown list. */
    private static TextView skinButton(SkinActivity activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.skin_list);
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView n = (TextView) item.findViewById(R.id.name);
            if (n != null && name.contentEquals(n.getText())) {
                return (TextView) item.findViewById(R.id.confirm);
            }
        }
        return null;
    }

    @Test
    public void aFreeSkinIsDownloadedAndApplied() throws Exception {
        signUpNew("13900000211");
        final int id = Backend.get().addSkin("Sea", 0, 0x2288CC, "#FFFFFF", "#003355");
        SkinActivity activity = skinScreen("Sea");
        assertEquals("下载", skinButton(activity, "Sea").getText().toString());
        skinButton(activity, "Sea").performClick();
        waitFor(() -> SkinUtil.getInstance().getActiveSkin() != null && SkinUtil.getInstance().getActiveSkin().id == id);
        assertTrue(new File(SkinUtil.getInstance().getActiveSkin().getSkinExternalCacheDir(context())).length() > 0);
        assertEquals(id, Backend.get().syncAllOf(App.getInstance().getUserGuid()).getAsJsonObject("calendar_data")
                .getAsJsonObject("active_skin").get("id").getAsInt());
    }

    @Test
    public void aPaidSkinIsNotDownloadedWhenThePaymentAnswersUnpaid() throws Exception {
        signUpNew("13900000212");
        Backend.get().addSkin("Gold", 6, 0xFFCC00, "#000000", "#886600");
        SkinActivity activity = skinScreen("Gold");
        skinButton(activity, "Gold").performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.alipay_pay).performClick();
        pay.findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent charge = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(charge.getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("alipay"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(activity).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("支付失败请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("下载", skinButton(activity, "Gold").getText().toString());
    }
}
