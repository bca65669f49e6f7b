/*
 * Describes each cached API endpoint by its HTTP method, path prefix, duration value and optional
 * exclusions. The clear-cache use cases join cacheName to "<filesDir>/caches/" to find the
 * directory that holds that endpoint's cache files.
 */
package br.com.bravenia.io.data.usecase

/**
 * cacheName also names the on-disk directory, so renaming it leaves existing cache files stranded
 * in the old directory. ignores and idsToIgnore default to empty lists.
 */
enum class CacheEndpoints(val cacheName:String, val method:String, val path:String,
                          val duration:Int,
                          val ignores:List<String> = emptyList(),
                          val idsToIgnore:List<Long> = emptyList()) {
    COURSES(cacheName="courses", method="GET", path="/v1/course/", duration=4, ignores=emptyList()),
    MENUS(cacheName="menus", method="GET", path="/v1/page", duration=4, ignores=emptyList()),
    /**
     * This is the only entry that sets exclusions: one path fragment and one id.
     */
    MODULES(cacheName="modules", method="GET", path="/v1/module/", duration=4, ignores=listOf("/track"), idsToIgnore = listOf(35)),
    PROGRESS_MODULES(cacheName="progress_modules", method="GET", path="/v1/progress/module/", duration=24, ignores=emptyList()),
    PROGRESS_COURSES(cacheName="progress_courses", method="GET", path="/v1/progress/course/", duration=24, ignores=emptyList()),
    PROGRESS_PAGES(cacheName="progress_pages", method="GET", path="/v1/progress/page/", duration=24, ignores=emptyList()),
    PROGRESS_FAVORITES(cacheName="progress_favorites", method="GET", path="/v1/progress/favorites", duration=24, ignores=emptyList()),
    BANNER_ADVERTISEMENT(cacheName="banner_advertisement", method="GET", path="/v1/bannerAdvertisement", duration=24, ignores=emptyList()),
    BILLING(cacheName="billing", method="GET", path="/v1/billing", duration=4, ignores=emptyList()),
    GEOIP(cacheName="geoip", method="GET", path="/v1/auth/geoip", duration=72, ignores=emptyList()),
    ;

}
