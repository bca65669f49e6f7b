/*
 * Room access to the stored user, its key and its notification token, each kept in its own table
 * and read as one row. Writes replace a row with the same key, and each table has a delete that
 * empties it.
 */
package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.UserKey
import br.com.bravenia.io.data.database.model.UserNotificationToken

@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistUser(vararg users: User)

    /**
     * LIMIT 1 has no ORDER BY, so if several users are stored, which one is returned is not
     * defined.
     */
    @Query("SELECT * FROM users LIMIT 1")
    suspend fun getUser(): User?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persisUserKey(vararg userKeys: UserKey)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persisUserNotificationToken(vararg userNotificationToken: UserNotificationToken)

    @Query("SELECT * FROM users_keys LIMIT 1")
    suspend fun getUserKey(): UserKey?

    @Query("SELECT * FROM users_notifications_tokens LIMIT 1")
    suspend fun getUserNotificationToken(): UserNotificationToken?

    @Query("DELETE FROM users")
    suspend fun deleteUsers()

    @Query("DELETE FROM users_keys")
    suspend fun deleteUserKeys()

    @Query("DELETE FROM users_notifications_tokens")
    suspend fun deleteUserNotificationToken()
}
