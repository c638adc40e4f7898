/*
 * Edits the profile from the me tab, with each test logged in as its own account. A new nickname
 * shows after the profile screen is paused and resumed. A picked avatar is uploaded, and the bytes
 * served at the new avatar URL must match the file. An empty nickname is refused.
 */
package com.nornelor.nailstar.module.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.util.LoginHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

public class ProfileTest extends MeTabTest {

    @Test
    public void nicknameAndAvatarChangeFromTheMeTab() throws Exception {
        login("13900000029");
        // nextController keeps the profile screen's controller so the screen can be paused and
        // resumed to show the edited nickname.
        ActivityController<Activity> screen = nextController(click(meTab(), R.id.tvEdit));
        Activity profile = screen.get();
        assertTrue(shows(profile, "用户0029"));

        Activity modify = next(click(profile, R.id.llNickNmae));
        ((EditText) modify.findViewById(R.id.etModify)).setText("小甲");
        click(modify, "确定");
        waitFor(modify::isFinishing);
        screen.pause().resume();
        assertTrue(shows(profile, "小甲"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The avatar click starts a selector for result; its intent is needed to answer that
        // request below.
        Intent gallery = shadowOf(click(profile, R.id.llModifyAvatar)).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("avatar", ".png");
        // Three known bytes let the served file be compared byte for byte.
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        LocalMedia media = new LocalMedia();
        // The result hands the picked file back through the media's compress path.
        media.setCompressPath(picked.getPath());
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The upload finishes later; a change in the stored avatar URL marks that it is done.
        String before = LoginHelper.getInstance().getLoginUserPhotourl();
        waitFor(() -> !before.equals(LoginHelper.getInstance().getLoginUserPhotourl()));
        // Only the path of the stored URL is kept and appended to origin, so the file is read from
        // origin whatever host the stored URL names.
        try (InputStream in = new URL(origin + new URL(LoginHelper.getInstance().getLoginUserPhotourl()).getPath()).openStream()) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        login("13900000129");
        Activity profile = next(click(meTab(), R.id.tvEdit));
        Activity modify = next(click(profile, R.id.llNickNmae));
        click(modify, "确定");
        // Confirming with nothing typed must keep the screen open and leave the stored nickname
        // unchanged.
        assertEquals(false, modify.isFinishing());
        assertEquals("用户0129", LoginHelper.getInstance().getLoginUserNickname());
    }
}
