/*
 * Covers publishing a photo: a picked picture is handed back as the gallery's result, a style is
 * chosen, text is written and the post is published, then the photo is looked for in the user's
 * photos. It also checks that confirm does nothing until a style is chosen, and that an upload
 * failing after the publish screen has closed is reported by a toast. picture() writes a real PNG
 * because publishing reads the file, chooseStyle clicks a grid cell by its text, and tap sends raw
 * touch events.
 */
package com.nornelor.nailstar.module.photo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.index.HomeJobTest;
import com.nornelor.nailstar.module.me.model.MyPhotoService;
import com.nornelor.nailstar.module.me.view.MeFragment;
import com.nornelor.nailstar.module.photo.view.ChooseStyleActivity;
import com.nornelor.nailstar.module.photo.view.PublishPhotoActivity;
import com.nornelor.nailstar.util.LoginHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class PublishPhotoTest extends HomeJobTest {

    @Test
    public void aPickedPictureWithAStyleIsPublishedAndShowsInMyPhotos() throws Exception {
        // The shadow application grants camera and storage permissions, so the permission checks
        // pass without a system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        login("13900000005");
        MainActivity main = home();
        click(main, "发美图");
        // A notice dialog comes before the gallery; dismissing it lets the gallery intent start.
        clickInDialog("我知道了");
        // The gallery hands back the picked picture.
        LocalMedia media = new LocalMedia();
        // Only the compress path is set, and the picture is read from there.
        media.setCompressPath(picture());
        // The started gallery intent is answered directly with RESULT_OK and an intent that
        // PictureSelector builds around the one picked item.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        Activity choose = next(main);
        waitFor(() -> shows(choose, "简约"));
        chooseStyle(choose, "简约");
        click(choose, "确定");
        Activity publish = next(choose);
        assertTrue(shows(publish, "#简约"));
        ((EditText) publish.findViewById(R.id.etContent)).setText("第一次发美图");
        click(publish, "发布");
        // The upload and the record go on after the screen closes.
        waitFor(() -> {
            try {
                // Polls the backend: page 1 of the user's photos stops being empty once the record
                // is saved. A checked exception is rethrown as AssertionError so the lambda can
                // report it.
                return !new MyPhotoService().loadMyPhotoList(LoginHelper.getInstance().getLoginUserId(), 1).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        click(main, "我的");
        // 美图 is searched only inside MeFragment's view, because the home tab shows the same text.
        click(tab(main, MeFragment.class).getView(), "美图");
        Activity mine = next(main);
        waitFor(() -> shows(mine, "第一次发美图"));
    }

    @Test
    public void confirmingWithNoStyleChosenIsRefused() throws Exception {
        ChooseStyleActivity choose = open(ChooseStyleActivity.class, new Intent().putExtra("photo", picture()));
        waitFor(() -> shows(choose, "简约"));
        View confirm = choose.findViewById(R.id.tvOperator);
        // With no style chosen, a real touch on confirm must start nothing.
        tap(confirm);
        assertNull(shadowOf(choose).getNextStartedActivity());
        chooseStyle(choose, "简约");
        tap(confirm);
        // After a style is chosen, the same touch must open the publish screen.
        assertTrue(next(choose) instanceof PublishPhotoActivity);
    }

    @Test
    public void anUploadThatFailsAfterTheScreenClosesIsToldByAToast() throws Exception {
        login("13900000006");
        String picture = picture();
        ChooseStyleActivity choose = open(ChooseStyleActivity.class, new Intent().putExtra("photo", picture));
        waitFor(() -> shows(choose, "简约"));
        chooseStyle(choose, "简约");
        click(choose, "确定");
        Activity publish = next(choose);
        ((EditText) publish.findViewById(R.id.etContent)).setText("没传上去的美图");
        assertTrue(new File(picture).delete()); // the picked picture is gone before it is sent
        click(publish, "发布");
        // The publish screen has already closed, so the failure can only be seen in the latest
        // toast.
        waitFor(() -> "美图发布失败, 请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Writes an 80x80 ARGB_8888 bitmap as a PNG at quality 100 into a new temp file and returns
     * its path; each call makes its own file, so deleting one affects no other test.
     */
    private static String picture() throws Exception {
        File picture = File.createTempFile("nail", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture.getPath();
    }

    /**
     * Only children that are currently laid out are searched; each one whose texts contain name is
     * clicked, with its index passed as both position and id.
     */
    private static void chooseStyle(Activity choose, String name) {
        GridView styles = choose.findViewById(R.id.gvStyle);
        for (int i = 0; i < styles.getChildCount(); i++) {
            if (texts(styles.getChildAt(i)).contains(name)) {
                styles.performItemClick(styles.getChildAt(i), i, i);
            }
        }
    }

    /** A finger's tap, which a view that is not clickable ignores. */
    private static void tap(View view) {
        // Down and up share one timestamp and touch the point (1,1) inside the view. The main
        // looper is then idled so that posted click handlers run before the caller checks
        // anything.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
    }
}
