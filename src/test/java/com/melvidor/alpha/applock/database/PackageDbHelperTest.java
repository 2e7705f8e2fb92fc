/*
 * Exercises the PackageDbHelper singleton under Robolectric. Each test resets singletons, takes
 * the helper, writes CommLockInfo rows built by info(), and reads them back through the query
 * methods to check stored fields, ordering by name, lock flag updates and deletion.
 */
package com.melvidor.alpha.applock.database;

import com.melvidor.alpha.applock.TestSupport;
import com.melvidor.alpha.applock.bean.CommLockInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PackageDbHelperTest {
    private PackageDbHelper db;

    @Before
    public void setUp() {
        // Runs before getInstance so the helper is built afresh for this test; the exact row
        // counts asserted below depend on no rows carrying over.
        TestSupport.resetSingletons();
        db = PackageDbHelper.getInstance();
    }

    @Test
    public void storedAppComesBackOnce() {
        db.insertLockInfo(info("com.a", "Alpha", true));

        List<CommLockInfo> all = db.queryAllLockInfos();
        assertEquals(1, all.size());
        assertEquals("com.a", all.get(0).getPackageName());
        assertEquals("Alpha", all.get(0).getAppName());
        assertTrue(all.get(0).isLocked());
    }

    @Test
    public void listIsStoredOnceSortedByNameIgnoringCase() {
        // The rows go in out of order. Lowercase "beta" must land between "Alpha" and "Charlie",
        // which shows case is ignored: a plain character sort would put it after "Charlie".
        db.insertLockInfos(Arrays.asList(info("com.b", "beta", false), info("com.c", "Charlie", false),
                info("com.a", "Alpha", false)));

        List<CommLockInfo> all = db.queryAllLockInfos();
        assertEquals(3, all.size());
        assertEquals("Alpha", all.get(0).getAppName());
        assertEquals("beta", all.get(1).getAppName());
        assertEquals("Charlie", all.get(2).getAppName());
    }

    @Test
    public void lockStateQueriesAndDeletes() {
        CommLockInfo a = info("com.a", "A", false);
        CommLockInfo b = info("com.b", "B", false);
        CommLockInfo c = info("com.c", "C", false);
        db.insertLockInfos(Arrays.asList(a, b, c));

        // The rows were stored unlocked, so the first check is false until updateLockState flips
        // the flag.
        assertFalse(db.isPackageLocked("com.a"));
        db.updateLockState("com.a", true);
        assertTrue(db.isPackageLocked("com.a"));
        assertTrue(db.queryLockInfo("com.a").isLocked());
        assertFalse(db.isPackageLocked("com.b"));
        db.updateLockState("com.a", false);
        assertFalse(db.queryLockInfo("com.a").isLocked());
        // A package that was never stored gives null from queryLockInfo and false from
        // isPackageLocked, not an exception.
        assertNull(db.queryLockInfo("com.unknown"));
        assertFalse(db.isPackageLocked("com.unknown"));

        // Deleting a leaves exactly the two other rows; the batch delete then removes the rest.
        db.deleteLockInfo(a);
        assertNull(db.queryLockInfo("com.a"));
        assertEquals(2, db.queryAllLockInfos().size());
        db.deleteLockInfos(Arrays.asList(b, c));
        assertTrue(db.queryAllLockInfos().isEmpty());
    }

    /**
     * Builds an entry with only package, name and lock flag set.
     */
    private static CommLockInfo info(String packageName, String name, boolean locked) {
        CommLockInfo info = new CommLockInfo(packageName);
        info.setAppName(name);
        info.setLocked(locked);
        return info;
    }
}
