package com.brivatix.faustin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

public class StartUpTest extends AppFixture {

    @Test
    public void onlineStartLoadsTheDownloadedFilesAndFillsTheStartPage() throws Exception {
        MainActivity activity = start();

        AppManager app = AppManager.getInstance();
        assertTrue(app.getIsInitialized());
        assertEquals(6, app.getPlaces().size());
        assertEquals(3, app.getDays().list().size());
        assertEquals(4, app.getEventCategories().size());
        assertEquals(4, app.getGroups().size());
        assertEquals(Arrays.asList("17:00|Pelota en Frontón", "18:00|Kalejira en Plaza", "18:30|Teatro en Plaza", "18:59|Bertsoak en Plaza"),
                rows((RecyclerView) activity.findViewById(R.id.now_list)));
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.today_list)).getAdapter().getItemCount());
    }
}
