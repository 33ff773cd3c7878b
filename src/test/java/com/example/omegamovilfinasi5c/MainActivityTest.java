/*
 * Checks that clicking the start screen's button launches the download screen. It reads the next
 * started activity that Robolectric records instead of actually opening it.
 */
package com.example.omegamovilfinasi5c;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void elBotonAbreDescargarCartera() {
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        inicio.findViewById(R.id.btnCartera).performClick();
        assertEquals(DescargarCartera.class.getName(),
                shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
    }
}
