/*
 * A teacher account opens its published photos from the me tab. The list must show a known photo,
 * and clicking it must start the photo detail screen, which is checked by class name without
 * opening it.
 */
package com.nornelor.nailstar.module.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;

import org.junit.Test;

public class MyPhotosTest extends MeTabTest {

    @Test
    public void aTeacherSeesHerPublishedPhotosAndOpensOne() throws Exception {
        login("13900000001");
        Activity photos = next(click(meTab(), R.id.llPhoto));
        waitFor(() -> shows(photos, "经典白色法式"));
        click(photos, "经典白色法式");
        assertEquals(PhotoDetailActivity.class.getName(),
                shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
    }
}
