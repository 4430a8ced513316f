package com.sydetix.beats;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BrowseTest extends AppDriver {

    /** J9: the home screen shows the server's containers with their items. */
    @Test
    public void homeShowsContainers() {
        BaseFragmentActivity home = startApp();
        waitFor(() -> texts(home.findViewById(R.id.fragmentLeft)).contains("Top songs"));
        String shown = texts(home.findViewById(R.id.fragmentLeft));
        assertTrue(shown, shown.contains("New albums") && shown.contains("Morning Window") && shown.contains("Ava Lane"));
    }
}
