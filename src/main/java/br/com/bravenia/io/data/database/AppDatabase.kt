/*
 * Declares the Room database: the entity tables it holds, Converters for column types Room cannot
 * store directly, and one abstract accessor per DAO that Room implements. The cross-reference
 * entities are the link tables that join menus to featured audios, recent audios, banners and
 * courses, and playlists to audios. Because exportSchema is false, Room writes no schema file, so
 * each migration has to be checked by hand against the entity classes.
 */
package br.com.bravenia.io.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.AuthorDao
import br.com.bravenia.io.data.database.dao.BannerDao
import br.com.bravenia.io.data.database.dao.BillingDao
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.MentorDao
import br.com.bravenia.io.data.database.dao.MenuDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.dao.PlayerConfigDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.AudioFile
import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.Banner
import br.com.bravenia.io.data.database.model.Billing
import br.com.bravenia.io.data.database.model.CacheEndpoint
import br.com.bravenia.io.data.database.model.Course
import br.com.bravenia.io.data.database.model.CourseFavorite
import br.com.bravenia.io.data.database.model.Mentor
import br.com.bravenia.io.data.database.model.Menu
import br.com.bravenia.io.data.database.model.MenuAudioFeaturedCrossRef
import br.com.bravenia.io.data.database.model.MenuAudioRecentCrossRef
import br.com.bravenia.io.data.database.model.MenuBannerCrossRef
import br.com.bravenia.io.data.database.model.MenuCourseCrossRef
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.ModuleState
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef
import br.com.bravenia.io.data.database.model.PlaylistState
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.UserKey
import br.com.bravenia.io.data.database.model.UserNotificationToken

/**
 * The app's single Room database. A schema change needs a version bump and a migration in
 * ALL_MIGRATIONS, since the builder sets no destructive fallback.
 */
@Database(
    entities = [
        Audio::class,
        AudioFile::class,
        Author::class,
        Banner::class,
        Billing::class,
        CacheEndpoint::class,
        Course::class,
        CourseFavorite::class,
        Mentor::class,
        Menu::class,
        MenuAudioFeaturedCrossRef::class,
        MenuAudioRecentCrossRef::class,
        MenuBannerCrossRef::class,
        MenuCourseCrossRef::class,
        Module::class,
        ModuleState::class,
        PlayerConfig::class,
        Playlist::class,
        PlaylistAudioCrossRef::class,
        PlaylistState::class,
        User::class,
        UserKey::class,
        UserNotificationToken::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Placed on the class, this applies Converters to every entity and DAO in this database, so any
 * field type that needs conversion is handled in one place.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates each accessor's body, and callers reach a DAO only through the built database
     * instance. There are twelve accessors for twenty-three entities, so several tables have no
     * DAO of their own here.
     */
    abstract fun audioDao(): AudioDao
    abstract fun authorDao(): AuthorDao
    abstract fun bannerDao(): BannerDao
    abstract fun courseDao(): CourseDao
    abstract fun menuDao(): MenuDao
    abstract fun moduleDao(): ModuleDao
    abstract fun userDao(): UserDao
    abstract fun playlistDao(): PlaylistDao
    abstract fun playerConfigDao(): PlayerConfigDao
    abstract fun cacheEndpointDao(): CacheEndpointDao
    abstract fun mentorDao(): MentorDao
    /**
     * Works with the database model Billing, which is a different type from the api.model Billing
     * that the view callbacks receive.
     */
    abstract fun billingDao(): BillingDao
}
