/*
 * Room access to the billing table, which is read as if it held a single row.
 */
package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.bravenia.io.data.database.model.Billing

@Dao
interface BillingDao {

    /**
     * ABORT: inserting a billing whose key is already stored throws instead of overwriting it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persistBilling(billing: Billing)

    @Query("SELECT * FROM billing LIMIT 1")
    suspend fun getBilling(): Billing?

    @Query("DELETE FROM billing")
    suspend fun deleteAllBilling()

    @Delete
    suspend fun deleteBilling(billing: Billing)
}
