package app.priviren.util;

import com.caldenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.FeatureFlags;

import static org.junit.Assert.assertEquals;

/** The partner (PriviRen) edition's permission notices. */
@RunWith(RobolectricTestRunner.class)
public class ResourceMapperTest {

    /** The storage permission notice the bookcase asks with stays the storage text. */
    @Test
    public void storageNoticeInPartnerEditionIsTheStorageText() {
        String environment = FeatureFlags.environment;
        FeatureFlags.environment = "PriviRen";
        try {
            assertEquals(R.string.AllowPubuStorage, ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuStorage));
        } finally {
            FeatureFlags.environment = environment;
        }
    }
}
