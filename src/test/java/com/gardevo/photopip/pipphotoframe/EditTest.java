package com.gardevo.photopip.pipphotoframe;

import com.gardevo.photopip.pipphotoframe.pipphotoframe.EditActivity;

import org.robolectric.Robolectric;

public class EditTest extends AppTest {

    /** The editor, as the crop screen opens it, with its first frame loaded. */
    public static EditActivity editor() {
        final EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        waitFor(() -> editor.maskLayoutParams != null && editor.maskView.getDrawable() != null);
        return editor;
    }
}
