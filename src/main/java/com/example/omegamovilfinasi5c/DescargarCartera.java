/*
 * Downloads a user's loan portfolio from a remote PostgreSQL server into the local SQLite table
 * that ConectaBD creates. The screen pre-fills and locks the branch, database and port fields,
 * then pressing download starts a background thread that calls Descarga_Registros with the current
 * field values. That method runs the sclientemovil query, empties the local table once results
 * arrive, and inserts each row through Llena_Tabla. Progress and errors are shown as toasts posted
 * back to the screen thread by Muestra_Aviso. Because Descarga_Registros is synchronized, repeated
 * taps run downloads one after another instead of interleaving their deletes and inserts.
 */
package com.example.omegamovilfinasi5c;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DescargarCartera extends AppCompatActivity {

    public EditText txtUsuarioD,txtPasswordD,txtSucursal;
    public EditText txtBD,txtServidor,txtPuerto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descargar_cartera);

        txtUsuarioD = (EditText) findViewById(R.id.txtUsuarioD);
        txtPasswordD = (EditText) findViewById(R.id.txtPasswordD);
        txtSucursal = (EditText) findViewById(R.id.txtSucursal);
        txtBD = (EditText) findViewById(R.id.txtBD);
        txtServidor = (EditText) findViewById(R.id.txtServidor);
        txtPuerto = (EditText) findViewById(R.id.txtPuerto);

        Button regresar = (Button) findViewById(R.id.btnRegresar);
        Button descargar = (Button) findViewById(R.id.btnDescargar);

        txtUsuarioD.setText("");
        txtPasswordD.setText("");
        // Branch, database name and port are fixed and disabled, so the user can change only the
        // user, password and server fields.
        txtSucursal.setText("sucursal5");
        txtSucursal.setEnabled(false);
        txtBD.setText("ofinasi5c");
        txtBD.setEnabled(false);
        txtServidor.setText("cartera-db.example");
        txtPuerto.setText("5433");
        txtPuerto.setEnabled(false);

        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to MainActivity and finishes this screen so it does not stay on the
                // back stack.
                Intent salir = new Intent(v.getContext(), MainActivity.class);
                startActivityForResult(salir, 0);
                finish();
            }
        });

        descargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download runs on its own thread so the screen does not freeze.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The field texts are read when the thread runs, not when the button is
                        // pressed.
                        Descarga_Registros(txtUsuarioD.getText().toString(),txtPasswordD.getText().toString(),txtSucursal.getText().toString(),txtBD.getText().toString(),txtServidor.getText().toString(),txtPuerto.getText().toString());
                    }
                }).start();
            }
        });
    }

    /**
     * Each call opens its own helper and closes the database after a single insert. Numbers are
     * concatenated into the SQL text, while the seven text values fill the ? placeholders in this
     * order: clave, nombre, noprestamo, esquema, usuarioid, fechavencimiento, domicilio. Prefixing
     * with "" turns a null into the text "null", so the NOT NULL columns receive that text instead
     * of a null.
     */
    private void Llena_Tabla(int iClienteID,int iPrestamoID,String sClave,String sNombre,String sNoPrestamo, double fCapital, double fInteres,
                             double fMoratorio, double fIva, double fGtoCobranza, double fTotal, double fAbono, double fDeposito, int iFolioMovil,
                             String sEsquema,String sUsuarioID, int iDiasAtraso, String sFechaVencimiento, String sDomicilio) {

        ConectaBD conectar = new ConectaBD(this, "ofinasi5c", null, 1);
        SQLiteDatabase base = conectar.getReadableDatabase();
        String cadena = "insert into ofinasi5c (clienteid ,prestamoid ,clave ,nombre, noprestamo ,capital, interes, moratorio, iva, gtocobranza, total, abono, deposito, foliomovil, esquema, usuarioid, diasatraso, fechavencimiento, domicilio) values (" + iClienteID + ", " + iPrestamoID + ", ?, ?, ?, " + fCapital + ", " + fInteres + ", " + fMoratorio + ", " + fIva + ", " + fGtoCobranza + ", " + fTotal + " ," + fAbono + ", " + fDeposito + ", " + iFolioMovil + ",?,?,"+iDiasAtraso+",?,?)";
        base.execSQL(cadena, new Object[]{"" + sClave, "" + sNombre, "" + sNoPrestamo, "" + sEsquema, "" + sUsuarioID, "" + sFechaVencimiento, "" + sDomicilio});
        base.close();
    }

    /**
     * Removes every row. On a fresh install, opening the database here triggers
     * ConectaBD.onCreate, which creates the table first.
     */
    private void Limpia_Tabla() {
        ConectaBD conectar = new ConectaBD(this, "ofinasi5c", null, 1);
        SQLiteDatabase base = conectar.getReadableDatabase();
        String cadena = "delete from ofinasi5c";
        base.execSQL(cadena);
        base.close();
    }

    //Descarga la cartera del usuario desde PostgreSQL y la guarda en la base local
    public synchronized void Descarga_Registros(String sUsuario,String sPassword,String sSucursal, String sBD, String servidor, String sPuerto) {
        Connection connection= null ;
        try {
            try {
                // A missing driver only shows a toast and execution continues. getConnection then
                // throws an SQLException, which the outer catch reports.
                Class.forName("org.postgresql.Driver");
            } catch (ClassNotFoundException ex) {
                Muestra_Aviso("Error al registrar el driver de PostgreSQL:"+ex, Toast.LENGTH_LONG);
            }

            // Permits the network access below on this download thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            connection = DriverManager.getConnection("jdbc:postgresql://"+servidor+":"+sPuerto+"/"+sBD, "" + sUsuario, "" + sPassword);

            String stsql = "select * from sclientemovil(?,?);";
            PreparedStatement st = connection.prepareStatement(stsql);
            st.setString(1, sUsuario);
            st.setString(2, sSucursal);
            ResultSet rs = st.executeQuery();
            // Every stored row is deleted only once the server answers, so the table holds only
            // the latest download and a failed connection keeps the rows it had.
            Limpia_Tabla();

            while (rs.next()) {

                Muestra_Aviso("Descargando: "+rs.getString(4), Toast.LENGTH_SHORT);
                // Result columns 1 to 16 map in order to the first sixteen local columns. Columns
                // 17 to 23 are skipped, and columns 24, 25 and 26 supply diasatraso,
                // fechavencimiento and domicilio.
                Llena_Tabla(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5),
                        rs.getDouble(6), rs.getDouble(7), rs.getDouble(8), rs.getDouble(9),
                        rs.getDouble(10), rs.getDouble(11), rs.getDouble(12), rs.getDouble(13),
                        rs.getInt(14),rs.getString(15),rs.getString(16),rs.getInt(24),rs.getString(25),rs.getString(26));
            }
            Muestra_Aviso("Descarga Completa", Toast.LENGTH_LONG);
            // Resources are closed on success. The finally block closes the connection again on
            // every path and ignores any close error.
            rs.close();
            st.close();
            connection.close();
        }catch (SQLException sqle){
            // A connection, query or row-read failure ends the download. Rows inserted before the
            // failure stay in the table.
            Muestra_Aviso("Error de conexion"+sqle, Toast.LENGTH_LONG);
        } finally {
            try { if (connection != null) connection.close(); } catch (SQLException e) { }
        }
    }

    //Muestra el aviso en el hilo de la pantalla, aunque la descarga corra en otro
    private void Muestra_Aviso(final String sTexto, final int iDuracion) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DescargarCartera.this, sTexto, iDuracion).show();
            }
        });
    }
}
