package com.melviria.wedsocial.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melviria.wedsocial.dao.DaoMaster;

public class UpgradeHelper extends DaoMaster.OpenHelper {
    public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Switches on the first version to reach, oldVersion + 1. No case ends with break, so
        // control falls from that step through every later one up to 10, running each once in
        // ascending order. Each migration commits its own transaction.
        switch (oldVersion + 1) {
            case 2: new MigrateV1ToV2().migrate(db, oldVersion);
            case 3: new MigrateV2ToV3().migrate(db, oldVersion);
            case 4: new MigrateV3ToV4().migrate(db, oldVersion);
            case 5: new MigrateV4ToV5().migrate(db, oldVersion);
            case 6: new MigrateV5ToV6().migrate(db, oldVersion);
            case 7: new MigrateV6ToV7().migrate(db, oldVersion);
            case 8: new MigrateV7ToV8().migrate(db, oldVersion);
            case 9: new MigrateV8ToV9().migrate(db, oldVersion);
            case 10: new MigrateV9ToV10().migrate(db, oldVersion);
        }
    }
}
