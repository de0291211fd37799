package com.app.slotsmania.funclube;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.app.slotsmania.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BlackAndWhiteGameTest {

    @Before
    public void signIn() {
        // the app's sign-in screen, not part of this code, writes these two keys
        RuntimeEnvironment.getApplication().getSharedPreferences("AllegianceGroup", Context.MODE_PRIVATE)
                .edit().putString("name", "ravi").putString("mobile", "9876543210").commit();
    }

    @Test
    public void blackBoxOpensThePopup() {
        BlackAndWhiteGame game = Robolectric.buildActivity(BlackAndWhiteGame.class).setup().get();
        game.findViewById(R.id.backbox_image).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(popup.findViewById(R.id.et_chip_no) != null);
    }
}
