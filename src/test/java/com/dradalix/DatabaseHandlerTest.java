/*
 * Exercises DatabaseHandler's offline checkpoint table under Robolectric, which supplies a real
 * SQLite database. Every test relies on starting with an empty table, since row ids are expected
 * to count from 1. Together they pin the argument order of insert_check_point and show that status
 * "0" is what total_check_point counts, while the offline list returns every row.
 */
package com.dradalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradalix.DataBase.DatabaseHandler;
import com.dradalix.model.CheckpointList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void rowsAreStoredCountedUpdatedAndDeleted() {
        // Arguments go to site, point, user, comment, image, status and imageStatus, as the getter
        // checks below confirm.
        db.insert_check_point("s1", "11", "u7", "Mopped", "iVBOR", "0", "Done");
        db.insert_check_point("s1", "12", "u7", "Mopped", "", "0", "Not Done");

        List<CheckpointList> rows = db.get_all_checkpoint_from_db("1");
        assertEquals(1, rows.size());
        CheckpointList row = rows.get(0);
        assertEquals("1", row.getAuto_id());
        assertEquals("s1", row.getSite_id());
        assertEquals("11", row.getPoint());
        assertEquals("u7", row.getUser_id());
        assertEquals("Mopped", row.getComment());
        assertEquals("iVBOR", row.getImage());
        assertEquals("0", row.getStatus());
        assertEquals("Done", row.getImageStatus());
        assertEquals(2, db.total_check_point());

        // Setting row 1's status to "1" takes the count from 2 to 1 but keeps the row in the full
        // offline list.
        assertEquals(1, db.updateStatus("1", "1"));
        assertEquals("only status 0 counts", 1, db.total_check_point());
        assertEquals("every row, whatever its status", 2, db.get_all_checkpoint_from_db_which_save_offline().size());

        // After row 2 is deleted no row is left at status "0", and only row 1 remains in the
        // table.
        assertTrue(db.deletechecklist("2"));
        assertEquals(0, db.total_check_point());
        assertEquals(1, db.get_all_checkpoint_from_db_which_save_offline().size());
    }

    @Test
    public void unknownIdsChangeNothing() {
        db.insert_check_point("s1", "11", "u7", "", "", "0", "Done");

        assertEquals(0, db.updateStatus("9", "1"));
        assertFalse(db.deletechecklist("9"));
        assertTrue(db.get_all_checkpoint_from_db("9").isEmpty());
        // A null id is looked up like any unknown id and yields an empty list.
        assertTrue(db.get_all_checkpoint_from_db(null).isEmpty());
        assertEquals(1, db.total_check_point());
    }

    @Test
    public void deletedIdsAreNotHandedOutAgain() {
        db.insert_check_point("s1", "11", "u7", "", "", "0", "Done");
        db.insert_check_point("s1", "12", "u7", "", "", "0", "Done");
        db.deletechecklist("2");
        db.insert_check_point("s1", "13", "u7", "", "", "0", "Done");

        // Rows 1 and 3 remain, so the second row has id 3: a deleted id is not handed out again.
        assertEquals("3", db.get_all_checkpoint_from_db_which_save_offline().get(1).getAuto_id());
    }
}
