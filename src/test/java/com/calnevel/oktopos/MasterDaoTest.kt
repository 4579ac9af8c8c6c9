/*
 * Tests the master record DAO on the app database. Records are written through
 * MainApplication.executorService and awaited with get(), and the lists are read back with
 * valueOf. record builds a small MasterEntity whose warehouse name repeats its id, so the stored
 * warehouse can be matched to its row.
 */
package com.calnevel.oktopos

import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.WarehouseEntity
import org.junit.Assert.assertEquals
import org.junit.Test

/** The hand-written MasterDao_Impl behind every RoRo, direct trucking and barge export list. */
class MasterDaoTest : AppTest() {

    private fun record(id: Int, operationType: String, roroType: String?, status: Int) = MasterEntity().apply {
        this.id = id; operation_type = operationType; roro_type = roroType; activity_status = status
        roro_global_id = id
        warehouse = WarehouseEntity().apply { name = "W$id" }
    }

    @Test
    fun listsKeepTheirTypeBelowTheStatusBoundNewestFirst() {
        val dao = db().masterDao()!!
        // Eight records of different types and statuses; each list below keeps only rows of its
        // type whose status is strictly below the bound.
        MainApplication.executorService.submit {
            dao.save(listOf(record(1, "5", "5", 0), record(2, "5", "5", 6), record(3, "5", "5", 7), record(4, "4", null, 2),
                record(5, "0", "0", 9), record(6, "1", "0", 3), record(7, "0", "1", 1), record(8, "0", "0", 10)))
        }.get()
        // getList filters on operation_type. Among the type 5 rows, id 3 sits at the bound 7 and
        // is left out, which leaves 2 and then 1, highest id first.
        assertEquals(listOf(2, 1), valueOf(dao.getList(5, 7)).map { it.id })
        assertEquals(listOf(4), valueOf(dao.getList(4, 7)).map { it.id })
        // getRList filters on roro_type instead: ids 5 and 6 share roro_type 0 though their
        // operation types differ, id 8 at status 10 is cut by the bound, and id 7 has roro_type 1.
        assertEquals(listOf(6, 5), valueOf(dao.getRList(0, 10)).map { it.id })
        assertEquals(listOf(7), valueOf(dao.getRList(1, 12)).map { it.id })
        assertEquals("W6", valueOf(dao.getRList(0, 10)).first().warehouse?.name)
    }

    @Test
    fun savingAgainReplacesAndUpdatesFollowTheId() {
        val dao = db().masterDao()!!
        MainApplication.executorService.submit {
            // Saving id 1 twice replaces the row; the update for id 2 finds no such row and adds
            // nothing, so one row remains.
            dao.save(record(1, "0", "0", 0))
            dao.save(record(1, "0", "0", 2).apply { gdnlIn = "2026-12-01 10:00:00" })
            dao.update(record(2, "0", "0", 5))
            dao.update(record(1, "0", "0", 3).apply { apmtOut = "2026-12-01 11:00:00" })
            dao.updateTerminal("2026-12-01 12:00:00", "5", "1")
        }.get()
        val rows = valueOf(dao.getRList(0, 10))
        assertEquals(1, rows.size)
        // update writes the whole entity, so the gdnlIn set by the second save is cleared to null,
        // and updateTerminal then sets terminal_time and gate.
        assertEquals(listOf(3, null, "2026-12-01 11:00:00", "2026-12-01 12:00:00", "5"),
            rows[0].run { listOf(activity_status, gdnlIn, apmtOut, terminal_time, gate) })
    }
}
