package com.example.omegamovilfinasi5c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//CLASE PARA CREAR LA BASE DE DATOS SQLITE O CONECTAR CON LA CREADA
public class ConectaBD extends SQLiteOpenHelper {
    //VARIABLE STRING Y SE LE ASIGNAN LOS QUERYS, ASI COMO NOMBRE DE LOS CAMPOS A OCUPAR
        public String base = "CREATE TABLE ofinasi5c (clienteid int,prestamoid int,clave TEXT NOT NULL,nombre TEXT NOT NULL,noprestamo TEXT NOT NULL,capital double,interes double,moratorio double,iva double,gtocobranza double,total double,abono double,deposito double, foliomovil int, esquema TEXT NOT NULL, usuarioid text, diasatraso INT, fechavencimiento TEXT NOT NULL, domicilio TEXT NOT NULL)";

        /**
         * Callers open it as "ofinasi5c", version 1, the same text used as the table name inside
         * base.
         */
        public ConectaBD(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when the database file does not exist yet, so edits to base reach installed copies
     * only after a version change handled in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //CREAMOS LA BASE DE DATOS
        db.execSQL(base);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
