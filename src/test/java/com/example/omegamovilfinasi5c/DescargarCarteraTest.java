/*
 * Robolectric tests drive the download screen through its widgets. They check the field contents,
 * the next started activity, toasts and the local SQLite copy. The download test seeds a local
 * PostgreSQL database and clicks download. It then polls toasts until the background work reports,
 * and reads the local table back. Each test gets a fresh screen from the field initializer,
 * because JUnit builds a new test instance for each method.
 */
package com.example.omegamovilfinasi5c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

@RunWith(RobolectricTestRunner.class)
public class DescargarCarteraTest {

    /**
     * setup moves the activity through create, start and resume, so its views exist before any
     * test touches them.
     */
    private final DescargarCartera pantalla = Robolectric.buildActivity(DescargarCartera.class).setup().get();

    @Test
    public void losCamposFijosVienenBloqueados() {
        assertEquals("", pantalla.txtUsuarioD.getText().toString());
        assertEquals("", pantalla.txtPasswordD.getText().toString());
        assertEquals("sucursal5", pantalla.txtSucursal.getText().toString());
        assertEquals("ofinasi5c", pantalla.txtBD.getText().toString());
        assertEquals("5433", pantalla.txtPuerto.getText().toString());
        assertEquals("cartera-db.example", pantalla.txtServidor.getText().toString());
        // Branch, database and port are fixed and disabled, but the server stays editable, which
        // lets the download test point it at localhost.
        assertFalse(pantalla.txtSucursal.isEnabled() || pantalla.txtBD.isEnabled() || pantalla.txtPuerto.isEnabled());
        assertTrue(pantalla.txtServidor.isEnabled());
    }

    @Test
    public void regresarAbreElInicioYCierra() {
        pantalla.findViewById(R.id.btnRegresar).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
        // Going back starts the start screen and also finishes this one, so it does not stay on
        // the back stack.
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void descargaSoloLaCarteraDelCobradorEnSuSucursal() throws Exception {
        try (Connection servidor = DriverManager.getConnection("jdbc:postgresql://localhost:5433/ofinasi5c", "postgres", "postgres");
             Statement st = servidor.createStatement()) {
            // Deleting the loans and recreating the login role makes every run start from the same
            // rows and password.
            st.execute("delete from prestamos; drop role if exists cobrador1; create role cobrador1 login password 'clave1'");
            // Of the four rows, only the first two match both the branch and the collector. The
            // third belongs to another collector and the fourth to another branch, so the download
            // must filter on both.
            st.execute("insert into prestamos values"
                    + " ('sucursal5', 1, 10, 'C1', 'Ana', 'P10', 1000.5, 50, 5, 8, 2, 1065, 100, 0, 7, 'semanal', 'cobrador1', 3, '2026-12-01', 'Calle 1'),"
                    + " ('sucursal5', 2, 20, 'C2', 'Beto', 'P20', 2000, 60, 0, 9, 0, 2069, 0, 0, 8, 'mensual', 'cobrador1', 0, '2027-01-15', 'Calle 2'),"
                    + " ('sucursal5', 3, 30, 'C3', 'Otro', 'P30', 1, 1, 1, 1, 1, 5, 0, 0, 9, 'mensual', 'cobrador2', 0, '2027-01-15', 'Calle 3'),"
                    + " ('sucursal6', 4, 40, 'C4', 'Lejos', 'P40', 1, 1, 1, 1, 1, 5, 0, 0, 9, 'mensual', 'cobrador1', 0, '2027-01-15', 'Calle 4')");
        }
        pantalla.txtUsuarioD.setText("cobrador1");
        pantalla.txtPasswordD.setText("clave1");
        pantalla.txtServidor.setText("localhost");
        pantalla.findViewById(R.id.btnDescargar).performClick();
        // No toast right after the click means the input checks passed. The result arrives later,
        // and espera polls for it.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Descarga Completa", espera());

        SQLiteDatabase local = new ConectaBD(pantalla, "ofinasi5c", null, 1).getReadableDatabase();
        Cursor filas = local.rawQuery("select * from ofinasi5c order by prestamoid", null);
        // Only the two matching rows arrive. The branch column is not stored locally, so each row
        // starts at the loan id.
        assertEquals(2, filas.getCount());
        filas.moveToFirst();
        assertEquals("1|10|C1|Ana|P10|1000.5|50|5|8|2|1065|100|0|7|semanal|cobrador1|3|2026-12-01|Calle 1", fila(filas));
        filas.moveToNext();
        assertEquals("2|20|C2|Beto|P20|2000|60|0|9|0|2069|0|0|8|mensual|cobrador1|0|2027-01-15|Calle 2", fila(filas));

        ShadowToast.reset();
        // A wrong password must fail the connection and leave the two rows already downloaded
        // untouched.
        pantalla.txtPasswordD.setText("mala");
        pantalla.findViewById(R.id.btnDescargar).performClick();
        assertTrue(espera().startsWith("Error de conexion"));
        assertEquals(2, DatabaseUtils.queryNumEntries(local, "ofinasi5c"));
    }

    /**
     * Polls the latest toast up to 200 times, 50 ms apart, which is about ten seconds, and skips
     * the in-progress message. On timeout it returns whatever is current, which may be null or
     * still the progress text.
     */
    private static String espera() throws InterruptedException {
        String aviso;
        for (int i = 0; ((aviso = ShadowToast.getTextOfLatestToast()) == null || aviso.startsWith("Descargando")) && i < 200; i++) {
            Thread.sleep(50);
            // Running the queued main-looper tasks lets results posted from the background reach
            // the toast.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return aviso;
    }

    /**
     * Joins every column of the current row with '|', reading each one as a string, so the
     * expected strings depend on how SQLite renders the stored values.
     */
    private static String fila(Cursor filas) {
        StringBuilder texto = new StringBuilder(filas.getString(0));
        for (int i = 1; i < filas.getColumnCount(); i++) texto.append('|').append(filas.getString(i));
        return texto.toString();
    }
}
