/*
 * Opens SettingActivityCM from the launcher screen's option button once
 * AppDriver.rearViewWithCamera has found the camera, and waits until the name and password fields
 * are filled. One test submits a new access point, confirms it with a fresh LanConnection search,
 * and always sets the old values back. Another checks that blank names and passwords, and
 * passwords shorter than eight characters, are refused with toasts and that nothing is sent. The
 * third checks that the save-place radio buttons are stored in shared preferences, stay selected
 * when settings is reopened, and turn the launcher screen's record buttons on and off.
 */
package com.zaldefen.bikewificam;

import static com.zaldefen.bikewificam.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zaldefen.bikewificam.ui.RearViewActivityCM;
import com.zaldefen.bikewificam.ui.setting.SettingActivityCM;
import com.zaldefen.bikewificam.util.SharedPreferencesUtil;
import com.zaldefen.lan.LanConnection;
import com.zaldefen.lan.LanDevice;
import com.zaldefen.lan.contact.DevType;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the launcher screen with the camera found. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private RearViewActivityCM rear;
    private SettingActivityCM settings;
    private EditText name, password;

    private void openSettingsFilled() {
        rear = AppDriver.rearViewWithCamera();
        rear.findViewById(R.id.buttonOption).performClick();
        settings = AppDriver.next(rear, SettingActivityCM.class);
        name = settings.findViewById(R.id.et_ssid);
        password = settings.findViewById(R.id.et_pass_word);
        // The fields are filled asynchronously from the camera, so they are read only once the
        // name is no longer empty.
        idleUntil("the camera's Wi-Fi info", () -> name.getText().length() > 0);
    }

    /** The access point as the camera reports it to a new search. */
    private static LanDevice searchCamera() {
        // Searches again and takes the first result, so the values come from the camera now, not
        // from the device found earlier.
        return LanConnection.searchLanDevice(DevType.GD845H, 0).get(0);
    }

    /**
     * Sets both fields and presses done; the 300 ms let any toast or send start before the caller
     * checks.
     */
    private void submit(String ssid, String psw) {
        name.setText(ssid);
        password.setText(psw);
        settings.findViewById(R.id.btn_title_done).performClick();
        AppDriver.idle(300);
    }

    @Test
    public void opensWithTheCamerasAccessPointAndSendsAChange() {
        openSettingsFilled();
        // The found device's SSID and password are used both to check the filled fields and to
        // restore the camera in the finally block.
        LanDevice camera = MirrorApp.getInstance().lanDevice;
        assertEquals(camera.szWiFiSSID, name.getText().toString());
        assertEquals(camera.szWiFiPwd, password.getText().toString());
        // the user leaves the screen and comes back before saving
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Runs the lifecycle of leaving the screen and coming back, so the submit below goes
        // through a stopped and restarted screen.
        host.callActivityOnPause(settings);
        host.callActivityOnStop(settings);
        host.callActivityOnRestart(settings);
        host.callActivityOnStart(settings);
        host.callActivityOnResume(settings);
        try {
            submit("RearCam_Test", "newpass99");
            // Success is taken to mean the screen finishes, followed by the edit_success toast.
            idleUntil("the camera's answer", settings::isFinishing);
            assertEquals(settings.getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());
            // Confirmed by a new search rather than by the screen's own state.
            assertEquals("RearCam_Test", searchCamera().szWiFiSSID);
            assertEquals("newpass99", searchCamera().szWiFiPwd);
        } finally {
            // Runs even when an assertion fails, so the camera's access point is not left changed;
            // the loop below waits until a search shows the old SSID.
            camera.getConnection().setDeviceAp(camera.szWiFiSSID, camera.szWiFiPwd, 0);
            idleUntil("the camera set back", () -> camera.szWiFiSSID.equals(searchCamera().szWiFiSSID));
        }
    }

    @Test
    public void refusesAnEmptyNameAnEmptyPasswordAndOneUnderEight() {
        openSettingsFilled();
        String before = searchCamera().szWiFiSSID;

        // A name made only of spaces is expected to count as empty.
        submit("  ", "12345678");
        assertEquals(settings.getString(R.string.ssid_un_empty), ShadowToast.getTextOfLatestToast());
        submit("RearCam_Test", " ");
        assertEquals(settings.getString(R.string.psw_can_not_empty), ShadowToast.getTextOfLatestToast());
        // This password is 9 characters long but only 7 without its spaces, and it must get the
        // length message, so spaces do not count toward eight.
        submit("RearCam_Test", " 1234567 ");
        assertEquals(settings.getString(R.string.psw_length_), ShadowToast.getTextOfLatestToast());

        AppDriver.idle(500);
        // None of the three refusals may close the screen.
        assertFalse(settings.isFinishing());
        // A new search must still show the SSID read before the attempts.
        assertEquals("nothing sent", before, searchCamera().szWiFiSSID);
    }

    @Test
    public void savePlaceIsStoredToastedAndFollowedByTheRecordButtons() {
        openSettingsFilled();
        String key = SharedPreferencesUtil.SpreContant.SP_SAVE_PATH_TYPE;
        // Phone is the choice selected when the screen first opens.
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_phone)).isChecked());

        settings.findViewById(R.id.rb_device).performClick();
        assertEquals(settings.getString(R.string.media_save2device), ShadowToast.getTextOfLatestToast());
        // Choosing the device stores 1; the getInt default of 2 applies only if nothing was
        // stored.
        assertEquals(1, SharedPreferencesUtil.getInt(key, 2));
        // The launcher screen's record buttons are checked straight after the click, with no
        // idling between them.
        assertFalse(rear.findViewById(R.id.ibtn_record).isEnabled());
        assertFalse(rear.findViewById(R.id.ibtn_record_che).isEnabled());

        rear.findViewById(R.id.buttonOption).performClick();
        // A new settings screen must show the stored choice.
        SettingActivityCM again = AppDriver.next(rear, SettingActivityCM.class);
        assertTrue("the choice is kept", ((RadioButton) again.findViewById(R.id.rb_device)).isChecked());
        again.findViewById(R.id.rb_phone).performClick();
        assertEquals(settings.getString(R.string.media_save2phone), ShadowToast.getTextOfLatestToast());
        // Choosing the phone stores 2 and enables both record buttons again.
        assertEquals(2, SharedPreferencesUtil.getInt(key, 2));
        assertTrue(rear.findViewById(R.id.ibtn_record).isEnabled());
        assertTrue(rear.findViewById(R.id.ibtn_record_che).isEnabled());
    }
}
