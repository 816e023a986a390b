package com.brarito.kfgfarma.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DatabaseScriptLoader {

    /**
     * Runs every line of the file inside one transaction, so a failed read leaves none of the
     * statements applied.
     */
    public static void runScript(Context context, String fileName, SQLiteDatabase db) {
        BufferedReader bufferedReader = null;
        // The transaction begins before the file opens, so the endTransaction in finally always
        // has its begin; a missing file leaves nothing applied.
        db.beginTransaction();
        try {
            FileInputStream input = context.openFileInput(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(input));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Each line is one SQL statement with some letters stored as substitute symbols
                db.execSQL(line.replace("²", "A").replace("¹", "B").replace("³", "C").replace("£", "D").replace("¢", "E").replace("¬", "F").replace("€", "G").replace("ŋ", "H").replace("ŧ", "I").replace("←", "J"));
            }
            // Reached only when every line executed; an SQL exception propagates and
            // endTransaction then rolls back.
            db.setTransactionSuccessful();
        } catch (IOException e) {
            Log.i("IOException", e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.i("IOException", e.getMessage());
                }
            }
            db.endTransaction();
        }
    }
}
